/*
 * Runs the search screen: a text box with a menu button, a distance image and a loading indicator,
 * inside a container that slides up once typing starts. Typing the first character raises the
 * container and swaps the free menu button for the menu image, and emptying the box reverses this.
 * The keyboard's search key checks GPS, then waits for a location fix if none is known, then
 * stores the query in the static fields of AppSharedData and moves the host activity's pager to
 * page 1. The host must be a Main_Activity, whose pager, distance fragment and drawer are used
 * directly. On each resume a one-time coin fragment may be added.
 */
package app.ralletia.marketing.com.dilluna.Fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ralletia.marketing.com.dilluna.Activities.Main_Activity;
import app.ralletia.marketing.com.dilluna.Others.AnimationClass;
import app.ralletia.marketing.com.dilluna.Others.CustomFonts_Ar_En;
import app.ralletia.marketing.com.dilluna.Others.Hide_Keyboard;
import app.ralletia.marketing.com.dilluna.Others.Hide_NavBar;
import app.ralletia.marketing.com.dilluna.R;
import app.ralletia.marketing.com.dilluna.Utils.Dialogs.LoadingDialog;
import app.ralletia.marketing.com.dilluna.Utils.Listeners;
import app.ralletia.marketing.com.dilluna.Utils.Maps.CheckForGPS;

import static android.content.Context.MODE_PRIVATE;
import static app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData.PhoneLanguage;
import static app.ralletia.marketing.com.dilluna.Utils.AppSharedData.GPS_ENABLED;
import static app.ralletia.marketing.com.dilluna.Utils.AppSharedData.LOCATION_MODEL;
import static app.ralletia.marketing.com.dilluna.Utils.AppSharedData.SEARCH_CATEGORY_ID;
import static app.ralletia.marketing.com.dilluna.Utils.AppSharedData.SEARCH_PLACE_TYPE;
import static app.ralletia.marketing.com.dilluna.Utils.AppSharedData.SEARCH_TEXT;

public class Search_Fragment extends Fragment implements Listeners.onLocationUpdate {


    /**
     * Minimum length, exclusive: the trimmed text must be longer than this. With 1, "a" shows an
     * error toast and "ab" searches.
     */
    int SearchCharsNum=1;
    float density;
    private RelativeLayout mainlayout;
    public EditText searchbox;
    /**
     * Upward slide distance in pixels, set to heightPixels / 2.25. For example, 1920 / 2.25 gives
     * about 853.3.
     */
    double screenHeight;
    Main_Activity MainActivity;
    private LoadingDialog loadingDialog;
    /**
     * isitempty is set true when the box is emptied and false on init or after the first
     * character; onPause reads it.
     */
    boolean isitempty,requestonce;
    private RelativeLayout search_mainlayout;
    private ImageView menu_img;
    private ImageView free_menu;
    private ProgressBar loading;
    private ImageView white_fadein_bg,distance_img;
    AnimationClass animationClass;
    public Search_Fragment() {
        // Required empty public constructor
    }


    /**
     * Both parameters are ignored, and the attached arguments bundle is empty.
     */
    public static Search_Fragment newInstance(String s, String s1) {
        Search_Fragment fragment = new Search_Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view=inflater.inflate(R.layout.content_search_activity,container,false);
        // Created before Initialization so SearchRequest and updated() can show or hide it from
        // later callbacks.
        loadingDialog=new LoadingDialog(getContext());
        Initialization(view);
        return view;
    }

    private void Initialization(View view) {
        /*
        MAIN Variables
         */
        search_mainlayout=view.findViewById(R.id.search_container_layout);
        distance_img=view.findViewById(R.id.search_distance_image);
        menu_img=view.findViewById(R.id.search_menu_image);
        free_menu=view.findViewById(R.id.search_free_menubutton);
        searchbox=view.findViewById(R.id.searchbox_Main);
        mainlayout=view.findViewById(R.id.search_main_layout);
        white_fadein_bg=view.findViewById(R.id.Main_fadein_bg);
        loading=view.findViewById(R.id.progressBar1);
        // Bound to the distance image and started only after init() has wired all listeners.
        animationClass=new AnimationClass(distance_img);


        /*
        custom Methods
         */
        init();
        animationClass.StartAnimation();

    }

    private void init() {
        if(getContext()!=null)
        {
            // The typeface depends on the phone language returned by PhoneLanguage.
            searchbox.setTypeface(new CustomFonts_Ar_En(getContext(), PhoneLanguage(getContext(),false)).regular_Typeface());

        }

        // Zero-duration animations set the starting state: the menu image is hidden and the free
        // menu button is shown. The text watcher swaps these two.
        menu_img.animate().alpha(0.0f).setDuration(0).start();
        menu_img.setVisibility(View.GONE);

        free_menu.animate().alpha(1.0f).setDuration(0).start();
        free_menu.setVisibility(View.VISIBLE);

        white_fadein_bg.animate().alpha(0.0f).setDuration(170).start();
        isitempty=false;
        // A tap on the background hides the keyboard and clears focus. The focus listener then
        // hides the navigation bar.
        mainlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Hide_Keyboard(getActivity());
                searchbox.clearFocus();
            }
        });

        /**
         * Container Measurements
         */
        if(getActivity()!=null)
        {
            // Skipped when detached, leaving both values at 0, so later slides move nothing and
            // padding becomes 0.
            screenHeight = getActivity().getResources().getDisplayMetrics().heightPixels / (2.25);
            density=getActivity().getResources().getDisplayMetrics().density;
        }

        // Makes the keyboard show a search key, which onEditorAction matches against
        // IME_ACTION_SEARCH.
        searchbox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);


        Buttons_handler();

    }

    private void Buttons_handler() {

        // Cached for the click handlers and Search(). The cast throws if the host is any other
        // activity.
        MainActivity=(Main_Activity) getActivity();

        Searchbox_Handler();

        searchbox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
               if(!hasFocus) {
                   if(getActivity() != null)
                   {
                       new Hide_NavBar(getActivity());

                   }
               }
            }
        });
        distance_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A location model is needed because the bundle passes its coordinates, along with
                // the source tag "Search", to the distance fragment.
                if(MainActivity!=null && LOCATION_MODEL!=null) {

                    MainActivity.IsDistanceFragmentOpen=true;
                    Bundle bundle = new Bundle();
                    bundle.putString("Fragment_From", "Search");
                    bundle.putDouble("Latitude",LOCATION_MODEL.getLatitude());
                    bundle.putDouble("Longitude",LOCATION_MODEL.getLongitude());

                    CheckIfFragmentAvailable(bundle);
                }
            }
        });
        menu_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    searchbox.clearFocus();
                if(getContext()!=null){
                ((Main_Activity) getContext()).Open_NavigationDeawer();}
            }
        });

        free_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    searchbox.clearFocus();
                if(getContext()!=null){
                ((Main_Activity) getContext()).Open_NavigationDeawer();}
            }
        });

    }

    private void Searchbox_Handler() {
        if(getContext()!=null)
        {
            // Leaves 50dp on the left for Arabic and on the right otherwise. With density 3 that
            // is 150 px on one side and 30 px on the other.
            if(PhoneLanguage(getContext(),false).equals("ar"))
                searchbox.setPadding((int) (50*density), 0, (int) (10*density),0);

            else
                searchbox.setPadding((int) (10*density), 0, (int) (50*density),0);
        }





        requestonce=false;
        loading.setVisibility(View.GONE);

        searchbox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // The search only runs from onEnabled. The action is reported as handled
                    // whether or not GPS turns out to be enabled.
                    CheckForGPS.IsGPS_Enabled(getActivity(), true, new CheckForGPS.GPSEnabledListener() {
                        @Override
                        public void onEnabled() {
                            GPS_ENABLED=true;
                            SearchRequest();
                        }
                    });

                    return true;
                }
                return false;
            }
        });


        searchbox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the changes to length 0 and length 1 are handled. Longer text leaves the
                // layout where it is.
                if(s.length()==0){


                    search_mainlayout.animate().translationY(0).setDuration(200).start();

                    free_menu.setVisibility(View.VISIBLE);
                    free_menu.animate().alpha(1.0f).setDuration(200).start();

                    // Padding is reset only after the fade ends, so the icon has gone before the
                    // text area widens back.
                    menu_img.animate().alpha(0.0f).setDuration(200).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            menu_img.setVisibility(View.GONE);
                            if(getContext()!=null)
                            {
                                if(PhoneLanguage(getContext(),false).equals("ar"))
                                    searchbox.setPadding((int) (50*density), 0,(int) (10*density), 0);
                                else
                                    searchbox.setPadding((int) (10*density),0,(int) (50*density), 0);

                            }
                        }
                    }).start();
                    loading.animate().translationY(0).setDuration(200).start();

                    white_fadein_bg.animate().alpha(0f).setDuration(200).start();
                    isitempty=true;


                }else if(s.length()==1){
                    // The loading indicator and the container both move up by screenHeight so they
                    // stay aligned.
                    loading.animate().translationY((float) -screenHeight).setDuration(200).start();


                    // After the free menu fades out, both sides get 50dp of padding to leave room
                    // for the menu image.
                    free_menu.animate().alpha(0.0f).setDuration(200).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            free_menu.setVisibility(View.GONE);

                            if(getContext()!=null)
                            {
                                if(PhoneLanguage(getContext(),false).equals("ar"))
                                    searchbox.setPadding((int) (50*density), 0, (int) (50*density), 0);
                                else
                                    searchbox.setPadding((int) (50*density), 0, (int) (50*density), 0);

                            }

                        }
                    }).start();
                    search_mainlayout.animate().translationY((float) -screenHeight).setDuration(200).start();

                    menu_img.setVisibility(View.VISIBLE);
                    menu_img.animate().alpha(1.0f).setDuration(200).start();

                    // The background fades to 80% over 500 ms, longer than the 200 ms slide.
                    white_fadein_bg.animate().alpha(0.8f).setDuration(500).start();
                    isitempty=false;

                }
            }
        });
    }



    public void SearchRequest() {
        // A latitude of exactly 0.0 is treated as "no fix yet". This fragment registers for the
        // next update and shows the loading dialog, and updated() later continues the search.
        if(LOCATION_MODEL.getLatitude()==0.0) {
            LOCATION_MODEL.setLocationUpdateListener(this);

            loadingDialog.ShowLoading();
        }

        else {

            Search();
        }
    }


    /*
        Search Method
         */
    private void Search() {
        // The length test uses trimmed text, but the untrimmed text is stored. The place type and
        // category filters are cleared so page 1 searches by text alone.
        if(searchbox.getText().toString().trim().length()>SearchCharsNum)
        {
            SEARCH_TEXT=searchbox.getText().toString();
            SEARCH_PLACE_TYPE="";
            SEARCH_CATEGORY_ID="";
            // Clearing the box fires the text watcher's empty branch, which lowers the layout and
            // sets isitempty to true before the pager switches.
            searchbox.setText("");
            MainActivity.main_pager.setCurrentItem(1);


        }else if(!searchbox.getText().toString().trim().isEmpty())
        {if(getContext()!=null){
            // Reached only for non-blank text too short to search. Blank text is ignored silently.
            Toast.makeText(MainActivity, getContext().getResources().getString(R.string.mini_text_error), Toast.LENGTH_SHORT).show();
        }}
    }

    @Override
    public void updated(double latitude, double longitude) {
        // Acts as a one-shot callback: the dialog is hidden and the listener removed before
        // searching.
        loadingDialog.HideLoading();

        LOCATION_MODEL.removeLocationUpdateListener();

        // The user may have cleared the box while waiting for the fix; in that case nothing is
        // searched.
        if(!searchbox.getText().toString().isEmpty()) {
            Search();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, but Coins_checker shows its fragment only while the stored flag
        // is "1".
        Coins_checker();

    }

    public void CheckIfFragmentAvailable(Bundle bundle) {
        // A hidden distance fragment gets new arguments, rechecks its radius and is shown.
        // Otherwise it is added under the tag "DISTANCE_FRAGMENT" with the same arguments.
        if(MainActivity.map_distance_fragment.isHidden()){
            MainActivity.map_distance_fragment.setArguments(bundle);
            if(getActivity()!=null){
            MainActivity.map_distance_fragment.checkRadius();
            // commitAllowingStateLoss does not throw if the activity's state is already saved, but
            // the change may be lost on restore.
            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_up, R.anim.slide_down).show(MainActivity.map_distance_fragment).commitAllowingStateLoss();}
        }else {
            MainActivity.map_distance_fragment.setArguments(bundle);
            if(getActivity()!=null){
            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_up, R.anim.slide_down).add(R.id.Fragment_Layout_Search,MainActivity.map_distance_fragment,"DISTANCE_FRAGMENT").commitAllowingStateLoss();}
        }
    }






    @Override
    public void onPause() {
        super.onPause();

        // Resets the raised background, container and progress bar without animation when leaving
        // while text is present.
        if(!isitempty){
            // If leaving with text present, the background, container and loading indicator are
            // reset at once. The text itself stays.
            white_fadein_bg.animate().alpha(0.0f).setDuration(0).start();
            search_mainlayout.animate().translationY(0).setDuration(0).start();
            loading.animate().translationY(0).setDuration(0).start();
        }
    }

    private void Coins_checker() {

        if(getActivity()!=null)
        {
            SharedPreferences sharedPreferences=getActivity().getSharedPreferences("Coins",MODE_PRIVATE);
            SharedPreferences.Editor editor=sharedPreferences.edit();
            // A missing key defaults to "1", so the coin fragment appears on the first resume.
            // Writing "0" afterwards stops it from appearing again while the preference is kept.
            if(sharedPreferences.getString("AddCoin","1").equals("1")){
                if(getActivity()!=null){
                    Fragment_coin_win fragment_coin_win=new Fragment_coin_win();

                    getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_up, R.anim.slide_down).add(R.id.Fragment_Layout_Search,fragment_coin_win,"COINS_FRAGMENT").commitAllowingStateLoss();

                    editor.putString("AddCoin","0");
                    // apply() writes asynchronously, but the in-memory value changes at once, so a
                    // quick second resume reads "0".
                    editor.apply();
                }}
        }}


}

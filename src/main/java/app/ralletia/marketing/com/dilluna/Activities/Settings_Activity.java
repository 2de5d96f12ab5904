/*
 * Lets the user pick the app language, the navigation app and the search radius, then applies them
 * by restarting the main screen. onCreate reads the saved language and navigation choice and marks
 * them with the check icons through getLanguage. onResume refreshes the radius label and wires the
 * click handlers. Navigation choices are written to the "Navigate" preferences as soon as they are
 * tapped. A language tap only changes selected_language; it is stored and put into the Resources
 * configuration by setLocale when the apply button is pressed.
 */
package app.ralletia.marketing.com.dilluna.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Fragments.Map_Distance_Fragment;
import app.ralletia.marketing.com.dilluna.Others.CustomFonts_Ar_En;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.R;

import java.util.Locale;

public class Settings_Activity extends AppCompatActivity {
    private RelativeLayout arabic_button, english_button , google_button , uber_button , apply;
    private ImageView backBtn , check_ar , check_en, check_google , check_uber;
    /**
     * selected_language is always "ar" or "en" after getLanguage runs; selected_map is the stored
     * "Navigate_In" value, with "others" meaning the Google choice and "uber" meaning the Uber
     * choice.
     */
    private String selected_language , selected_map;
    /**
     * One instance is created in onCreate and reused by every radius tap, so its isAdded state
     * tells whether the sheet is already showing.
     */
    Map_Distance_Fragment radius_fragment;

    public TextView title , lang_title , english_t , arabic_t , conf_t , nav_title , uber_t , google_t ,
    search_radius , radius_title, radius_t;

    private RelativeLayout radius_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the system bars before the layout is set, so the screen is laid out full size from
        // the start.
        hidevavbar();

        setContentView(R.layout.activity_settings);

        // set language
         selected_language = PhoneAndUserData.PhoneLanguage(this, false);
        Locale locale = new Locale(selected_language);
        // Sets the JVM default locale to the stored language, so default-locale formatting on this
        // screen follows it.
        Locale.setDefault(locale);

        SharedPreferences get_map = getSharedPreferences("Navigate" , MODE_PRIVATE);
        // "others" is the default, so with nothing stored the Google option is checked.
        selected_map = get_map.getString("Navigate_In" , "others");

        radius_fragment = new Map_Distance_Fragment();
        apply = (RelativeLayout) findViewById(R.id.settings_button_layout);
        backBtn = (ImageView) findViewById(R.id.settings_back_button);
        arabic_button = (RelativeLayout) findViewById(R.id.settings_arabic_layout);
        english_button = (RelativeLayout) findViewById(R.id.settings_english_layout);
        check_ar = (ImageView) findViewById(R.id.settings_arabic_check);
        check_en = (ImageView) findViewById(R.id.settings_english_check);
        google_button = (RelativeLayout) findViewById(R.id.settings_map_style_google_layout);
        uber_button = (RelativeLayout) findViewById(R.id.settings_map_style_uber_layout);
        check_google = (ImageView) findViewById(R.id.settings_map_style_google_check);
        check_uber = (ImageView) findViewById(R.id.settings_map_style_uber_check);
        search_radius = (TextView) findViewById(R.id.settings_radius_size);
        radius_button = (RelativeLayout) findViewById(R.id.settings_radius_layout);

        title = (TextView) findViewById(R.id.settings_title);
        lang_title = (TextView) findViewById(R.id.settings_language_title_text);
        english_t = (TextView) findViewById(R.id.settings_English_text);
        arabic_t = (TextView) findViewById(R.id.settings_Arabic_text);
        nav_title = (TextView) findViewById(R.id.settings_map_style_title);
        uber_t = (TextView) findViewById(R.id.settings_map_style_uber_text);
        google_t = (TextView) findViewById(R.id.settings_map_style_google_text);
        radius_title = (TextView) findViewById(R.id.settings_radius_title);
        radius_t = (TextView) findViewById(R.id.settings_radius_text);
        conf_t = (TextView) findViewById(R.id.settings_button_text);

        // Must run after the check views are found, because it animates them, and before the fonts
        // are chosen, because it turns any value other than "ar" into "en".
        getLanguage(selected_language);

        CustomFonts_Ar_En fonts = new CustomFonts_Ar_En(this , selected_language);
        title.setTypeface(fonts.medium_Typeface());
        lang_title.setTypeface(fonts.medium_Typeface());
        nav_title.setTypeface(fonts.medium_Typeface());
        radius_title.setTypeface(fonts.medium_Typeface());
        english_t.setTypeface(fonts.regular_Typeface());
        // The Arabic label always gets the Arabic font, so it displays correctly even while the
        // interface is in English.
        arabic_t.setTypeface(new CustomFonts_Ar_En(this , "ar").regular_Typeface());
        uber_t.setTypeface(fonts.regular_Typeface());
        google_t.setTypeface(fonts.regular_Typeface());
        radius_t.setTypeface(fonts.regular_Typeface());
        conf_t.setTypeface(fonts.regular_Typeface());

        if (selected_language.equals("ar")){
            // Turns the back arrow around to match the right-to-left direction of the Arabic
            // layout.
            backBtn.setRotation(180);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

       // Read in onResume instead of onCreate, so a radius changed in the fragment shows up when
       // this screen resumes.
       String distance =  PhoneAndUserData.SearchRadius(this) + " " +
               getResources().getString(R.string.ditance_km);
       search_radius.setText(distance);

        // set language

            arabic_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only when the language actually changes, so tapping the checked option
                    // again does not replay the animation. The choice stays in memory until apply
                    // is pressed.
                    if (selected_language.equals("en")) {
                        selected_language = "ar";
                        check_ar.animate().scaleX(1).scaleY(1).setDuration(150).start();
                        check_en.animate().scaleX(0).scaleY(0).setDuration(150).start();
                    }
                }
            });

            english_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selected_language.equals("ar")) {
                        selected_language = "en";
                        check_ar.animate().scaleX(0).scaleY(0).setDuration(150).start();
                        check_en.animate().scaleX(1).scaleY(1).setDuration(150).start();
                    }
                }
            });


        // set navigation type



            google_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    check_google.animate().scaleX(1).scaleY(1).setDuration(150).start();
                    check_uber.animate().scaleX(0).scaleY(0).setDuration(150).start();
                    // The map choice is saved at once with apply(), an asynchronous write, so it
                    // is kept even if the user leaves with back instead of the apply button.
                    SharedPreferences nav = getSharedPreferences("Navigate" , MODE_PRIVATE);
                    SharedPreferences.Editor editor = nav.edit();
                    editor.putString("Navigate_In" , "others");
                    editor.apply();
                }
            });

            uber_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    check_google.animate().scaleX(0).scaleY(0).setDuration(150).start();
                    check_uber.animate().scaleX(1).scaleY(1).setDuration(150).start();
                    SharedPreferences nav = getSharedPreferences("Navigate" , MODE_PRIVATE);
                    SharedPreferences.Editor editor = nav.edit();
                    editor.putString("Navigate_In" , "uber");
                    editor.apply();
                }
            });


        // set radius in search


            radius_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same fragment instance is reused for each tap, and its arguments are
                    // replaced before every add; while it is still added a tap does nothing.
                    if (radius_fragment.isAdded()) return;
                    Bundle args =new Bundle();
                    args.putString("Fragment_From", "Settings");
                    // Zero coordinates are passed because no map position is known here;
                    // "Fragment_From" tells the fragment that it was opened from settings.
                    args.putDouble("Latitude", 0);
                    args.putDouble("Longitude", 0);
                    radius_fragment.setArguments(args);
                    getSupportFragmentManager().beginTransaction().
                            setCustomAnimations(R.anim.slide_up, R.anim.slide_down).
                            add(R.id.Fragment_Layout_Settings, radius_fragment).
                            commitAllowingStateLoss();
                }
            });


        // apply all settings

            apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Updates the resources and stores the language first, then starts a new main
                    // screen so it is built with the new locale, and closes this one.
                    setLocale(selected_language);
                    startActivity(new Intent(Settings_Activity.this , Main_Activity.class));
                    finish();
                }
            });

        // back button

            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        onBackPressed();
                }
            });

    }

    /**
     * Sets both the locale and the layout direction on the app's Resources configuration; for
     * example "ar" switches strings to Arabic and the layout to right-to-left. It then saves the
     * code under "language" in the "Language" preferences.
     */
    private void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        Configuration config = getResources().getConfiguration();
        config.setLayoutDirection(new Locale(lang));
        getResources().updateConfiguration(config,
                getResources().getDisplayMetrics());


        SharedPreferences language_Save = getSharedPreferences("Language", MODE_PRIVATE);
        SharedPreferences.Editor editor_lang = language_Save.edit();
        editor_lang.putString("language" , lang);
        editor_lang.apply();

    }

    /**
     * Shows the stored choices with no delay for the language checks: "ar" checks Arabic, and any
     * other value checks English and sets selected_language to "en". A selected_map value other
     * than "others" or "uber" leaves both map checks at their layout state.
     */
    private void getLanguage(String language){
        // set the language in the list
        if (language.equals("ar")){
            selected_language = "ar";
            check_ar.animate().scaleX(1).scaleY(1).setDuration(0).start();
            check_en.animate().scaleX(0).scaleY(0).setDuration(0).start();
        }
        else {
            selected_language = "en";
            check_ar.animate().scaleX(0).scaleY(0).setDuration(0).start();
            check_en.animate().scaleX(1).scaleY(1).setDuration(0).start();
        }

        if (selected_map.equals("others")){
            check_uber.animate().scaleX(0).scaleY(0).setDuration(150).start();
            check_google.animate().scaleX(1).scaleY(1).setDuration(150).start();

        }
        else if (selected_map.equals("uber")){
            check_google.animate().scaleX(0).scaleY(0).setDuration(150).start();
            check_uber.animate().scaleX(1).scaleY(1).setDuration(150).start();
        }
    }

    private void hidevavbar() {
        View decorView = this.getWindow().getDecorView();
        // Immersive sticky mode hides the status and navigation bars until the user swipes. The
        // LAYOUT flags lay content out as if the bars were already hidden, so the view does not
        // resize when they appear.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }
}

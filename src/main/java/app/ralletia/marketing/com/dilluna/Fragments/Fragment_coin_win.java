/*
 * Shows a coin reward screen over the host activity and routes the user onward when it is closed.
 * The layout is inflated, the keyboard is hidden, and two text views are painted with a vertical
 * colour gradient. The day number comes from a GetMemberCoins request for a signed-in user, or is
 * "01" otherwise. Two background images spin in opposite directions without end. The continue
 * button reads the "Open_progress" flag from the "Coins" preferences to decide between just
 * removing the fragment and going on to Coins_Activity, while the signup button sends the user to
 * Login_Activity.
 */
package app.ralletia.marketing.com.dilluna.Fragments;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Activities.Coins_Activity;
import app.ralletia.marketing.com.dilluna.Activities.Login_Activity;
import app.ralletia.marketing.com.dilluna.HttpRequests.GetMemberCoins;
import app.ralletia.marketing.com.dilluna.Models.Coins_Data;
import app.ralletia.marketing.com.dilluna.Others.CustomFonts_Ar_En;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.R;

import java.util.ArrayList;

public class Fragment_coin_win extends Fragment {

    private ImageView coin_bg1 , coin_bg2;
    private TextView day;
    /**
     * Holds this instance so the anonymous click listeners can pass the fragment to remove().
     */
    private Fragment_coin_win fragment;
    /**
     * Value of "Open_progress" read once in onCreateView. The default is "0" when the key is
     * absent, and only "1" makes continue open Coins_Activity.
     */
    private String GoTo;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coin_win, container, false);
        if (getActivity() != null) {
            // Closes any soft keyboard still open from the previous screen before this one is
            // shown.
            hideKeyboard(getActivity());
        }
        coin_bg1 = view.findViewById(R.id.coin_winbg1);
        coin_bg2 = view.findViewById(R.id.coin_winbg2);
        Button continue_btn = view.findViewById(R.id.fragment_continue_button);
        Button signup_btn = view.findViewById(R.id.fragment_signup_button);
        day = view.findViewById(R.id.fragment_coin_day_tv);
        TextView tv_plus = view.findViewById(R.id.fragment_coin_num_tv);
        TextView welcome = view.findViewById(R.id.fragment_welcome);
        TextView daily = view.findViewById(R.id.fragment_daily);
        if (getContext() != null) {
            String language = PhoneAndUserData.PhoneLanguage(getContext(), false);
            CustomFonts_Ar_En customFonts_ar_en_black = new CustomFonts_Ar_En(getContext(), language);
            daily.setTypeface(customFonts_ar_en_black.medium_Typeface());
            welcome.setTypeface(customFonts_ar_en_black.medium_Typeface());
        }
        // The gradient runs from y 0 to one line height of day, from the end colour down to the
        // start colour. TileMode.REPEAT repeats that band on every further line of text.
        Shader shader = new LinearGradient(0, 0, 0, day.getLineHeight(), getContext().getResources().getColor(R.color.coin_fragment_endcolor), getContext().getResources().getColor(R.color.coin_fragment_startcolor), Shader.TileMode.REPEAT);
        day.getPaint().setShader(shader);
        // A separate shader for tv_plus, sized from day's line height rather than its own.
        Shader shader2 = new LinearGradient(0, 0, 0, day.getLineHeight(), getContext().getResources().getColor(R.color.coin_fragment_endcolor), getContext().getResources().getColor(R.color.coin_fragment_startcolor), Shader.TileMode.REPEAT);
        tv_plus.getPaint().setShader(shader2);
        // An empty user ID counts as signed out, so the signup button stays and day shows "01"
        // without a network request.
        if (!PhoneAndUserData.getUserID(getContext()).equals("")){
            signup_btn.setVisibility(View.GONE);
            new GetMemberCoins(getContext(), PhoneAndUserData.getUserID(getContext()), new GetMemberCoins.OnCoinsDataRequest() {
                @Override
                public void OnSuccess(ArrayList<Coins_Data> DataArray, int lastDay) {
                    // lastDay is shown unpadded, so 7 shows as "7". Only the failure path and the
                    // signed-out path show the padded "01".
                    day.setText(String.valueOf(lastDay));
                }

                @Override
                public void OnFail(String ErrorMessage) {
                    day.setText("01");

                }
            });
        }else {
            day.setText("01");
        }
        if (getContext() != null) {
            SharedPreferences preferences = getContext().getSharedPreferences("Coins", Context.MODE_PRIVATE);
            GoTo = preferences.getString("Open_progress", "0");
        }
        // Must be set before the listeners below can fire, because both of them remove this
        // reference.
        fragment = this;
        animate();
        continue_btn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CommitTransaction")
            @Override
            public void onClick(View v) {
                // "1" means the flag asked for the progress screen. It is reset to "0" first, so a
                // later continue only closes the overlay.
                if (GoTo.equals("1")){
                    if (getContext() != null) {
                        SharedPreferences preferences = getContext().getSharedPreferences("Coins", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("Open_progress", "0");
                        editor.apply();
                    }
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                                .remove(fragment)
                                .commitAllowingStateLoss();
                        // The new activity starts and the host is then finished, so the back
                        // button does not return to it.
                        getActivity().startActivity(new Intent(getContext(), Coins_Activity.class));
                        getActivity().finish();
                    }
                }
                else {
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                                .remove(fragment)
                                .commitAllowingStateLoss();
                    }
                }
            }
        });
        signup_btn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CommitTransaction")
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .remove(fragment)
                            .commitAllowingStateLoss();
                    // The fragment is removed, Login_Activity is started and the host finishes,
                    // whatever the value of GoTo.
                    startActivity(new Intent(getContext(), Login_Activity.class));
                    getActivity().finish();
                }
            }
        });
        return view;
    }

    /**
     * Each image turns once every 20000 ms (20 s) and repeats forever, coin_bg1 from 0 to 360
     * degrees and coin_bg2 from 360 to 0, so they counter-rotate.
     */
    public void animate() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(coin_bg1, "rotation", 0f, 360f);
        objectAnimator.setDuration(20000);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.start();
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(coin_bg2, "rotation", 360f, 0f);
        objectAnimator2.setDuration(20000);
        objectAnimator2.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator2.start();
    }

    /**
     * Uses the window token of the focused view. When nothing has focus, a new View takes its
     * place so the call still gets a view.
     */
    public static void hideKeyboard(Activity context) {
        View view = context.getCurrentFocus();

        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(view == null) {
            view = new View(context);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}

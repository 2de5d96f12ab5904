/*
 * Runs the app's onboarding as an AppIntro slider. It forces the saved app language onto the
 * resources, styles the bar, adds four page fragments in order, and picks the button font by
 * checking the language of the first page's text. The done and skip buttons share one flow: call
 * PhoneAndUserData.introDone, then either close this screen or open Main_Activity. The FromInside
 * extra, read once into fromInside, decides which of the two happens, so the same screen serves a
 * plain launch and a launch from elsewhere in the app.
 */
package app.ralletia.marketing.com.dilluna.Intro;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import app.ralletia.marketing.com.dilluna.Activities.Main_Activity;
import app.ralletia.marketing.com.dilluna.Intro.Pages.PageFourFragment;
import app.ralletia.marketing.com.dilluna.Intro.Pages.PageOneFragment;
import app.ralletia.marketing.com.dilluna.Intro.Pages.PageThreeFragment;
import app.ralletia.marketing.com.dilluna.Intro.Pages.PageTwoFragment;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.R;
import app.ralletia.marketing.com.dilluna.Utils.Enums;

import com.github.paolorotolo.appintro.AppIntro;

import java.util.Locale;

public class IntroContainerActivity extends AppIntro {

    /**
     * True only when the launching intent carried FromInside=true; it stays false when extras are
     * absent, so a plain launch goes on to Main_Activity.
     */
    private boolean fromInside = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Apply the app's chosen language before the intro is built
        String codeLanguage = PhoneAndUserData.PhoneLanguage(this, false);
        Locale newLocale = new Locale(codeLanguage);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.locale = newLocale;
        // The configuration is changed before super.onCreate and before any slide is built, so
        // every getString here and in the slides resolves in this language.
        resources.updateConfiguration(config, dm);


        super.onCreate(savedInstanceState);

        if (getIntent().getExtras() != null)
            fromInside = getIntent().getBooleanExtra("FromInside", false);

        setSeparatorColor(Color.parseColor("#ffffff"));
        setIndicatorColor(Color.parseColor("#7795AF"), Color.parseColor("#d6d6d6"));
        setNextArrowColor(Color.parseColor("#7795AF"));
        setColorSkipButton(Color.parseColor("#7795AF"));
        setColorDoneText(Color.parseColor("#7795AF"));
        setBarColor(Color.parseColor("#ffffff"));


        addSlide(new PageOneFragment());
        addSlide(new PageTwoFragment());
        addSlide(new PageThreeFragment());
        addSlide(new PageFourFragment());

        // The first page's text decides the font, and both branches give done and skip the same
        // face.
        if (PhoneAndUserData.checkLanguage(getResources().getString(R.string.pageOneText)) == Enums.Language.arabic) {
            setDoneTextTypeface("fonts/arabic/din_next_arabic_regular.ttf");
            setSkipTextTypeface("fonts/arabic/din_next_arabic_regular.ttf");
        } else
        {
            setDoneTextTypeface("fonts/arabic/seropro.ttf");
            setSkipTextTypeface("fonts/arabic/seropro.ttf");
        }



        // Done and skip run identical steps in the same order, so introDone is called before this
        // activity finishes either way.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneAndUserData.introDone(IntroContainerActivity.this);
                if (fromInside)
                    finish();
                else
                    goToMainActivity();
            }
        });


        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneAndUserData.introDone(IntroContainerActivity.this);
                if (fromInside)
                    finish();
                else
                    goToMainActivity();
            }
        });

    }


    /**
     * Main_Activity is started and this activity finished, so Back from the main screen does not
     * come back to the intro.
     */
    private void goToMainActivity() {
        Intent i = new Intent(IntroContainerActivity.this, Main_Activity.class);
        startActivity(i);
        finish();
    }
}

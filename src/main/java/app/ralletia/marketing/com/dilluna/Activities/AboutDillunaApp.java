/*
 * Shows a static about screen whose text view depends on the language code from PhoneAndUserData.
 * For "en" the DocumentView is shown. For any other code the Arabic TextView is shown and the back
 * arrow is flipped. onCreate binds the views and applies fonts through Font, and onResume attaches
 * the back-button handler that runs the default back navigation.
 */
package app.ralletia.marketing.com.dilluna.Activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Layout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Others.CustomFonts_Ar_En;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.R;

import com.bluejamesbond.text.DocumentView;

public class AboutDillunaApp extends AppCompatActivity {

    private ImageView back;
    private TextView arText;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_dilluna_app);

        back = (ImageView) findViewById(R.id.aboutUs_backButton_click);
        DocumentView engText = (DocumentView) findViewById(R.id.aboutUs_text);
        arText = (TextView) findViewById(R.id.aboutUs_artext);
        title = (TextView) findViewById(R.id.aboutUs_toolbar_title);

        // Inter-word justification on TextView exists only from API 26 (O); older devices keep the
        // default alignment.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            arText.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }

        String code = PhoneAndUserData.PhoneLanguage(this, false);
        if (!code.equals("en")) {
            // Rotating 180 degrees mirrors the back arrow for the non-English layout.
            back.setRotation(180);
            arText.setVisibility(View.VISIBLE);
            engText.setVisibility(View.GONE);
        } else {
            arText.setVisibility(View.GONE);
            engText.setVisibility(View.VISIBLE);
        }

        Font(code);

    }

    @Override
    protected void onResume() {
        super.onResume();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });
    }

    /**
     * Applies the regular face of CustomFonts_Ar_En for the given language to the Arabic text and
     * the toolbar title; the DocumentView is not given a typeface here.
     */
    private void Font(String lang) {

        CustomFonts_Ar_En font = new CustomFonts_Ar_En(this, lang);

        arText.setTypeface(font.regular_Typeface());

        title.setTypeface(font.regular_Typeface());
    }
}

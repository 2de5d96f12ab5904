/*
 * Shows a contact screen whose two buttons hand off to other apps: one opens the phone dialer with
 * a fixed number and the other opens an email chooser addressed to a fixed mailbox. onCreate binds
 * the views, reads the phone language and applies the fonts. onResume attaches the click handlers.
 * The number travels from the click handler to call() through the phone field, so that field must
 * be set before call() runs.
 */
package app.ralletia.marketing.com.dilluna.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Others.CustomFonts_Ar_En;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.R;

public class ContactUs extends AppCompatActivity
{
    private ImageView backBtn;
    private TextView Main_title,title,text;
    private String language ,phone;
    private LinearLayout jo_button,email;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        backBtn = findViewById(R.id.contact_back_button);
        language = PhoneAndUserData.PhoneLanguage(ContactUs.this, false);
        Main_title = findViewById(R.id.toolbar_title);
        title = findViewById(R.id.text_need_title);
        text = findViewById(R.id.text_please_text);
        jo_button = findViewById(R.id.jo_button);
        email = findViewById(R.id.email_button);
        // For Arabic the back arrow is turned 180 degrees so it points the other way in a
        // right-to-left layout.
        if (language.equals("ar")) {
            backBtn.setRotation(180);
        }
        setTypeface();
    }

    private void setTypeface()
    {
        // The font helper is given the language read in onCreate, so this must run after that
        // assignment.
        CustomFonts_Ar_En fonts = new CustomFonts_Ar_En(ContactUs.this,language);
        Main_title.setTypeface(fonts.medium_Typeface());
        title.setTypeface(fonts.medium_Typeface());
        text.setTypeface(fonts.regular_Typeface());
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        jo_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phone = "+15550100000";
                call();
            }
        });
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto URI limits the choice to apps that handle email, and
                // the chooser asks the user to pick one each time.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto","support@company.example", null));
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void call()
    {
        // Any exception from starting the dialer, for example when no app can handle it, is caught
        // and dropped, so the tap then has no visible effect.
        try {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call, so no call permission is needed.
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts(
                    "tel", phone, null));
            // Replaces the data set by the constructor with a tel URI built from the same number.
            phoneIntent.setData(Uri.parse("tel:" + phone));
            startActivity(phoneIntent);

        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }
}

/*
 * Robolectric tests that open the About and Contact screens from the main screen's drawer and
 * check what they show and which intents they start. Each test writes the language preference,
 * grants location with a fix, starts the main activity, taps a drawer row and starts whatever
 * activity follows. After each test, answers still pending are dropped so they cannot reach the
 * next test.
 */
package app.ralletia.marketing.com.dilluna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Activities.AboutDillunaApp;
import app.ralletia.marketing.com.dilluna.Activities.ContactUs;
import app.ralletia.marketing.com.dilluna.Activities.Main_Activity;

import com.bluejamesbond.text.DocumentView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** About and contact. */
@RunWith(RobolectricTestRunner.class)
public class AboutContactTest {

    /** The main screen in the given language, and the screen its drawer row opens. */
    private static Activity fromDrawer(String language, int row) throws Exception {
        // Written before the main screen starts, so the language is already stored when that
        // screen and the one it opens are created.
        AppDriver.app().getSharedPreferences("Language", Context.MODE_PRIVATE).edit().putString("language", language).apply();
        // Grants fine location and sets this last known fix for both the GPS and network
        // providers.
        AppDriver.allowedFix(31.9539, 35.9106);
        Main_Activity main = AppDriver.start(Main_Activity.class);
        ListView drawer = main.findViewById(R.id.nav_body_listview);
        // performItemClick needs the row's view; getView with no recycled view builds it the way
        // the list would.
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
        // Waits up to one second for the main screen to start another activity, answering any
        // permission request, then starts that activity and returns it, or returns null.
        return AppDriver.follow(main, 1000);
    }

    @After
    public void dropPendingAnswers() {
        AppDriver.dropPendingAnswers();
    }

    @Test
    public void aboutShowsTheEnglishTextJustifiedOrTheArabicText() throws Exception {
        Activity about = fromDrawer("en", 5);
        assertTrue(String.valueOf(about), about instanceof AboutDillunaApp);
        DocumentView english = about.findViewById(R.id.aboutUs_text);
        assertEquals(View.VISIBLE, english.getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.aboutUs_artext).getVisibility());
        // Justification is checked only on the English view; the Arabic view is checked for
        // visibility and text alone.
        assertEquals(Layout.JUSTIFICATION_MODE_INTER_WORD, english.getJustificationMode());
        assertTrue(english.getText().toString().startsWith("This app finds the places near you"));

        // A second main screen, started in Arabic; the English screens from above are left as they
        // are.
        about = fromDrawer("ar", 5);
        TextView arabic = about.findViewById(R.id.aboutUs_artext);
        assertEquals(View.VISIBLE, arabic.getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.aboutUs_text).getVisibility());
        assertTrue(arabic.getText().toString().startsWith("يساعدك هذا التطبيق"));
    }

    @Test
    public void contactDialsTheNumberAndMailsSupportThroughAChooser() throws Exception {
        Activity contact = fromDrawer("en", 6);
        assertTrue(String.valueOf(contact), contact instanceof ContactUs);
        contact.findViewById(R.id.jo_button).performClick();
        // getNextStartedActivity removes the intent from the recorded list, so the later call
        // reads the mail chooser and not the dial intent again.
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550100000", dial.getDataString());

        contact.findViewById(R.id.email_button).performClick();
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent sits inside the chooser under EXTRA_INTENT, so its action and address
        // are read from there.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@company.example", mail.getData().getSchemeSpecificPart());
    }
}

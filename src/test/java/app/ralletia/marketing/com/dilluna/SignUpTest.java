/*
 * Robolectric tests that drive the sign-up, social sign-up and profile screens through AppDriver
 * and LoginTest helpers and check what reaches the backend and the screen. Each test puts its
 * activity in the shared field shown, and the small helpers below read or act on that activity's
 * views by id. A location fix at 31.9539, 35.9106 is set up before every test, and pending answers
 * are dropped after it. Several tests recreate, pause or destroy the activity mid-test to check
 * what survives.
 */
package app.ralletia.marketing.com.dilluna;

import static app.ralletia.marketing.com.dilluna.AppDriver.app;
import static app.ralletia.marketing.com.dilluna.AppDriver.awaitToast;
import static app.ralletia.marketing.com.dilluna.LoginTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Activities.Coins_Activity;
import app.ralletia.marketing.com.dilluna.Activities.Login_Activity;
import app.ralletia.marketing.com.dilluna.Activities.Profile_Acrivity;
import app.ralletia.marketing.com.dilluna.Activities.SignUp.SignUp_Activity;
import app.ralletia.marketing.com.dilluna.Activities.SignUp.Social_Signup;
import app.ralletia.marketing.com.dilluna.HttpRequests.AddProfileDataRequest;
import app.ralletia.marketing.com.dilluna.Others.APIsInterface;
import app.ralletia.marketing.com.dilluna.Models.LocationModel;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.Utils.AppSharedData;

import com.facebook.AccessToken;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Sign-up, the location picker, the social sign-up's checks and the profile. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.PhoneGeocoder.class)
public class SignUpTest {
    /**
     * Every view helper reads from this activity, so it must be reassigned after recreate(); the
     * helpers would otherwise keep looking up views of the old instance.
     */
    private Activity shown;

    /**
     * Runs before each test, so every picker test expects an unmoved pick to return latitude
     * 31.9539.
     */
    @Before
    public void fix() {
        AppDriver.allowedFix(31.9539, 35.9106);
    }

    /**
     * The lookup is cast to TextView through findViewById's generic return, so an id of any other
     * view type fails with ClassCastException when the result is used.
     */
    private TextView field(int id) {
        return shown.findViewById(id);
    }

    private void type(int id, String text) {
        field(id).setText(text);
    }

    private void click(int id) {
        shown.findViewById(id).performClick();
    }

    /**
     * Works only for views whose background is a ColorDrawable; any other drawable makes the cast
     * throw.
     */
    private int background(int id) {
        return ((ColorDrawable) shown.findViewById(id).getBackground()).getColor();
    }

    /**
     * Clicking the field opens the picker, and AppDriver.pickLocation completes it; the latitude
     * comes back as the result intent's string extra, so callers compare text such as "31.9539" or
     * parse it.
     */
    private String pick(int field, float dragDown, String city) {
        click(field);
        return AppDriver.pickLocation(shown, dragDown, city).getStringExtra("latitude");
    }

    private void pickDate(int field, int year, int month, int day) {
        click(field);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar now = Calendar.getInstance();
        // The dialog's maximum must be ten years before today at midnight, because a
        // GregorianCalendar built from year, month and day has zero time fields.
        assertEquals(new GregorianCalendar(now.get(Calendar.YEAR) - 10, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))
                .getTimeInMillis(), date.getDatePicker().getMaxDate());
        // Months are zero-based here, so (2000, 0, 7) is shown as "07-01-2000".
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets callbacks posted by the positive button run before the
        // caller reads the field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each id must show exactly the empty_field string as its error; any other error or none
     * fails.
     */
    private void assertMarked(int... ids) {
        for (int id : ids) assertEquals(text(R.string.empty_field), field(id).getError());
    }

    @After
    public void dropPendingAnswers() {
        AppDriver.dropPendingAnswers();
    }

    @Test
    public void pickerOpensAtTheFixAndReturnsTheGeocodedPointTheUserMovedTo() {
        shown = AppDriver.start(SignUp_Activity.class);
        // With the shared model zeroed, a picker opening from it would return 0.0, so the first
        // assertion shows that it opens at the fix.
        AppSharedData.LOCATION_MODEL = new LocationModel(0.0, 0.0);
        assertEquals("31.9539", pick(R.id.signup_address, 0, "Amman"));
        double moved = Double.parseDouble(pick(R.id.signup_address, 200, "Amman"));
        assertTrue("moved north: " + moved, moved > 31.9539);
        // The picker also stores its result in the "Location" preferences (mode 0 is private); Lat
        // must equal the intent's string exactly.
        SharedPreferences kept = shown.getSharedPreferences("Location", 0);
        assertEquals(String.valueOf(moved), kept.getString("Lat", ""));
        // Longitude is compared as a number within 1e-9, because only the parsed value matters.
        assertEquals(35.9106, Double.parseDouble(kept.getString("Long", "")), 1e-9);
        assertEquals("Jordan,Amman,Rainbow Street", kept.getString("Address", ""));
        // The country of the picked address decides the dialling prefix: Jordan gives +962.
        assertEquals("+962|Jordan,Amman,Rainbow Street", field(R.id.signup_phonenumber_iso).getText() + "|" + field(R.id.signup_address).getText());
    }

    /**
     * An empty form marks all six text fields in one submit and paints the gender tiles with
     * signup_error; picking a gender clears that and whitens its label, and switching back
     * restores the other label's colour.
     */
    @Test
    public void everyEmptyFieldIsMarkedAtOnceAndTheTilesAndPasswordRulesHold() {
        shown = AppDriver.start(SignUp_Activity.class);
        click(R.id.signup_signup_button);
        assertMarked(R.id.signup_fullname, R.id.signup_email, R.id.signup_phonenumber, R.id.signup_birthdate,
                R.id.signup_password, R.id.signup_retypePassword);
        assertEquals(shown.getColor(R.color.signup_error), background(R.id.signup_ginder_layout));
        click(R.id.signup_female);
        assertEquals(shown.getColor(R.color.Transparent), background(R.id.signup_ginder_layout));
        assertEquals(shown.getColor(R.color.white), field(R.id.female_text).getCurrentTextColor());
        click(R.id.signup_male);
        assertEquals(shown.getColor(R.color.white), field(R.id.male_text).getCurrentTextColor());
        assertEquals(shown.getColor(R.color.signup_textcolor), field(R.id.female_text).getCurrentTextColor());

        // A 5-character password and a 41-character retype both get over_limit, so a length
        // outside the allowed range on either side is rejected with the same message.
        type(R.id.signup_password, "12345");
        type(R.id.signup_retypePassword, "x".repeat(41));
        click(R.id.signup_signup_button);
        assertEquals(text(R.string.over_limit), field(R.id.signup_password).getError());
        assertEquals(text(R.string.over_limit), field(R.id.signup_retypePassword).getError());
    }

    @Test
    public void newMemberSignsUpConfirmsTheCodeAndReachesTheCoins() throws Exception {
        String taken = AppDriver.newEmail(), mail = AppDriver.newEmail();
        // This address is registered first so the later submit with it gets the server's
        // already-registered answer.
        AppDriver.member(false, "email", taken, "password", "secret1");
        ActivityController<SignUp_Activity> signUp = Robolectric.buildActivity(SignUp_Activity.class).setup();
        shown = signUp.get();
        type(R.id.signup_fullname, "Rana Haddad");
        type(R.id.signup_email, taken);
        type(R.id.signup_phonenumber, "791234567");
        type(R.id.signup_password, "secret1");
        type(R.id.signup_retypePassword, "secret2");
        click(R.id.signup_female);
        pickDate(R.id.signup_birthdate, 2000, 0, 7);
        assertEquals("07-01-2000", field(R.id.signup_birthdate).getText().toString());
        pick(R.id.signup_address, 0, "Amman");
        shown = signUp.recreate().get(); // the phone turns: the form keeps the picked place and its country
        // Only the place and its country are expected to survive recreation, so the gender is
        // picked again.
        click(R.id.signup_female);

        click(R.id.signup_signup_button);
        assertEquals("Dose'nt Match With Password", field(R.id.signup_retypePassword).getError());
        type(R.id.signup_retypePassword, "secret1");
        // With the passwords now matching, emptying one field must still block the request.
        type(R.id.signup_fullname, "");
        click(R.id.signup_signup_button);
        assertMarked(R.id.signup_fullname);
        // No ProgressDialog means the form never started sending.
        assertTrue("nothing sent", !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        type(R.id.signup_fullname, "Rana Haddad");
        click(R.id.signup_signup_button);
        // The server's message for a taken address is shown as a toast, and the form stays open.
        awaitToast(shown, "البريد الالكتروني مسجل مسبقا");

        type(R.id.signup_email, mail);
        click(R.id.signup_signup_button);
        // A successful submit starts the code-confirmation screen; its intent is passed to
        // LoginTest.confirm below.
        Intent code = AppDriver.awaitStarted(shown);
        String id = AppDriver.outbox(" " + mail + " ").split(" ")[1];
        assertEquals(id, PhoneAndUserData.getUserID(shown));
        // The stored member joins prefix and number with a space and keeps the birth date as
        // day-month-year.
        assertEquals("Rana Haddad|+962 791234567|07-01-2000|female|Jordan,Amman,Rainbow Street", AppDriver.memberView(id));
        LoginTest.confirm(shown, code, id);
        assertEquals(Coins_Activity.class.getName(), AppDriver.opened(shown));
        assertTrue(shown.isFinishing());
    }

    /**
     * The social sign-up arrives with the e-mail filled and empty name, gender and birthday
     * extras, so only the other four fields can be marked.
     */
    @Test
    public void socialSignUpMarksMissingFieldsAndShowsTheServersFailure() throws Exception {
        String taken = AppDriver.newEmail();
        AppDriver.member(true, "email", taken, "password", "secret1");
        ActivityController<Social_Signup> social = Robolectric.buildActivity(Social_Signup.class, new Intent(app(), Social_Signup.class)
                .putExtra("Email", taken).putExtra("Name", "").putExtra("UserId", "fb" + System.nanoTime())
                .putExtra("Gender", "").putExtra("Birthday", "").putExtra("SocialNetwork", "1")).setup();
        shown = social.get();
        click(R.id.social_signup_button);
        assertMarked(R.id.social_fullname, R.id.social_phonenumber, R.id.social_birthdate, R.id.social_address);
        type(R.id.social_fullname, "Lina Khoury");
        pickDate(R.id.social_birthdate, 1999, 11, 31);
        assertEquals("31-12-1999", field(R.id.social_birthdate).getText().toString());
        // Each submit after this marks only what is still empty: phone first, then address, and a
        // filled birthdate loses its error.
        click(R.id.social_signup_button);
        assertMarked(R.id.social_phonenumber);
        assertNull("birthdate unmarked", field(R.id.social_birthdate).getError());
        type(R.id.social_phonenumber, "791234567");
        click(R.id.social_signup_button);
        assertMarked(R.id.social_address);
        // The progress bar staying GONE shows no request was sent while a field was missing.
        assertEquals("nothing sent", View.GONE, shown.findViewById(R.id.progressBarsocial).getVisibility());
        pick(R.id.social_address, 0, "Amman");
        AppSharedData.LOCATION_MODEL = new LocationModel(31.9539, 35.9106); // the phone's fix, as the main screen keeps it
        shown = social.recreate().get(); // the phone turns: the address stays, the picked coordinates are gone
        // The picked coordinates are gone after recreation, so the request must take latitude and
        // longitude from LOCATION_MODEL.
        click(R.id.social_signup_button);
        awaitToast(shown, "البريد الالكتروني مسجل مسبقا");
        // A failed social sign-up starts no activity.
        assertNull(AppDriver.nextStarted(shown));
        String sent = AppDriver.request("MemberAddSocial", "email=" + taken);
        // The backend logs each request's fields as a sorted map, so the text appears in that
        // map's key=value, key=value form.
        assertTrue(sent, sent.contains("latitude=31.9539, longitude=35.9106"));
    }

    /**
     * Missing Name, phone and Birthday extras must leave the fields empty rather than showing a
     * placeholder.
     */
    @Test
    public void socialSignUpLeavesMissingExtrasEmptyAndKeepsTheChosenGenderOnResume() {
        ActivityController<Social_Signup> social = Robolectric.buildActivity(Social_Signup.class, new Intent(app(), Social_Signup.class)
                .putExtra("Email", AppDriver.newEmail()).putExtra("UserId", "fb1").putExtra("Gender", "male").putExtra("SocialNetwork", "1")).setup();
        shown = social.get();
        assertEquals("||", field(R.id.social_fullname).getText() + "|" + field(R.id.social_phonenumber).getText() + "|" + field(R.id.social_birthdate).getText());
        click(R.id.social_female);
        // Pausing and resuming must not reapply the Gender extra (male) over the gender the user
        // chose.
        social.pause().resume(); // back from the address picker
        assertEquals(shown.getColor(R.color.white), field(R.id.social_female_text).getCurrentTextColor());
    }

    /**
     * Clearing every provider's last known location leaves no fix when the profile opens, and the
     * update must still succeed.
     */
    @Test
    public void profileUpdatesBeforeAnyFixAndStopsItsLocationUpdatesWhenClosed() throws Exception {
        PhoneAndUserData.setUserID(app(), AppDriver.member(true, "email", AppDriver.newEmail(), "password", "secret1",
                "name", "Omar Saleh", "phone", "+962 791234567", "gender", "1", "birthdate", "01-02-1990"));
        LocationManager lm = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
        for (String provider : lm.getAllProviders()) shadowOf(lm).setLastKnownLocation(provider, null);
        ActivityController<Profile_Acrivity> profile = Robolectric.buildActivity(Profile_Acrivity.class).setup();
        shown = profile.get();
        AppDriver.await("the member's data", shown, () -> field(R.id.profile_fullname).getText().toString().equals("Omar Saleh"));
        click(R.id.profile_update_button);
        awaitToast(shown, text(R.string.success));
        // The profile registers for location updates while open and must remove every listener
        // once destroyed.
        assertTrue(!shadowOf(lm).getLocationUpdateListeners().isEmpty());
        profile.pause().stop().destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void memberSeesTheirProfileEditsItAndUpdates() throws Exception {
        String id = AppDriver.member(true, "email", AppDriver.newEmail(), "password", "secret1", "name", "Omar Saleh",
                "phone", "+962 791234567", "gender", "1", "birthdate", "01-02-1990", "address", "Jordan,Amman,Old Street");
        PhoneAndUserData.setUserID(app(), id);
        shown = AppDriver.start(Profile_Acrivity.class);
        AppDriver.await("the member's data", shown, () -> field(R.id.profile_fullname).getText().toString().equals("Omar Saleh"));
        // The stored "+962 791234567" is split at the space into prefix and number.
        assertEquals("+962|791234567|01-02-1990|Jordan,Amman,Old Street", field(R.id.profile_phonenumber_iso).getText() + "|"
                + field(R.id.profile_phonenumber).getText() + "|" + field(R.id.profile_birthdate).getText() + "|" + field(R.id.profile_address).getText());
        // Gender "1" in the member's data is shown as the male card.
        assertEquals(shown.getColor(R.color.male_button), ((CardView) shown.findViewById(R.id.profile_male)).getCardBackgroundColor().getDefaultColor());

        type(R.id.profile_fullname, "Omar S. Saleh");
        type(R.id.profile_phonenumber, "781112223");
        click(R.id.profile_female);
        // Picking a new city replaces the address text; the geocoder shadow supplies the street.
        pick(R.id.profile_address, 0, "Irbid");
        assertEquals("Jordan,Irbid,Rainbow Street", field(R.id.profile_address).getText().toString());
        click(R.id.profile_update_button);
        awaitToast(shown, text(R.string.success));
        assertEquals("Omar S. Saleh|+962 781112223|01-02-1990|female|Jordan,Irbid,Rainbow Street", AppDriver.memberView(id));
    }

    /**
     * The request is run directly with an answer handler that records each callback.
     */
    @Test
    public void aProfileUpdateThatCannotBeSentIsReportedOnceAsAFailure() {
        // Callbacks may arrive off the test thread, so the list is a CopyOnWriteArrayList.
        List<String> answers = new CopyOnWriteArrayList<>();
        new AddProfileDataRequest("1", "Omar", "01-02-1990", "31.9539", "35.9106", "1", "+962 791234567", null, "",
                new APIsInterface() {
                    public void OnSuccess(String response) { answers.add("success " + response); }
                    public void OnFailure(String error) { answers.add("failure"); }
                }).execute();
        // Waits up to 15000 ms for the first answer, then 300 ms more so a second callback would
        // be caught before the check that exactly one failure arrived.
        AppDriver.waitFor(() -> !answers.isEmpty(), 15000);
        AppDriver.idle(300);
        assertEquals(List.of("failure"), answers);
    }

    /**
     * An id the server does not know shows the server's message and clears the stored user id.
     */
    @Test
    public void unknownMemberSeesTheServersMessageAndEmptyProfileFieldsAreMarked() {
        PhoneAndUserData.setUserID(app(), "999999");
        shown = AppDriver.start(Profile_Acrivity.class);
        awaitToast(shown, "المستخدم غير موجود");
        assertEquals("", PhoneAndUserData.getUserID(shown));
        click(R.id.profile_update_button);
        assertMarked(R.id.profile_fullname, R.id.profile_phonenumber, R.id.profile_birthdate);
        // Unlike sign-up, the profile paints an empty gender choice with a literal colour rather
        // than a resource.
        assertEquals(Color.parseColor("#20ff0000"), background(R.id.profile_ginder_layout));
    }

    /**
     * Runs once per social id "0", "1" and "2"; each run starts with a fresh member, a Facebook
     * token and a Firebase Google sign-in.
     */
    @Test
    public void signOutLeavesEachNetworkAndOpensTheLogin() throws Exception {
        for (String network : new String[]{"0", "1", "2"}) {
            PhoneAndUserData.setUserID(app(), AppDriver.member(true, "email", AppDriver.newEmail(), "password", "secret1"));
            PhoneAndUserData.setSocialID(app(), network);
            AccessToken.setCurrentAccessToken(new AccessToken("token", "fb1", new Bundle()));
            // LoginTest.jwt supplies the ID token for a Google credential so Firebase has a
            // current user before sign-out.
            FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(LoginTest.jwt("g1", "g1@mail.example"), null));
            shown = AppDriver.start(Profile_Acrivity.class);
            click(R.id.profile_signout_button);
            assertEquals(Login_Activity.class.getName(), AppDriver.opened(shown));
            assertTrue(shown.isFinishing());
            assertEquals("", PhoneAndUserData.getUserID(app()) + PhoneAndUserData.getSocialID(app()));
            // The Facebook token is cleared only for "1"; the network is the assertion message so
            // a failure names it.
            assertEquals(network, network.equals("1"), AccessToken.getCurrentAccessToken() == null);
            // The Firebase user is kept for "0" and signed out for "1" and "2".
            assertEquals(network, !network.equals("0"), FirebaseAuth.getInstance().getCurrentUser() == null);
        }
    }
}

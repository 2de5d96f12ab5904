/*
 * Robolectric tests that drive the login, forgotten-password, code-entry and social sign-up
 * screens through their views and the AppDriver helper. They check the started intents, toasts,
 * dialogs, field errors and the values stored by PhoneAndUserData. Before each test a fresh login
 * screen is started after a location fix has been set up. After each test, AppDriver's pending
 * answers are dropped. The helpers logIn, facebook, google, providerScreen and jwt build each user
 * action or provider answer. The static helpers confirm and typeCode can also be used by other
 * tests in this package.
 */
package app.ralletia.marketing.com.dilluna;

import static app.ralletia.marketing.com.dilluna.AppDriver.app;
import static app.ralletia.marketing.com.dilluna.AppDriver.awaitToast;
import static app.ralletia.marketing.com.dilluna.AppDriver.code;
import static app.ralletia.marketing.com.dilluna.AppDriver.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Activities.*;
import app.ralletia.marketing.com.dilluna.Activities.SignUp.SignUp_Activity;
import app.ralletia.marketing.com.dilluna.Activities.SignUp.Social_Signup;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;

/**
 * Login, forgotten password, confirmation code, Facebook and Google login; the wrong password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.PhoneGeocoder.class)
public class LoginTest {
    /**
     * Reassigned by open() before every test, so each test works on its own login screen and its
     * own two fields.
     */
    private Login_Activity login;
    private EditText email, password;

    @Before
    public void open() {
        // This runs before start, so the fix is already in place when the login activity is
        // created.
        AppDriver.allowedFix(31.9539, 35.9106);
        login = AppDriver.start(Login_Activity.class);
        email = login.findViewById(R.id.login_username_et);
        password = login.findViewById(R.id.login_password_et);
    }

    /**
     * Both fields are filled before the click because the click is what reads and checks them. A
     * test can call this again to overwrite the previous input.
     */
    private void logIn(String mail, String pass) {
        email.setText(mail);
        password.setText(pass);
        login.findViewById(R.id.login_login_btn).performClick();
    }

    /**
     * Resolves the resource through the application, so assertions compare against the same text
     * that the screens show.
     */
    static String text(int id) {
        return app().getString(id);
    }

    @After
    public void dropPendingAnswers() {
        AppDriver.dropPendingAnswers();
    }

    @Test
    public void emptyEmailAndPasswordLengthsAreMarkedAndNothingIsSent() {
        // An empty email is rejected while the 7-character password is still valid, so only the
        // email field gets the error.
        logIn("", "secret1");
        assertEquals(text(R.string.empty_field), email.getError());
        // Passwords of 5 and 41 characters are both rejected with over_limit, which brackets the
        // lengths the screen accepts. The 7-character secret1 used elsewhere is inside that range.
        logIn("a@mail.example", "12345");
        assertEquals(text(R.string.over_limit), password.getError());
        // The error is cleared first, so the next assertion proves that the 41-character case sets
        // it again and does not just see the error left by the 5-character case.
        password.setError(null);
        logIn("a@mail.example", "x".repeat(41));
        assertEquals(text(R.string.over_limit), password.getError());
        // No dialog of any kind appeared across all three attempts, so no request was started.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAsAToast() throws Exception {
        String mail = AppDriver.newEmail();
        // The member's password is right-one, and the login uses wrong-one.
        AppDriver.member(true, "email", mail, "password", "right-one");
        logIn(mail, "wrong-one");
        awaitToast(login, "يوجد خطأ بكلمة المرور او كلمة السر");
        assertNull(AppDriver.nextStarted(login));
        // The user id is still empty, so a failed login saves nothing.
        assertEquals("", PhoneAndUserData.getUserID(login));
    }

    @Test
    public void confirmedMemberLogsInAndReachesTheCoins() throws Exception {
        String mail = AppDriver.newEmail();
        // The first argument is true here and false in the unconfirmed test, and that choice
        // decides which path the login takes.
        String id = AppDriver.member(true, "email", mail, "password", "secret1");
        logIn(mail, "secret1");
        assertSignedIn(id, "");
        assertEquals("1", login.getSharedPreferences("Coins", 0).getString("AddCoin", ""));
    }

    /**
     * The social id is expected to be empty for an email login, "1" after Facebook and "2" after
     * Google. Id and network are joined with "|" so a failure shows both values together.
     * getLatestDialog must return the progress dialog, which is expected to be shut by now.
     */
    private void assertSignedIn(String id, String network) {
        assertEquals(Coins_Activity.class.getName(), opened(login));
        assertEquals(id + "|" + network, PhoneAndUserData.getUserID(login) + "|" + PhoneAndUserData.getSocialID(login));
        assertTrue(PhoneAndUserData.isRegesterConfirmed(login));
        assertFalse("progress dialog closed", ShadowDialog.getLatestDialog().isShowing());
        assertTrue(login.isFinishing());
    }

    @Test
    public void unconfirmedMemberEntersTheCodeAndTheLoginCloses() throws Exception {
        String mail = AppDriver.newEmail();
        String id = AppDriver.member(false, "email", mail, "password", "secret1");
        logIn(mail, "secret1");
        // The user id is saved before confirmation, because the code screen reads it to request
        // and check the code.
        awaitToast(login, "لم تتم عملية التاكيد لحد الان");
        Intent next = AppDriver.awaitStarted(login);
        assertEquals(EnterCode_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, PhoneAndUserData.getUserID(login));
        EnterCode_Activity enter = confirm(login, next, id);
        assertEquals(Activity.RESULT_OK, shadowOf(enter).getResultCode());
        // One assertion covers three conditions: the code screen closed, the login screen closed
        // through the returned result, and confirmation is stored.
        assertTrue(enter.isFinishing() && login.isFinishing() && PhoneAndUserData.isRegesterConfirmed(enter));
    }

    /** The code screen the caller started: a new code is sent, the user types it, confirms and taps the welcome's button. */
    static EnterCode_Activity confirm(Activity caller, Intent started, String id) {
        // The member's current code is taken before the screen starts. The wait below uses it to
        // tell that the screen has asked for a fresh code.
        String before = code(id);
        EnterCode_Activity enter = AppDriver.start(EnterCode_Activity.class, started);
        AppDriver.await("a new code", enter, () -> !before.equals(code(id)));
        typeCode(enter, code(id));
        enter.findViewById(R.id.confirm_code_button).performClick();
        // Waits until the latest dialog is the message dialog, identified by its text view, and
        // not some earlier dialog such as a progress dialog.
        AppDriver.await("the welcome", enter, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_text) != null);
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.welcome), ((TextView) welcome.findViewById(R.id.message_dialog_text)).getText().toString());
        welcome.findViewById(R.id.message_dialog_button).performClick();
        // Robolectric does not pass a finished activity's result back to its caller. The code
        // screen's result code and intent are handed over here by hand.
        shadowOf(caller).receiveResult(started, shadowOf(enter).getResultCode(), shadowOf(enter).getResultIntent());
        return enter;
    }

    /**
     * Looks up the five digit fields in order. With a null code it only returns them without
     * typing. Otherwise the code must have at least five characters, or substring throws.
     */
    static EditText[] typeCode(Activity enter, String code) {
        EditText[] digit = new EditText[5];
        int[] ids = {R.id.code_1, R.id.code_2, R.id.code_3, R.id.code_4, R.id.code_5};
        for (int i = 0; i < 5; i++) {
            digit[i] = enter.findViewById(ids[i]);
            if (code != null) digit[i].setText(code.substring(i, i + 1));
        }
        return digit;
    }

    @Test
    public void codeScreenMovesFocusChecksDigitsResendsAndClearsTheIdOnBack() throws Exception {
        String id = AppDriver.member(false, "email", AppDriver.newEmail(), "password", "secret1");
        PhoneAndUserData.setUserID(app(), id);
        EnterCode_Activity enter = AppDriver.start(EnterCode_Activity.class);
        // The thread count taken now is compared after the verify and resend requests, to show
        // they leave no extra threads behind.
        long threads = AppDriver.volleyThreads();
        EditText[] digit = typeCode(enter, null);
        digit[0].requestFocus();
        // Typing a digit moves focus to the next field, so fields 2 to 5 each gain focus in turn.
        // The fifth field stays empty.
        for (int i = 0; i < 4; i++) {
            digit[i].setText("1");
            assertTrue("digit " + (i + 2), digit[i + 1].hasFocus());
        }
        // Clearing the fourth digit moves focus back to the third.
        digit[3].setText("");
        assertTrue(digit[2].hasFocus());
        enter.findViewById(R.id.confirm_code_button).performClick();
        assertEquals(text(R.string.empty_field), digit[3].getError());
        assertEquals(View.GONE, enter.findViewById(R.id.enter_code_loading).getVisibility());

        String right = code(id);
        // Only the first digit is changed, to 9 or to 1 when it is already 9, so the code always
        // differs from the right one. For example, 91234 becomes 11234.
        typeCode(enter, (right.charAt(0) == '9' ? "1" : "9") + right.substring(1));
        enter.findViewById(R.id.confirm_code_button).performClick();
        awaitToast(enter, text(R.string.Email_forget_fail));
        // The code before the resend is kept so the test can prove that a different one was
        // issued.
        String last = code(id);
        enter.findViewById(R.id.resend_code).performClick();
        awaitToast(enter, text(R.string.success));
        assertNotEquals(last, code(id));
        assertEquals(threads, AppDriver.volleyThreads());
        // Going back from the code screen clears the stored user id.
        enter.onBackPressed();
        assertEquals("", PhoneAndUserData.getUserID(app()));
    }

    @Test
    public void continueOpensTheMainScreenAndTheLinksOpenSignUpAndForgottenPassword() {
        login.findViewById(R.id.login_sighnup_textview).performClick();
        assertEquals(SignUp_Activity.class.getName(), opened(login));
        login.findViewById(R.id.Login_forget_btn).performClick();
        assertEquals(Forget_Activity.class.getName(), opened(login));
        login.findViewById(R.id.login_continue_btn).performClick();
        assertEquals(Main_Activity.class.getName(), opened(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgottenPasswordSendsTheEmailAndShowsTheAnswer() throws Exception {
        // The forgotten-password screen starts on its own, without going through the login screen.
        Forget_Activity forget = AppDriver.start(Forget_Activity.class);
        EditText mail = forget.findViewById(R.id.forget_email);
        forget.findViewById(R.id.forget_send_button).performClick();
        assertEquals(text(R.string.empty_field), mail.getError());
        assertNull(ShadowDialog.getLatestDialog());
        mail.setText(AppDriver.newEmail());
        forget.findViewById(R.id.forget_send_button).performClick();
        awaitToast(forget, "البريد الالكتروني غير مسجل");

        String known = AppDriver.newEmail();
        String id = AppDriver.member(true, "email", known, "password", "secret1");
        mail.setText(known);
        forget.findViewById(R.id.forget_send_button).performClick();
        awaitToast(forget, "تم ارسال كلمة مرور جديدة الى بريدك الالكتروني");
        // The outbox entry is searched by a prefix that joins the member id and the email, so it
        // must match this member.
        assertTrue(AppDriver.outbox("reset " + id + " " + known + " ") != null);
    }

    /** The user taps "Facebook" and the provider's login screen answers with this profile. */
    private void facebook(String id, String email) {
        // The login screen receives the sign-in result as if the provider screen had returned it.
        // Each extra carries one profile field, and the token is derived from the id.
        shadowOf(login).receiveResult(providerScreen(R.id.Login_facebook_btn, LoginManager.ACTION_LOGIN), Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "token-" + id).putExtra(LoginManager.EXTRA_USER_ID, id)
                .putExtra(LoginManager.EXTRA_FIRST_NAME, "Lina").putExtra(LoginManager.EXTRA_LAST_NAME, "Khoury")
                .putExtra(LoginManager.EXTRA_EMAIL, email).putExtra(LoginManager.EXTRA_GENDER, "female")
                .putExtra(LoginManager.EXTRA_BIRTHDAY, "15-03-1995"));
    }

    /** The user taps "Google" and the sign-in screen answers with an ID token for this account. */
    private void google(String sub, String email) throws Exception {
        // The only data returned is an ID token whose claims carry the given subject and email.
        shadowOf(login).receiveResult(providerScreen(R.id.Login_google_btn, GoogleSignIn.ACTION_SIGN_IN), Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, jwt(sub, email)));
    }

    /** The user taps a provider's button; the provider's sign-in screen that opens, checked by its action. */
    private Intent providerScreen(int button, String action) {
        // The click must start the provider's screen. The returned intent is the one the result is
        // later delivered against.
        login.findViewById(button).performClick();
        Intent started = AppDriver.awaitStarted(login);
        assertEquals(action, started.getAction());
        return started;
    }

    /**
     * Builds a three-part dotted token. The middle part holds the claims as JSON, encoded in
     * URL-safe Base64 without padding. The first and last parts are fixed, so the claims are the
     * only data that varies.
     */
    static String jwt(String sub, String email) throws Exception {
        String claims = new JSONObject().put("sub", sub).put("email", email).put("name", "Sami Nasser").toString();
        return "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes("UTF-8")) + ".sig";
    }

    @Test
    public void facebookNewcomerSignsUpSociallyThenLogsIn() throws Exception {
        String fbId = "fb" + System.nanoTime(), mail = AppDriver.newEmail();
        // An OK result with an empty intent carries no profile, and it is expected to end in the
        // signinfail toast.
        shadowOf(login).receiveResult(providerScreen(R.id.Login_facebook_btn, LoginManager.ACTION_LOGIN), Activity.RESULT_OK, new Intent()); // the login fails first
        awaitToast(login, text(R.string.Login_signinfail));
        facebook(fbId, mail);
        Intent started = AppDriver.awaitStarted(login);
        assertEquals(Social_Signup.class.getName(), started.getComponent().getClassName());
        // The stored social name is the first and last name joined by a space.
        assertEquals("Lina Khoury", app().getSharedPreferences("SocialLogin", 0).getString("sName", ""));

        Social_Signup social = AppDriver.start(Social_Signup.class, started);
        // The sign-up screen shows its snackbar text and fills the name and birth date from the
        // Facebook profile.
        assertTrue(AppDriver.screen(social).contains(text(R.string.signup_snakbar)));
        assertEquals("Lina Khoury|15-03-1995", ((EditText) social.findViewById(R.id.social_fullname)).getText() + "|"
                + ((EditText) social.findViewById(R.id.social_birthdate)).getText());
        // The female option is shown in white text, the colour expected for the gender taken from
        // the profile.
        assertEquals(social.getColor(R.color.white), ((TextView) social.findViewById(R.id.social_female_text)).getCurrentTextColor());
        ((EditText) social.findViewById(R.id.social_phonenumber)).setText("791234567");
        social.findViewById(R.id.social_address).performClick();
        AppDriver.pickLocation(social, 0, "Amman");
        social.findViewById(R.id.social_signup_button).performClick();
        assertEquals(Main_Activity.class.getName(), opened(social));
        String id = PhoneAndUserData.getUserID(social);
        assertEquals("1", PhoneAndUserData.getSocialID(social));
        assertEquals("1", social.getSharedPreferences("Coins", 0).getString("Open_progress", ""));
        // The member record combines name, phone, birth date, gender and the picked location,
        // joined by "|".
        assertEquals("Lina Khoury|+962 791234567|15-03-1995|female|Jordan,Amman,Rainbow Street", AppDriver.memberView(id));
        Main_Activity main = AppDriver.start(Main_Activity.class);
        assertEquals(id, PhoneAndUserData.getUserID(main));
        // Starting the main screen with the new id leads to a MemberView request for that id.
        AppDriver.await("the header's MemberView", main, () -> AppDriver.request("api.example/MemberView", "{id=" + id + "}") != null);

        // The id is cleared, so the second Facebook login has to restore it by finding the
        // now-registered social account.
        PhoneAndUserData.clearUserID(app());
        facebook(fbId, mail);
        assertSignedIn(id, "1");
    }

    @Test
    public void googleNewcomerGoesToSocialSignUpAndOnceRegisteredLogsIn() throws Exception {
        String sub = "g" + System.nanoTime(), mail = AppDriver.newEmail();
        // A cancelled result with no data leads to the generic fail toast.
        shadowOf(login).receiveResult(providerScreen(R.id.Login_google_btn, GoogleSignIn.ACTION_SIGN_IN), Activity.RESULT_CANCELED, null); // the user backs out first
        awaitToast(login, text(R.string.fail));
        google(sub, mail);
        Intent started = AppDriver.awaitStarted(login);
        assertEquals(Social_Signup.class.getName(), started.getComponent().getClassName());
        assertEquals("Sami Nasser|" + mail + "|2", started.getStringExtra("Name") + "|" + started.getStringExtra("Email")
                + "|" + started.getStringExtra("SocialNetwork"));

        // The member is registered directly with the UserId extra from the sign-up intent,
        // skipping the sign-up screen. The second Google login then finds the account.
        String id = AppDriver.post("http://app-server.example/MemberAddSocial.ashx", "email", mail,
                "socialid", started.getStringExtra("UserId"), "socialnetwork", "2").getString("id");
        google(sub, mail);
        assertSignedIn(id, "2");
        assertEquals("1", login.getSharedPreferences("Coins", 0).getString("AddCoin", ""));
    }

    @Test
    public void anEmailOfAPasswordAccountFailsAndSignsOutOfTheProvider() throws Exception {
        String mail = AppDriver.newEmail();
        AppDriver.member(true, "email", mail, "password", "secret1");
        facebook("fb" + System.nanoTime(), mail);
        awaitToast(login, "البريد الالكتروني مسجل بحساب اخر");
        // A refused Facebook login also clears the current access token.
        assertNull(AccessToken.getCurrentAccessToken());
        int toasts = ShadowToast.shownToastCount();
        google("g" + System.nanoTime(), mail);
        // The expected text is the same as the first toast's, so only the rising toast count
        // proves that a second toast appeared.
        AppDriver.await("the second toast", login, () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("البريد الالكتروني مسجل بحساب اخر", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.nextStarted(login));
    }
}

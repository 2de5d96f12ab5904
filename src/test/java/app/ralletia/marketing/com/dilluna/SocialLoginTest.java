package app.ralletia.marketing.com.dilluna;

import static app.ralletia.marketing.com.dilluna.AppDriver.app;
import static app.ralletia.marketing.com.dilluna.LoginTest.awaitToast;
import static app.ralletia.marketing.com.dilluna.LoginTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Activities.Coins_Activity;
import app.ralletia.marketing.com.dilluna.Activities.Login_Activity;
import app.ralletia.marketing.com.dilluna.Activities.Main_Activity;
import app.ralletia.marketing.com.dilluna.Activities.SignUp.Social_Signup;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Issue 6, jobs 7 and 8: Facebook and Google login from the login screen, and the social sign-up. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.PhoneGeocoder.class)
public class SocialLoginTest {
    private Login_Activity login;

    @Before
    public void open() {
        AppDriver.fix(31.9539, 35.9106);
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        login = AppDriver.start(Login_Activity.class);
    }

    /** The user taps "Facebook" and the provider's login screen answers with this profile. */
    private void facebook(String id, String email) {
        login.findViewById(R.id.Login_facebook_btn).performClick();
        Intent started = AppDriver.awaitStarted(login);
        assertEquals(LoginManager.ACTION_LOGIN, started.getAction());
        shadowOf(login).receiveResult(started, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "token-" + id).putExtra(LoginManager.EXTRA_USER_ID, id)
                .putExtra(LoginManager.EXTRA_FIRST_NAME, "Lina").putExtra(LoginManager.EXTRA_LAST_NAME, "Khoury")
                .putExtra(LoginManager.EXTRA_EMAIL, email).putExtra(LoginManager.EXTRA_GENDER, "female")
                .putExtra(LoginManager.EXTRA_BIRTHDAY, "15-03-1995").putExtra(LoginManager.EXTRA_PICTURE, "http://backend.example/img/fb.png"));
    }

    /** The user taps "Google" and the sign-in screen answers with an ID token for this account. */
    private void google(String sub, String email, String name) throws Exception {
        login.findViewById(R.id.Login_google_btn).performClick();
        Intent started = AppDriver.awaitStarted(login);
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, started.getAction());
        shadowOf(login).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, jwt(sub, email, name)));
    }

    static String jwt(String sub, String email, String name) throws Exception {
        String claims = new JSONObject().put("sub", sub).put("email", email).put("name", name)
                .put("picture", "http://backend.example/img/g.png").toString();
        return "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".sig";
    }

    private static void assertOpens(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void facebookNewcomerSignsUpSociallyThenLogsIn() throws Exception {
        String fbId = "fb" + System.nanoTime(), mail = AppDriver.newEmail();
        facebook(fbId, mail);
        Intent started = AppDriver.awaitStarted(login);
        assertOpens(Social_Signup.class, started);
        assertEquals("Lina Khoury", app().getSharedPreferences("SocialLogin", 0).getString("sName", ""));
        assertEquals("http://backend.example/img/fb.png", app().getSharedPreferences("SocialLogin", 0).getString("sPhoto", ""));

        Social_Signup social = AppDriver.start(Social_Signup.class, started);
        assertTrue(AppDriver.screen(social), AppDriver.screen(social).contains(text(R.string.signup_snakbar)));
        assertEquals("Lina Khoury", ((EditText) social.findViewById(R.id.social_fullname)).getText().toString());
        assertEquals("15-03-1995", ((EditText) social.findViewById(R.id.social_birthdate)).getText().toString());
        assertEquals(social.getColor(R.color.white), ((TextView) social.findViewById(R.id.social_female_text)).getCurrentTextColor());
        ((EditText) social.findViewById(R.id.social_phonenumber)).setText("791234567");
        social.findViewById(R.id.social_address).performClick();
        AppDriver.pickLocation(social, 0, "Jordan", "JO", "Amman", "Rainbow Street");
        assertEquals("+962", ((TextView) social.findViewById(R.id.social_phonenumber_iso)).getText().toString());
        social.findViewById(R.id.social_signup_button).performClick();
        assertOpens(Main_Activity.class, AppDriver.awaitStarted(social));
        String id = PhoneAndUserData.getUserID(social);
        assertEquals("1", PhoneAndUserData.getSocialID(social));
        assertEquals("1", social.getSharedPreferences("Coins", 0).getString("Open_progress", ""));
        JSONObject sent = AppDriver.post("http://members.example/MemberView.ashx", "id", id).getJSONArray("item").getJSONObject(0);
        assertEquals("Lina Khoury|+962 791234567|15-03-1995|female|Jordan,Amman,Rainbow Street", String.join("|",
                sent.getString("name"), sent.getString("phone"), sent.getString("birthdate"), sent.getString("gender"), sent.getString("address")));

        PhoneAndUserData.clearUserID(app());
        facebook(fbId, mail);
        assertOpens(Coins_Activity.class, AppDriver.awaitStarted(login));
        assertEquals(id, PhoneAndUserData.getUserID(login));
        assertEquals("1", PhoneAndUserData.getSocialID(login));
        assertTrue(PhoneAndUserData.isRegesterConfirmed(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void googleNewcomerGoesToSocialSignUpAndOnceRegisteredLogsIn() throws Exception {
        String sub = "g" + System.nanoTime(), mail = AppDriver.newEmail();
        google(sub, mail, "Sami Nasser");
        Intent started = AppDriver.awaitStarted(login);
        assertOpens(Social_Signup.class, started);
        assertEquals("Sami Nasser|" + mail + "|2", started.getStringExtra("Name") + "|" + started.getStringExtra("Email")
                + "|" + started.getStringExtra("SocialNetwork"));

        String id = AppDriver.post("http://app-server.example/MemberAddSocial.ashx", "name", "Sami Nasser", "email", mail,
                "socialid", started.getStringExtra("UserId"), "socialnetwork", "2").getString("id");
        google(sub, mail, "Sami Nasser");
        assertOpens(Coins_Activity.class, AppDriver.awaitStarted(login));
        assertEquals(id, PhoneAndUserData.getUserID(login));
        assertEquals("2", PhoneAndUserData.getSocialID(login));
        assertTrue(PhoneAndUserData.isRegesterConfirmed(login));
        assertEquals("1", login.getSharedPreferences("Coins", 0).getString("AddCoin", ""));
    }

    @Test
    public void anEmailOfAPasswordAccountFailsAndSignsOutOfTheProvider() throws Exception {
        String mail = AppDriver.newEmail();
        AppDriver.member(true, "email", mail, "password", "secret1");
        facebook("fb" + System.nanoTime(), mail);
        awaitToast(login, "البريد الالكتروني مسجل بحساب اخر");
        assertNull(AccessToken.getCurrentAccessToken());
        int toasts = ShadowToast.shownToastCount();
        google("g" + System.nanoTime(), mail, "Sami Nasser");
        AppDriver.await("the second toast", login, () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("البريد الالكتروني مسجل بحساب اخر", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.nextStarted(login));
        assertEquals("", PhoneAndUserData.getUserID(login));
    }

    @Test
    public void socialSignUpMarksMissingFieldsAndShowsTheServersFailure() throws Exception {
        String taken = AppDriver.newEmail();
        AppDriver.member(true, "email", taken, "password", "secret1");
        Social_Signup social = AppDriver.start(Social_Signup.class, new Intent().putExtra("Email", taken).putExtra("Name", "")
                .putExtra("UserId", "fb" + System.nanoTime()).putExtra("Gender", "").putExtra("Birthday", "").putExtra("SocialNetwork", "1"));
        social.findViewById(R.id.social_signup_button).performClick();
        for (int id : new int[]{R.id.social_fullname, R.id.social_phonenumber, R.id.social_birthdate, R.id.social_address}) {
            assertEquals(text(R.string.empty_field), ((EditText) social.findViewById(id)).getError());
        }

        ((EditText) social.findViewById(R.id.social_fullname)).setText("Lina Khoury");
        ((EditText) social.findViewById(R.id.social_phonenumber)).setText("791234567");
        social.findViewById(R.id.social_birthdate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(1999, 11, 31);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("31-12-1999", ((EditText) social.findViewById(R.id.social_birthdate)).getText().toString());
        social.findViewById(R.id.social_address).performClick();
        AppDriver.pickLocation(social, 0, "Jordan", "JO", "Amman", "Rainbow Street");
        social.findViewById(R.id.social_signup_button).performClick();
        awaitToast(social, "البريد الالكتروني مسجل مسبقا");
        assertNull(AppDriver.nextStarted(social));
    }
}

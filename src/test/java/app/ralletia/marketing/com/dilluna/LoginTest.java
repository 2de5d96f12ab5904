package app.ralletia.marketing.com.dilluna;

import static app.ralletia.marketing.com.dilluna.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Activities.Coins_Activity;
import app.ralletia.marketing.com.dilluna.Activities.EnterCode_Activity;
import app.ralletia.marketing.com.dilluna.Activities.Forget_Activity;
import app.ralletia.marketing.com.dilluna.Activities.Login_Activity;
import app.ralletia.marketing.com.dilluna.Activities.Main_Activity;
import app.ralletia.marketing.com.dilluna.Activities.SignUp.SignUp_Activity;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 6, jobs 1, 2 and 5: login, forgotten password, confirmation code; issue 3's app test. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Login_Activity login;
    private EditText email, password;

    @Before
    public void open() {
        login = AppDriver.start(Login_Activity.class);
        email = login.findViewById(R.id.login_username_et);
        password = login.findViewById(R.id.login_password_et);
    }

    private void logIn(String mail, String pass) {
        email.setText(mail);
        password.setText(pass);
        login.findViewById(R.id.login_login_btn).performClick();
    }

    static void awaitToast(Activity shown, String text) {
        AppDriver.await("toast " + text, shown, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String text(int id) {
        return app().getString(id);
    }

    @Test
    public void emptyEmailAndPasswordLengthsAreMarkedAndNothingIsSent() {
        logIn("", "secret1");
        assertEquals(text(R.string.empty_field), email.getError());
        logIn("a@mail.example", "12345");
        assertEquals(text(R.string.over_limit), password.getError());
        password.setError(null);
        logIn("a@mail.example", "x".repeat(41));
        assertEquals(text(R.string.over_limit), password.getError());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAsAToast() throws Exception {
        String mail = AppDriver.newEmail();
        AppDriver.member(true, "email", mail, "password", "right-one");
        logIn(mail, "wrong-one");
        awaitToast(login, "يوجد خطأ بكلمة المرور او كلمة السر");
        assertNull(AppDriver.nextStarted(login));
        assertEquals("", PhoneAndUserData.getUserID(login));
    }

    @Test
    public void confirmedMemberLogsInAndReachesTheCoins() throws Exception {
        String mail = AppDriver.newEmail();
        String id = AppDriver.member(true, "email", mail, "password", "secret1");
        logIn(mail, "secret1");
        Intent next = AppDriver.awaitStarted(login);
        assertEquals(Coins_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, PhoneAndUserData.getUserID(login));
        assertTrue(PhoneAndUserData.isRegesterConfirmed(login));
        assertEquals("1", login.getSharedPreferences("Coins", 0).getString("AddCoin", ""));
        assertTrue(login.isFinishing());
    }

    @Test
    public void unconfirmedMemberEntersTheCodeAndTheLoginCloses() throws Exception {
        String mail = AppDriver.newEmail();
        String id = AppDriver.member(false, "email", mail, "password", "secret1");
        logIn(mail, "secret1");
        awaitToast(login, "لم تتم عملية التاكيد لحد الان");
        Intent next = AppDriver.awaitStarted(login);
        assertEquals(EnterCode_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, PhoneAndUserData.getUserID(login));

        EnterCode_Activity enter = confirm(login, next, id);
        assertTrue(enter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(enter).getResultCode());
        assertTrue(PhoneAndUserData.isRegesterConfirmed(enter));
        assertTrue(login.isFinishing());
    }

    /** The code screen the caller started: a new code is sent, the user types it, confirms and taps the welcome's button. */
    static EnterCode_Activity confirm(Activity caller, Intent started, String id) {
        String before = outbox("code " + id + " ");
        EnterCode_Activity enter = AppDriver.start(EnterCode_Activity.class, started);
        AppDriver.await("a new code", enter, () -> !before.equals(outbox("code " + id + " ")));
        typeCode(enter, outbox("code " + id + " ").split(" ")[3]);
        enter.findViewById(R.id.confirm_code_button).performClick();
        AppDriver.await("the welcome", enter, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_text) != null);
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.welcome), ((TextView) welcome.findViewById(R.id.message_dialog_text)).getText().toString());
        welcome.findViewById(R.id.message_dialog_button).performClick();
        shadowOf(caller).receiveResult(started, shadowOf(enter).getResultCode(), shadowOf(enter).getResultIntent());
        return enter;
    }

    @Test
    public void codeScreenMovesFocusChecksDigitsResendsAndClearsTheIdOnBack() throws Exception {
        String id = AppDriver.member(false, "email", AppDriver.newEmail(), "password", "secret1");
        PhoneAndUserData.setUserID(app(), id);
        EnterCode_Activity enter = AppDriver.start(EnterCode_Activity.class);
        EditText[] digit = digits(enter);
        digit[0].requestFocus();
        for (int i = 0; i < 4; i++) {
            digit[i].setText("1");
            assertTrue("digit " + (i + 2), digit[i + 1].hasFocus());
        }
        digit[3].setText("");
        assertTrue(digit[2].hasFocus());
        enter.findViewById(R.id.confirm_code_button).performClick();
        assertEquals(text(R.string.empty_field), digit[3].getError());
        assertEquals(android.view.View.GONE, enter.findViewById(R.id.enter_code_loading).getVisibility());

        AppDriver.await("the code sent on opening", enter, () -> outbox("code " + id + " ") != null);
        String right = AppDriver.code(id);
        typeCode(enter, (right.charAt(0) == '9' ? "1" : "9") + right.substring(1));
        enter.findViewById(R.id.confirm_code_button).performClick();
        awaitToast(enter, text(R.string.Email_forget_fail));

        String line = outbox("code " + id + " ");
        enter.findViewById(R.id.resend_code).performClick();
        awaitToast(enter, text(R.string.success));
        assertNotEquals(line, outbox("code " + id + " "));

        enter.onBackPressed();
        assertEquals("", PhoneAndUserData.getUserID(app()));
        assertTrue(enter.isFinishing());
    }

    @Test
    public void continueOpensTheMainScreenAndTheLinksOpenSignUpAndForgottenPassword() {
        login.findViewById(R.id.login_sighnup_textview).performClick();
        assertEquals(SignUp_Activity.class.getName(), AppDriver.nextStarted(login).getComponent().getClassName());
        login.findViewById(R.id.Login_forget_btn).performClick();
        assertEquals(Forget_Activity.class.getName(), AppDriver.nextStarted(login).getComponent().getClassName());
        login.findViewById(R.id.login_continue_btn).performClick();
        assertEquals(Main_Activity.class.getName(), AppDriver.nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("", PhoneAndUserData.getUserID(login));
    }

    @Test
    public void forgottenPasswordSendsTheEmailAndShowsTheAnswer() throws Exception {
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
        assertTrue(outbox("reset " + id + " " + known + " ") != null);
    }

    static EditText[] digits(Activity enter) {
        return new EditText[]{enter.findViewById(R.id.code_1), enter.findViewById(R.id.code_2),
                enter.findViewById(R.id.code_3), enter.findViewById(R.id.code_4), enter.findViewById(R.id.code_5)};
    }

    static void typeCode(Activity enter, String code) {
        EditText[] digit = digits(enter);
        for (int i = 0; i < 5; i++) digit[i].setText(code.substring(i, i + 1));
    }

    static String outbox(String containing) {
        try {
            return AppDriver.outbox(containing);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

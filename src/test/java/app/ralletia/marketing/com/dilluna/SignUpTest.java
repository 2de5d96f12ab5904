package app.ralletia.marketing.com.dilluna;

import static app.ralletia.marketing.com.dilluna.LoginTest.awaitToast;
import static app.ralletia.marketing.com.dilluna.LoginTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Activities.Coins_Activity;
import app.ralletia.marketing.com.dilluna.Activities.EnterCode_Activity;
import app.ralletia.marketing.com.dilluna.Activities.SignUp.SignUp_Activity;
import app.ralletia.marketing.com.dilluna.Models.LocationModel;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.Utils.AppSharedData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** Issue 6, jobs 3 and 4: sign-up and the location picker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.PhoneGeocoder.class)
public class SignUpTest {
    private SignUp_Activity signUp;

    @Before
    public void open() {
        AppDriver.fix(31.9539, 35.9106);
        shadowOf(AppDriver.app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        signUp = AppDriver.start(SignUp_Activity.class);
    }

    private EditText field(int id) {
        return signUp.findViewById(id);
    }

    private String pick(float dragDown) {
        field(R.id.signup_address).performClick();
        return AppDriver.pickLocation(signUp, dragDown, "Jordan", "JO", "Amman", "Rainbow Street").getStringExtra("latitude");
    }

    @Test
    public void pickerOpensAtTheFixAndReturnsTheGeocodedPointTheUserMovedTo() {
        AppSharedData.LOCATION_MODEL = new LocationModel(0.0, 0.0);
        assertEquals("31.9539", pick(0));
        double moved = Double.parseDouble(pick(200));
        assertTrue("moved north: " + moved, moved > 31.9539);
        SharedPreferences kept = signUp.getSharedPreferences("Location", 0);
        assertEquals(String.valueOf(moved), kept.getString("Lat", ""));
        assertEquals(35.9106, Double.parseDouble(kept.getString("Long", "")), 1e-9);
        assertEquals("Jordan,Amman,Rainbow Street", kept.getString("Address", ""));
        assertEquals("+962", ((TextView) signUp.findViewById(R.id.signup_phonenumber_iso)).getText().toString());
        assertEquals("Jordan,Amman,Rainbow Street", field(R.id.signup_address).getText().toString());
    }

    @Test
    public void everyEmptyFieldIsMarkedAtOnceAndTheTilesAndPasswordRulesHold() {
        signUp.findViewById(R.id.signup_signup_button).performClick();
        for (int id : new int[]{R.id.signup_fullname, R.id.signup_email, R.id.signup_phonenumber, R.id.signup_birthdate,
                R.id.signup_password, R.id.signup_retypePassword}) {
            assertEquals(text(R.string.empty_field), field(id).getError());
        }
        assertEquals(signUp.getColor(R.color.signup_error),
                ((ColorDrawable) signUp.findViewById(R.id.signup_ginder_layout).getBackground()).getColor());

        signUp.findViewById(R.id.signup_female).performClick();
        assertEquals(signUp.getColor(R.color.Transparent),
                ((ColorDrawable) signUp.findViewById(R.id.signup_ginder_layout).getBackground()).getColor());
        assertEquals(signUp.getColor(R.color.white), ((TextView) signUp.findViewById(R.id.female_text)).getCurrentTextColor());
        signUp.findViewById(R.id.signup_male).performClick();
        assertEquals(signUp.getColor(R.color.white), ((TextView) signUp.findViewById(R.id.male_text)).getCurrentTextColor());
        assertEquals(signUp.getColor(R.color.signup_textcolor), ((TextView) signUp.findViewById(R.id.female_text)).getCurrentTextColor());

        field(R.id.signup_password).setText("12345");
        field(R.id.signup_retypePassword).setText("x".repeat(41));
        signUp.findViewById(R.id.signup_signup_button).performClick();
        assertEquals(text(R.string.over_limit), field(R.id.signup_password).getError());
        assertEquals(text(R.string.over_limit), field(R.id.signup_retypePassword).getError());
    }

    @Test
    public void newMemberSignsUpConfirmsTheCodeAndReachesTheCoins() throws Exception {
        String taken = AppDriver.newEmail(), mail = AppDriver.newEmail();
        AppDriver.member(false, "email", taken, "password", "secret1");
        field(R.id.signup_fullname).setText("Rana Haddad");
        field(R.id.signup_email).setText(taken);
        field(R.id.signup_phonenumber).setText("791234567");
        field(R.id.signup_password).setText("secret1");
        field(R.id.signup_retypePassword).setText("secret2");
        signUp.findViewById(R.id.signup_female).performClick();

        field(R.id.signup_birthdate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar now = Calendar.getInstance();
        assertEquals(new GregorianCalendar(now.get(Calendar.YEAR) - 10, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))
                .getTimeInMillis(), date.getDatePicker().getMaxDate());
        date.updateDate(2000, 0, 7);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("07-01-2000", field(R.id.signup_birthdate).getText().toString());
        pick(0);

        signUp.findViewById(R.id.signup_signup_button).performClick();
        assertEquals("Dose'nt Match With Password", field(R.id.signup_retypePassword).getError());
        field(R.id.signup_retypePassword).setText("secret1");
        signUp.findViewById(R.id.signup_signup_button).performClick();
        awaitToast(signUp, "البريد الالكتروني مسجل مسبقا");

        field(R.id.signup_email).setText(mail);
        signUp.findViewById(R.id.signup_signup_button).performClick();
        Intent code = AppDriver.awaitStarted(signUp);
        assertEquals(EnterCode_Activity.class.getName(), code.getComponent().getClassName());
        String id = AppDriver.outbox(" " + mail + " ").split(" ")[1];
        assertEquals(id, PhoneAndUserData.getUserID(signUp));
        JSONObject sent = AppDriver.post("http://members.example/MemberView.ashx", "id", id).getJSONArray("item").getJSONObject(0);
        assertEquals("Rana Haddad|+962 791234567|07-01-2000|female|Jordan,Amman,Rainbow Street", String.join("|",
                sent.getString("name"), sent.getString("phone"), sent.getString("birthdate"), sent.getString("gender"), sent.getString("address")));

        LoginTest.confirm(signUp, code, id);
        Intent next = AppDriver.awaitStarted(signUp);
        assertEquals(Coins_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(signUp.isFinishing());
    }
}

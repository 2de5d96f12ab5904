/*
 * Collects a sign-up form, checks it, and posts it as a multipart request on a background task to
 * create a member account. onCreate binds the views and fonts, and onResume wires the click
 * listeners and asks for high-accuracy location settings. The address picker, started with request
 * code 600, returns the country ISO, the country code label and the address through
 * onActivityResult. The address, latitude and longitude that are sent are read from the "Location"
 * preferences, not from the form. On a "success" reply the user ID is stored and the push token is
 * updated, then the code-entry screen opens with CONFIRM_CODE, whose result leads either to the
 * coins screen or to closing this screen.
 */
package app.ralletia.marketing.com.dilluna.Activities.SignUp;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ralletia.marketing.com.dilluna.Activities.Coins_Activity;
import app.ralletia.marketing.com.dilluna.Activities.EnterCode_Activity;
import app.ralletia.marketing.com.dilluna.Activities.Location_Activity;
import app.ralletia.marketing.com.dilluna.HttpRequests.UpdateToken_Request;
import app.ralletia.marketing.com.dilluna.Others.CustomFonts_Ar_En;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.R;
import app.ralletia.marketing.com.dilluna.Utils.Views.RoundedImageview;
import app.ralletia.marketing.com.dilluna.services.LocationListenerk;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The form values, the gender selection state and the picked country live in fields of the
 * activity, so the click listeners, the result handler and the background task share them.
 */
public class SignUp_Activity extends AppCompatActivity {
    /**
     * Request code for the code-entry screen started after a successful sign-up. onActivityResult
     * matches this number to choose between opening the coins screen and finishing.
     */
    private static final int CONFIRM_CODE = 391;
    private RelativeLayout main_layout;
    private EditText Name, Email, Phone, birthDate, Address;
    private EditText Password, retypePassword;
    private Button signUp;
    private LinearLayout genderLayout;
    private TextView male_text, female_text, phoneNumIso;
    private RelativeLayout female, male;
    private RoundedImageview profilePic;

    /**
     * Count taps on each gender button in a row, and a tap on one button resets the other's count.
     * Male_Female animates only when the tapped button's count is exactly 1. For example, male
     * then male gives countDoubleMale 2, so the second tap keeps Gender "1" but replays no
     * transition.
     */
    int countDoubleMale = 0, countDoubleFemale = 0;
    /**
     * Gender holds the picked button, "0" for female and "1" for male, and stays "" until one is
     * tapped. The lowercase fields hold the values the last sign-up tap accepted.
     */
    String name = "", email = "", phone = "", address = "", gender = "", birthday = "", password = "", rePassword = "", Gender = "";
    private TransitionDrawable transitionMale, transitionFemale;
    private Drawable drawableMale, drawableFemale;
    /**
     * maleTransition and femaleTransition record that a background fade was started, so the other
     * button's branch knows to reverse it. genderError marks the error colour set by a sign-up tap
     * with no gender chosen.
     */
    boolean maleTransition, femaleTransition, genderError, profilePictureChanged, picClicked;
    /**
     * Country ISO code from the location picker, which the request sends as "countrycode".
     * onSaveInstanceState keeps it and onCreate restores it.
     */
    String Iso;
    String language;
    SharedPreferences prefsFirst;
    private ProgressDialog nDialog;
    String mCurrentPhotoPath;
    /**
     * When non-null, the request attaches this file as the photo part. Otherwise it sends an empty
     * photo field.
     */
    File finalFile;
    LocationListenerk listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // The stored language, "en" by default, picks the typefaces CustomFonts_Ar_En hands out.
        SharedPreferences sharePre = getSharedPreferences("Language", Context.MODE_PRIVATE);
        language = sharePre.getString("language", "en");
        Name = findViewById(R.id.signup_fullname);
        Email = findViewById(R.id.signup_email);
        Phone = findViewById(R.id.signup_phonenumber);
        birthDate = findViewById(R.id.signup_birthdate);
        Address = findViewById(R.id.signup_address);
        Password = findViewById(R.id.signup_password);
        retypePassword = findViewById(R.id.signup_retypePassword);
        signUp = findViewById(R.id.signup_signup_button);
        genderLayout = findViewById(R.id.signup_ginder_layout);
        female = findViewById(R.id.signup_female);
        male = findViewById(R.id.signup_male);

        female_text = findViewById(R.id.female_text);
        male_text = findViewById(R.id.male_text);
        ImageView female_image = findViewById(R.id.female_image);
        ImageView male_image = findViewById(R.id.male_image);
        main_layout = findViewById(R.id.signup_main_layout);
        profilePic = findViewById(R.id.signup_profilepic);

        phoneNumIso = findViewById(R.id.signup_phonenumber_iso);
        // A recreated screen keeps the picked country with the address, which restores itself.
        if (savedInstanceState != null) {
            Iso = savedInstanceState.getString("iso");
            phoneNumIso.setText(savedInstanceState.getCharSequence("countryCode"));
        }
        CustomFonts_Ar_En customFonts = new CustomFonts_Ar_En(this, language);
        Name.setTypeface(customFonts.regular_Typeface());
        Email.setTypeface(customFonts.regular_Typeface());
        Phone.setTypeface(customFonts.regular_Typeface());
        birthDate.setTypeface(customFonts.regular_Typeface());
        Address.setTypeface(customFonts.regular_Typeface());
        Password.setTypeface(customFonts.regular_Typeface());
        retypePassword.setTypeface(customFonts.regular_Typeface());
        male_text.setTypeface(customFonts.regular_Typeface());
        female_text.setTypeface(customFonts.regular_Typeface());

        // Both gender backgrounds must be TransitionDrawables, or these casts throw
        // ClassCastException. Starting a transition fades to the selected look, and reversing it
        // fades back.
        transitionMale = (TransitionDrawable) male.getBackground();
        transitionFemale = (TransitionDrawable) female.getBackground();
        // The current drawables of the two icons are kept so that Male_Female can retint them
        // white or in the unselected colour.
        drawableMale = male_image.getDrawable().getCurrent();
        drawableFemale = female_image.getDrawable().getCurrent();
        maleTransition = false;
        femaleTransition = false;
        genderError = false;
        profilePictureChanged = false;
        picClicked = false;
        // Only installs the birth date click listener; the picker opens on tap.
        GetDate();

        // The male label and icon start in the unselected colour, the same colour Male_Female
        // gives whichever button is not picked.
        male_text.setTextColor(getResources().getColor(R.color.signup_textcolor));
        DrawableCompat.setTint(drawableMale, ContextCompat.getColor(SignUp_Activity.this, R.color.signup_textcolor));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, each time building and connecting a new API client that the
        // answer disconnects.
        displayLocationSettingsRequest();

        // Each female tap sets Gender to "0" and shows the female placeholder in the profile
        // picture, even when the visual switch in Male_Female is skipped.
        female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countDoubleMale = 0;
                countDoubleFemale += 1;
                Gender = "0";
                Male_Female();
                Glide.with(SignUp_Activity.this)
                        .load(R.drawable.user_female)
                        .into(profilePic);
            }
        });

        // Mirror of the female listener: Gender becomes "1" and the male placeholder is shown.
        male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countDoubleFemale = 0;
                countDoubleMale += 1;
                Gender = "1";
                Male_Female();
                Glide.with(SignUp_Activity.this)
                        .load(R.drawable.user_male)
                        .into(profilePic);
            }
        });


        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SignUp Process ====================================================================================================================================
                // The address is taken as it is, without validation
                address = Address.getText().toString();
                // Only what this tap accepts is sent: a field that fails below stays empty.
                name = email = phone = gender = birthday = password = rePassword = "";

                if (Name.getText().toString().length() == 0) {
                    Name.setError(getResources().getString(R.string.empty_field));
                } else {
                    name = Name.getText().toString();
                }
                if (Email.getText().toString().length() == 0) {
                    Email.setError(getResources().getString(R.string.empty_field));
                } else {
                    email = Email.getText().toString();
                }
                if (Phone.getText().toString().length() == 0) {
                    Phone.setError(getResources().getString(R.string.empty_field));
                } else {
                    // The phone sent is the country code label, a space, and the number. For
                    // example, "+1" and "5551234" give "+1 5551234".
                    phone = phoneNumIso.getText() + " " + Phone.getText().toString();
                }
                // With no gender chosen, the whole gender row gets the error colour. Male_Female
                // clears it on the next accepted tap.
                if (Gender.length() == 0) {
                    genderLayout.setBackgroundColor(getResources().getColor(R.color.signup_error));
                    genderError = true;
                } else {
                    gender = Gender;
                }
                if (birthDate.getText().toString().length() == 0) {
                    birthDate.setError(getResources().getString(R.string.empty_field));
                } else {
                    birthday = birthDate.getText().toString();
                }
                // Whitespace-only text counts as empty. The 6 to 40 character range is checked on
                // the untrimmed text, so 5 characters or 41 characters get the over_limit error.
                if (Password.getText().toString().trim().length() == 0) {
                    Password.setError(getResources().getString(R.string.empty_field));
                } else if (Password.getText().toString().length() >= 6 &&
                        Password.getText().toString().length() <= 40) {
                    password = Password.getText().toString();
                } else {
                    Password.setError(getResources().getString(R.string.over_limit));
                }
                if (retypePassword.getText().toString().trim().length() == 0) {
                    retypePassword.setError(getResources().getString(R.string.empty_field));
                } else if (retypePassword.getText().toString().length() >= 6 &&
                        retypePassword.getText().toString().length() <= 40) {
                    rePassword = retypePassword.getText().toString();
                } else {
                    retypePassword.setError(getResources().getString(R.string.over_limit));
                }
                // The request is sent only when every collected value is non-empty. A failed check
                // above leaves its value empty and sets an error on the field.
                if (!name.isEmpty() && !email.isEmpty() && !phone.isEmpty()
                        && !address.isEmpty() && !gender.isEmpty() && !birthday.isEmpty()
                        && !password.isEmpty() && !rePassword.isEmpty()) {
                    // The comparison is exact and case-sensitive, and runs before the trim below.
                    if (password.equals(rePassword))
                    {
                        // Token and player ID come from the "authorization" preferences, and a
                        // missing key gives "".
                        prefsFirst = getSharedPreferences("authorization", MODE_PRIVATE);
                        String token = prefsFirst.getString("token", "");
                        String playerID = prefsFirst.getString("playerid", "");
                        try {
                            // Latitude, longitude and address sent are whatever the "Location"
                            // preferences hold, with "" for any missing key. The text in the
                            // Address field is used only for the non-empty check.
                            SharedPreferences pre = getSharedPreferences("Location", MODE_PRIVATE);
                            String adr = pre.getString("Address", "");
                            String latitude = pre.getString("Lat", "");
                            String longitude = pre.getString("Long", "");
                            password = password.trim();
                            phone = phone.trim();
                            // Send a POST HTTP request to create the user account
                            new httprequest(name, password, email, birthday, latitude, longitude, gender, phone, adr, token, playerID, finalFile).execute();
                            nDialog = new ProgressDialog(SignUp_Activity.this);
                            nDialog.setMessage("Loading..");
                            nDialog.setIndeterminate(false);
                            nDialog.setCancelable(true);
                            nDialog.show();
                        } catch (Exception e) {
                        }
                    } else {
                        retypePassword.setError("Dose'nt Match With Password");
                    }
                }
            }
        });

        // Opens the location picker
        Address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the typed number in the "Location" preferences before the picker opens,
                // but only when the field is not empty.
                if (!Phone.getText().toString().isEmpty()) {
                    SharedPreferences preferences = getSharedPreferences("Location", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("PhoneNumber", Phone.getText().toString());
                    editor.apply();
                }
                Intent intent = new Intent(SignUp_Activity.this, Location_Activity.class);
                // Request code 600 is what onActivityResult matches to read the ISO, the country
                // code and the address.
                startActivityForResult(intent, 600);
            }
        });
        main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private void GetDate() {
        // The date is read once, when onCreate calls GetDate, so both the picker's start date and
        // the ten-year limit use the day the screen was created.
        final Calendar c = GregorianCalendar.getInstance(Locale.UK);
        // on below line we are getting
        // our day, month and year.
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        birthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // creating a variable for our
                // date picker dialog.
                DatePickerDialog datePickerDialog = new DatePickerDialog(SignUp_Activity.this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, final int year,
                                          final int monthOfYear, final int dayOfMonth) {
                        // on below line we are setting date to our text view.
                        final Calendar c1 = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.UK);
                        final Calendar data = Calendar.getInstance();
                        data.setTimeInMillis(c1.getTimeInMillis());
                        final String date_selected = dateFormat.format(data.getTime());
                        // Clears the empty-field error a sign-up tap may have set on this field.
                        birthDate.setError(null);
                        birthDate.setText(date_selected);
                    }
                }, year, month, day);
                // The latest selectable birth date is ten years ago.
                GregorianCalendar cal = new GregorianCalendar(year - 10, month, day);
                datePickerDialog.getDatePicker().setMaxDate(cal.getTimeInMillis());
                // Before Lollipop the dialog window gets a transparent background. On later
                // releases the title is cleared instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                } else {
                    datePickerDialog.setTitle("");
                }
                datePickerDialog.show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the picker changes the ISO, the country code label and the
        // address text. A cancelled pick keeps the earlier values.
        if (requestCode == 600 && resultCode == RESULT_OK) {
            if (data.getExtras() != null) {
                Iso = data.getStringExtra("iso");
                phoneNumIso.setText(data.getStringExtra("countryCode"));
                Address.setText(data.getStringExtra("address"));
            }
        }
        // An OK from code entry opens the coins screen with NEW_TASK and CLEAR_TOP and closes this
        // one. Any other result, such as backing out, also finishes this screen.
        if (requestCode == CONFIRM_CODE) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(SignUp_Activity.this, Coins_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            } else {
                finish();
            }
        }
    }

    /**
     * Switches the visual selection to the button just tapped, but only on its first tap in a row.
     * It reverses the other button's fade if that one was started, clears the gender error colour,
     * fades in the tapped background, and turns its label and icon white while the other goes back
     * to the unselected colour.
     */
    private void Male_Female() {

        if (Gender.equals("0") && countDoubleFemale == 1 && countDoubleMale == 0) {


            // Reverses the male background only if it was started earlier, so the male button
            // fades back to its unselected look.
            if (maleTransition)
                transitionMale.reverseTransition(300);

            if (genderError) {
                genderError = false;
                genderLayout.setBackgroundColor(getResources().getColor(R.color.Transparent));
            }

            // A 300 ms fade to the selected female background.
            transitionFemale.startTransition(300);

            female_text.setTextColor(getResources().getColor(R.color.white));
            male_text.setTextColor(getResources().getColor(R.color.signup_textcolor));
            DrawableCompat.setTint(drawableFemale, ContextCompat.getColor(SignUp_Activity.this, R.color.white));
            DrawableCompat.setTint(drawableMale, ContextCompat.getColor(SignUp_Activity.this, R.color.signup_textcolor));

            femaleTransition = true;
        } else if (Gender.equals("1") && countDoubleFemale == 0 && countDoubleMale == 1) {
            // Same reverse as in the female branch, applied to the female button.
            if (femaleTransition)
                transitionFemale.reverseTransition(300);

            if (genderError) {
                genderError = false;
                genderLayout.setBackgroundColor(getResources().getColor(R.color.Transparent));
            }

            transitionMale.startTransition(300);

            male_text.setTextColor(getResources().getColor(R.color.white));
            female_text.setTextColor(getResources().getColor(R.color.signup_textcolor));
            DrawableCompat.setTint(drawableMale, ContextCompat.getColor(SignUp_Activity.this, R.color.white));
            DrawableCompat.setTint(drawableFemale, ContextCompat.getColor(SignUp_Activity.this, R.color.signup_textcolor));

            maleTransition = true;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The address EditText restores its own text, so only the ISO and the country code label,
        // which are not form input, are saved here.
        outState.putString("iso", Iso);
        outState.putCharSequence("countryCode", phoneNumIso.getText());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the stored photo path whenever the screen leaves the foreground.
        mCurrentPhotoPath = "";
    }

    // Sends the sign-up request to the server to create a new user
    private class httprequest extends AsyncTask<String, String, String> {
        /**
         * These fields shadow the activity's fields of the same names, so inside the task Name,
         * Phone and the rest are the strings passed in. Iso is still the activity's field, read
         * when the request is built.
         */
        String Name, Email, Password, Phone, Birthday, Gender, Latitude, Longitude, Address, Token, PlayerID;
        String res;
        File imagearray;

        public httprequest(String Name, String Password, String Email, String Birthday, String Latitude, String Longitude, String Gender, String Phone, String Address, String Token, String PlayerID, File imagearray) {
            this.Name = Name;
            this.Password = Password;
            this.Email = Email;
            this.Birthday = Birthday;
            this.Latitude = Latitude;
            this.Longitude = Longitude;
            this.Gender = Gender;
            this.Phone = Phone;
            this.Address = Address;
            this.Token = Token;
            this.PlayerID = PlayerID;
            this.imagearray = imagearray;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                OkHttpClient client = new OkHttpClient();
                client.newBuilder().build();
                if (imagearray != null) {
                    RequestBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("name", Name)
                            .addFormDataPart("email", Email)
                            .addFormDataPart("password", Password)
                            .addFormDataPart("phone", Phone)
                            .addFormDataPart("birthdate", Birthday)
                            .addFormDataPart("gender", Gender)
                            .addFormDataPart("latitude", Latitude)
                            .addFormDataPart("longitude", Longitude)
                            .addFormDataPart("address", Address)
                            .addFormDataPart("fcmToken", Token)
                            .addFormDataPart("onesignalplayerid", PlayerID)
                            .addFormDataPart("countrycode", Iso)
                            .addFormDataPart("photo", imagearray.getName(),RequestBody.create(MediaType.parse("image/*"), imagearray))
                            .build();
                    Request request = new Request.Builder().url("https://members.example/MemberAdd.ashx").post(requestBody).build();
                    // execute blocks on this background thread. Any exception, including a network
                    // failure, lands in the catch below and leaves res null.
                    Response response = client.newCall(request).execute();
                    res = response.body().string();
                } else {
                    RequestBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("name", Name)
                            .addFormDataPart("email", Email)
                            .addFormDataPart("password", Password)
                            .addFormDataPart("phone", Phone)
                            .addFormDataPart("birthdate", Birthday)
                            .addFormDataPart("gender", Gender)
                            .addFormDataPart("latitude", Latitude)
                            .addFormDataPart("longitude", Longitude)
                            .addFormDataPart("address", Address)
                            .addFormDataPart("fcmToken", Token)
                            .addFormDataPart("onesignalplayerid", PlayerID)
                            .addFormDataPart("countrycode", Iso)
                            .addFormDataPart("photo", "")
                            .build();
                    Request request = new Request.Builder().url("https://members.example/MemberAdd.ashx").post(requestBody).build();
                    Response response = client.newCall(request).execute();
                    res = response.body().string();
                }
            } catch (Exception ignored) {
            }
            // Returns null when the call threw, which onPostExecute turns into the connection
            // message.
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            JSONObject jObj;
            // Every field defaults to "", so a key that is absent or null in the reply leaves its
            // value empty.
            String id = "", name = "";
            String date = "";
            String responseId = "", image = "";
            String message = "";
            String status = "";
            if (result != null) {
                try {
                    jObj = new JSONObject(result);
                    // status is required. If it is missing, getString throws and the catch
                    // dismisses the dialog and shows the connection message. status stays "", so
                    // neither branch below runs.
                    status = jObj.getString("status");
                    if (jObj.has("id") && !jObj.isNull("id")) {
                        responseId = jObj.getString("id");
                    }
                    if (jObj.has("message") && !jObj.isNull("message")) {
                        message = jObj.getString("message");
                    }
                    if (jObj.has("name") && !jObj.isNull("name")) {
                        name = jObj.getString("name");
                    }
                    if (jObj.has("date") && !jObj.isNull("date")) {
                        date = jObj.getString("date");
                    }
                    if (jObj.has("photo") && !jObj.isNull("photo")) {
                        image = jObj.getString("photo");
                    }
                } catch (JSONException e) {
                    nDialog.dismiss();
                    Toast.makeText(SignUp_Activity.this, getResources().getString(R.string.signup_connection), Toast.LENGTH_SHORT).show();
                }
                // The id from the reply becomes the stored user ID; it is "" if the key is absent.
                id = responseId;
                // Only "failed" and "success" are acted on. On "failed", the server's message is
                // shown as is.
                if (status.equals("failed")) {
                    nDialog.dismiss();
                    Toast.makeText(SignUp_Activity.this, message, Toast.LENGTH_SHORT).show();
                } else if (status.equals("success")) {
                    try {
                        // Token and player ID are read again through PhoneAndUserData, not from
                        // the preferences read when the request was built.
                        String Token = PhoneAndUserData.getPhoneToken(getBaseContext());
                        String PlayerID = PhoneAndUserData.getPlayerID(getBaseContext());
                        // Store the new user ID
                        PhoneAndUserData.setUserID(SignUp_Activity.this, id);
                        // Records a social ID of "0" for the account created here.
                        PhoneAndUserData.setSocialID(SignUp_Activity.this, "0");
                        // OnDone and onFail do the same thing, so the code-entry screen opens
                        // whether or not the token update succeeds.
                        new UpdateToken_Request(SignUp_Activity.this, Token, id, PlayerID, new UpdateToken_Request.OnTokenUpdateDone() {
                            @Override
                            public void OnDone() {
                                nDialog.dismiss();
                                Intent intent = new Intent(SignUp_Activity.this, EnterCode_Activity.class);
                                startActivityForResult(intent, CONFIRM_CODE);
                            }

                            @Override
                            public void onFail() {
                                nDialog.dismiss();
                                Intent intent = new Intent(SignUp_Activity.this, EnterCode_Activity.class);
                                startActivityForResult(intent, CONFIRM_CODE);
                            }
                        });
                        // Shows the server's message straight away, while the token update is
                        // still running.
                        Toast.makeText(SignUp_Activity.this, message, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        nDialog.dismiss();

                    }
                }
            } else {
                // A null result means the HTTP call threw or gave no body, so the connection
                // message is shown.
                try {
                    nDialog.dismiss();
                    Toast.makeText(SignUp_Activity.this, getResources().getString(R.string.signup_connection), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        }

    }

    // Converts dp to pixels
    public static float pxFromDp(final Context context, final float dp) {
        // Multiplies by the screen density. For example, 16 dp at density 2.0 gives 32 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Builds and connects a client, then checks whether the device settings allow high-accuracy
     * updates every 10 s, at most every 5 s. setAlwaysShow(true) asks for the settings dialog to
     * be shown when a change is needed.
     */
    private void displayLocationSettingsRequest() {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                // The client is needed only for this one check, so it is disconnected as soon as
                // the answer arrives.
                googleApiClient.disconnect();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Asks the user to enable location. The answer comes back to
                            // onActivityResult under request code 0x000C, which matches neither of
                            // its branches. SUCCESS and any other status code do nothing.
                            status.startResolutionForResult(SignUp_Activity.this, 0x000C);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                }
            }
        });
    }
}

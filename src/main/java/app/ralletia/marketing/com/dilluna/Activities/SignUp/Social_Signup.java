/*
 * Collects the remaining profile details for a user arriving from a social login and registers
 * them with a server. Intent extras prefill the name, phone, gender and birthdate. The address
 * field opens Location_Activity, whose result supplies the address, dial code, ISO value and
 * coordinates. The gender buttons animate TransitionDrawable backgrounds, guarded by two tap
 * counters, and a date picker fills the birthdate. On submit the fields are validated and a
 * background task posts a multipart form. A success reply stores the user id and flags, then runs
 * a visit request and a token update before opening Main_Activity.
 */
package app.ralletia.marketing.com.dilluna.Activities.SignUp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ralletia.marketing.com.dilluna.Activities.Location_Activity;
import app.ralletia.marketing.com.dilluna.Activities.Main_Activity;
import app.ralletia.marketing.com.dilluna.HttpRequests.MemberVisit_HttpRequest;
import app.ralletia.marketing.com.dilluna.HttpRequests.UpdateToken_Request;
import app.ralletia.marketing.com.dilluna.Others.CustomFonts_Ar_En;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.R;
import app.ralletia.marketing.com.dilluna.Utils.AppSharedData;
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

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Social_Signup extends AppCompatActivity {
    private EditText Name, Phone, Birthdate, Address;
    private Button signup,cancle;
    private RelativeLayout female, male,main_layout;
    private RoundedImageview profilepic;
    private ProgressBar loading;
    /**
     * Gender holds "0" for female and "1" for male. It stays empty until a button or an intent
     * extra picks one, and submit treats an empty value as missing.
     */
    private String Gender = "", mPhone;
    private TransitionDrawable transitionMale, transitionFemale;
    private Drawable drawableMale, drawableFemale;
    private TextView phoneNum_iso, male_text, female_text;
    private LinearLayout genderLayout;
    private boolean maleTransition, femaleTransition, genderError;
    /**
     * Tap counters for the gender buttons. A tap raises its own counter and zeroes the other, so
     * Male_Female only animates when the tapped side's counter is exactly 1.
     */
    private int countDoubleMale = 0, countDoubleFemale = 0;
    /**
     * sGender is built by concatenating the extra with "", so an absent extra becomes the text
     * "null" rather than a null reference.
     */
    private String socialnetwork,sEmail,sUserId,sGender;
    /**
     * The ISO value returned by Location_Activity. Submit replaces a null or empty value with
     * "000".
     */
    String Iso;
    /**
     * "0.0" means no coordinate has arrived yet. Submit checks for that value before falling back
     * to AppSharedData.LOCATION_MODEL.
     */
    private String sLat="0.0", sLong="0.0";
    private Calendar myCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_signup);
        loading = (ProgressBar) findViewById(R.id.progressBarsocial);
        Name = (EditText) findViewById(R.id.social_fullname);
        Phone = (EditText) findViewById(R.id.social_phonenumber);
        Birthdate = (EditText) findViewById(R.id.social_birthdate);
        Address = (EditText) findViewById(R.id.social_address);
        signup = (Button) findViewById(R.id.social_signup_button);
        cancle = (Button) findViewById(R.id.social_cancle_button);
        genderLayout = (LinearLayout) findViewById(R.id.social_ginder_layout);
        female = (RelativeLayout) findViewById(R.id.social_female);
        male = (RelativeLayout) findViewById(R.id.social_male);
        female_text = (TextView) findViewById(R.id.social_female_text);
        male_text = (TextView) findViewById(R.id.social_male_text);
        ImageView img_female = (ImageView) findViewById(R.id.social_female_image);
        ImageView img_male = (ImageView) findViewById(R.id.social_male_image);
        profilepic = (RoundedImageview) findViewById(R.id.social_profilepic);
        main_layout = (RelativeLayout) findViewById(R.id.Social_Main_Layout);

        phoneNum_iso = (TextView) findViewById(R.id.social_phonenumber_iso);
        String language = PhoneAndUserData.PhoneLanguage(this,false);
        CustomFonts_Ar_En fonts = new CustomFonts_Ar_En(this,language);
        Name.setTypeface(fonts.regular_Typeface());
        Phone.setTypeface(fonts.regular_Typeface());
        Birthdate.setTypeface(fonts.regular_Typeface());
        Address.setTypeface(fonts.regular_Typeface());
        male_text.setTypeface(fonts.regular_Typeface());
        female_text.setTypeface(fonts.regular_Typeface());

        // These casts require the male and female layout backgrounds to be TransitionDrawable
        // resources; any other background type throws ClassCastException.
        transitionMale = (TransitionDrawable) male.getBackground();
        transitionFemale = (TransitionDrawable) female.getBackground();
        // getCurrent() gives the drawable actually shown, which Male_Female tints white or the
        // text colour to match the selected button.
        drawableMale = img_male.getDrawable().getCurrent();
        drawableFemale = img_female.getDrawable().getCurrent();
        maleTransition = false;
        femaleTransition = false;
        genderError = false;

        // Asks LocationListenerk for a location from the network provider while the form is being
        // filled.
        LocationListenerk locationListenerk = new LocationListenerk(this);
        locationListenerk.getLocation(LocationManager.NETWORK_PROVIDER);


       Glide.with(this).load(R.drawable.profile_image).into(profilepic);
        // Runs after the views and transition drawables are bound, because getintent may call
        // Male_Female, which uses them.
        getintent();
        loading.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Shows the hint for 4000 ms each time the screen resumes.
        Snackbar.make(main_layout,getResources().getString(R.string.signup_snakbar),4000).show();

        // Replaces the Address listener set in getintent with the same behaviour on every resume.
        Address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the typed number to the "Location" preferences before the location screen
                // opens, and only when the field is not empty.
                if(!Phone.getText().toString().isEmpty()) {

                    SharedPreferences preferences = getSharedPreferences("Location",MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("PhoneNumber",Phone.getText().toString());
                    editor.apply();

                }
                Intent intent = new Intent(Social_Signup.this, Location_Activity.class);
                // Request code 600 is the only code onActivityResult handles.
                startActivityForResult(intent, 600);
            }
        });

        sGender = getIntent().getStringExtra("Gender") + "";
        socialnetwork = getIntent().getStringExtra("SocialNetwork");
        // The Gender.isEmpty() check keeps a choice already made by getintent or by a tap. An
        // absent extra reads as "null", which matches neither branch and leaves Gender empty.
        if (Gender.isEmpty() && sGender.equals("male")) {
            countDoubleFemale = 0;
            countDoubleMale++;
            Gender = "1";
            Male_Female();
        } else if (Gender.isEmpty() && sGender.equals("female")) {
            countDoubleMale = 0;
            countDoubleFemale++;
            Gender = "0";
            Male_Female();
        }


        GetDate();
        // Runs on every resume, so the location settings dialog can appear again after returning
        // to this screen.
        displayLocationSettingsRequest();


        //********************************Gender************************************//
        female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countDoubleMale = 0;
                countDoubleFemale++;
                Gender = "0";
                Male_Female();
                Glide.with(Social_Signup.this).load(R.drawable.user_female).into(profilepic);

            }
        });

        // Mirror of the female listener: Gender becomes "1" and the male picture is shown.
        male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countDoubleFemale = 0;
                countDoubleMale++;
                Gender = "1";
                Male_Female();
                Glide.with(Social_Signup.this).load(R.drawable.user_male).into(profilepic);
            }
        });


        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name, phone, gender, birthdate;
                name = Name.getText().toString();
                mPhone = Phone.getText().toString();
                gender = Gender;
                birthdate = Birthdate.getText().toString();
                String err = getResources().getString(R.string.empty_field);

                // Each empty field is flagged separately, so one tap shows every missing value at
                // once, not just the first.
                if (Name.getText().toString().length() == 0) {
                    Name.setError(err);
                }
                if (Phone.getText().toString().length() == 0) {
                    Phone.setError(err);
                }
                if (Gender.length() == 0) {
                    // The red gender background stays until Male_Female clears it on the next
                    // valid selection.
                    genderLayout.setBackgroundColor(getResources().getColor(R.color.signup_error));
                    genderError = true;
                }
                if (Birthdate.getText().toString().length() == 0) {
                    Birthdate.setError(err);
                }

                if(Iso == null || Iso.isEmpty()){
                    Iso = "000";
                }

                String add = Address.getText().toString();
                if(add.trim().isEmpty()){
                    Address.setError(err);
                }else {
                    // The shared location model is used only when the address is filled but no
                    // coordinate came back from Location_Activity (sLat still "0.0") and the model
                    // has a non-zero latitude.
                    if(sLat != null && sLong != null) {
                        if (sLat.equals("0.0") && AppSharedData.LOCATION_MODEL != null && AppSharedData.LOCATION_MODEL.getLatitude() != 0) {
                            sLat = String.valueOf(AppSharedData.LOCATION_MODEL.getLatitude());
                            sLong = String.valueOf(AppSharedData.LOCATION_MODEL.getLongitude());
                        }
                    }
                }

                // The request is sent only when all five fields are non-empty; otherwise the
                // errors set above remain visible.
                if (name.length() > 0 && mPhone.length() > 0 && gender.length() > 0 && birthdate.length() > 0 && !add.trim().isEmpty() && sLat != null && sLong != null) {
                    try {
                        loading.setVisibility(View.VISIBLE);
                        // Joins the dial code from Location_Activity and the typed number, then
                        // trims. For example "+20" and "1001234567" give "+20 1001234567"; with no
                        // dial code the leading space is trimmed away.
                        mPhone = phoneNum_iso.getText()+" "+Phone.getText().toString();
                        mPhone = mPhone.trim();
                        // Device token and player id are read at submit time, so the server gets
                        // the values current when the user taps sign up.
                        httprequest preq = new httprequest(socialnetwork,sUserId, sEmail,name, birthdate, sLat, sLong, gender, mPhone , add, PhoneAndUserData.getPhoneToken(Social_Signup.this), PhoneAndUserData.getPlayerID(Social_Signup.this),Iso);
                        preq.execute();
                    } catch (Exception e) {
                    }

                }
                else if (birthdate.length() == 0) {
                    Birthdate.setError(err);

                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Prefills the form from the launching intent and attaches the Address listener before
     * onResume runs.
     */
    private void getintent(){
        Address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Phone.getText().toString().isEmpty()) {

                    SharedPreferences preferences = getSharedPreferences("Location",MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("PhoneNumber",Phone.getText().toString());
                    editor.apply();

                }
                Intent intent = new Intent(Social_Signup.this, Location_Activity.class);
                startActivityForResult(intent, 600);
            }
        });
        if (getIntent().getExtras() != null) {
            // Keys read with getStringExtra plus "" become "null" when absent, while those read
            // with getString(key, "") become empty.
            socialnetwork = getIntent().getStringExtra("SocialNetwork") + "";
            String name = getIntent().getExtras().getString("Name", "");
            sUserId = getIntent().getStringExtra("UserId") + "";
            String phone = getIntent().getExtras().getString("Phone", "");
            sEmail = getIntent().getStringExtra("Email") + "";
            sGender = getIntent().getStringExtra("Gender") + "";
            String birthdate = getIntent().getExtras().getString("Birthday", "");
            String photo = getIntent().getStringExtra("Photo") + "";

            if (!name.isEmpty()) Name.setText(name);
            if (phone != null || !phone.isEmpty()) {
                // A number containing "+" replaces the field text; any other number is appended to
                // what the field already holds.
                if(phone.contains("+")) {
                    Phone.setText(phone);
                }else {
                    Phone.append(phone);
                }
            }
            // Any value other than "female", including "null" when the extra is absent, selects
            // male here.
            if (sGender.equals("female")) {
                countDoubleMale = 0;
                countDoubleFemale++;
                Gender = "0";
                Male_Female();
            } else {
                countDoubleFemale = 0;
                countDoubleMale++;
                Gender = "1";
                Male_Female();
            }
            if(!birthdate.isEmpty())Birthdate.setText(birthdate);

        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the Location_Activity result with RESULT_OK is used; the code 12 result from the
        // settings dialog falls through unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 600) {
            if(data.getExtras() != null){
                Iso = data.getStringExtra("iso");
                phoneNum_iso.setText(data.getStringExtra("countryCode"));
                Address.setText(data.getStringExtra("address"));
                // Concatenation with "" turns a missing extra into the string "null". That value
                // is neither null nor "0.0", so submit sends it as is.
                sLat = ""+data.getStringExtra("latitude");
                sLong = ""+data.getStringExtra("longitude");

            }
        }
    }

    //***********************enable gps*********************************//
    private void displayLocationSettingsRequest() {
        // A new client is built and connected for each check and disconnected inside the callback
        // once the result arrives.
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(Social_Signup.this)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        // High accuracy with a 10 s interval and 5 s fastest interval is the request whose
        // settings are checked; no location updates are requested here.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // setAlwaysShow asks Play services to show the enable dialog whenever location settings do
        // not satisfy the request.
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final Status status = result.getStatus();
                googleApiClient.disconnect();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Shows the system dialog to turn location on. Its result arrives with
                            // request code 12 in onActivityResult, which takes no action for it.
                            status.startResolutionForResult(Social_Signup.this, 12);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                }
            }
        });
    }

    //***********************Gender onClick********************************//
    private void Male_Female() {
        // Runs only on the first tap after switching sides. A repeat tap on female raises
        // countDoubleFemale to 2 and matches neither branch, so the transition is not started
        // twice.
        if (Gender.equals("0") && countDoubleFemale == 1 && countDoubleMale == 0) {
            if (maleTransition) {
                // Undoes the male highlight, if one was started, before the female background
                // starts its 300 ms transition.
                transitionMale.reverseTransition(300);
            }
            if (genderError) {
                genderError = false;
                genderLayout.setBackgroundColor(getResources().getColor(R.color.Transparent));
            }
            transitionFemale.startTransition(300);
            female_text.setTextColor(getResources().getColor(R.color.white));
            male_text.setTextColor(getResources().getColor(R.color.signup_textcolor));
            DrawableCompat.setTint(drawableFemale, ContextCompat.getColor(this, R.color.white));
            DrawableCompat.setTint(drawableMale, ContextCompat.getColor(this, R.color.signup_textcolor));
            femaleTransition = true;
        } else if (Gender.equals("1") && countDoubleFemale == 0 && countDoubleMale == 1) {
            if (femaleTransition) {
                transitionFemale.reverseTransition(300);
            }
            if (genderError) {
                genderError = false;
                genderLayout.setBackgroundColor(getResources().getColor(R.color.Transparent));
            }
            transitionMale.startTransition(300);
            male_text.setTextColor(getResources().getColor(R.color.white));
            female_text.setTextColor(getResources().getColor(R.color.signup_textcolor));
            DrawableCompat.setTint(drawableMale, ContextCompat.getColor(this, R.color.white));
            DrawableCompat.setTint(drawableFemale, ContextCompat.getColor(this, R.color.signup_textcolor));
            maleTransition = true;
        }
    }

    private void GetDate(){
        myCalendar = Calendar.getInstance();
        // Today's date in the UK locale supplies the initial picker date and the base for the
        // ten-year limit.
        Calendar nowCal = GregorianCalendar.getInstance(Locale.UK);
        final int mYear = nowCal.get(Calendar.YEAR);
        final int mMonth = nowCal.get(Calendar.MONTH);
        final int mDay = nowCal.get(Calendar.DAY_OF_MONTH);
        // create an OnDateSetListener
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year,int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };
        Birthdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog dialog = new DatePickerDialog(Social_Signup.this, R.style.DialogTheme,new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Builds the picked date; monthOfYear is zero-based, as Calendar expects.
                        Calendar mDate = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                        // Formats as day-month-year with four digits, so 7 March 2005 becomes
                        // "07-03-2005".
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.UK);

                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(mDate.getTimeInMillis());
                        String finaldate = sdf.format(c.getTime());

                        // Clears the empty-field error left by an earlier submit attempt.
                        Birthdate.setError(null);
                        Birthdate.setText(finaldate);
                    }
                }, mYear, mMonth, mDay);
                // latest selectable birthdate is ten years before today
                int latestYear = mYear-10;
                dialog.getDatePicker().setMaxDate(new GregorianCalendar(latestYear, mMonth, mDay).getTimeInMillis());
                // Before Lollipop the dialog window gets a transparent background; from Lollipop
                // on the title is set to an empty string.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                } else {
                    dialog.setTitle("");
                }
                dialog.show();
            }
        });
    }
//***************************Date******************************//
    private void updateLabel() {
        // Two-digit day, month and year, so 5 March 2001 is shown as "05/03/01".
        String myFormat = "dd/MM/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        Birthdate.setText(sdf.format(myCalendar.getTime()));
    }
    //*************************** Sign up**********************//
    private class httprequest extends AsyncTask<String, String, String> {
        /**
         * Copies of the values taken at submit time, so later edits to the form do not change a
         * request already in flight.
         */
        String ID, Name, Email, Birthday, Latitude, Longitude, Address, Gender, Phone, Token, res,socialnetwork,mPlayerID,Iso;


        /**
         * The argument order differs from the field order: the network comes first, then the
         * social user id and the email.
         */
        public httprequest(String network,String userID, String email,String name, String birthday, String latitude, String longitude, String gender, String phone, String address, String token, String PlayerID,String iso) {
            this.ID = userID;
            this.Name = name;
            this.Birthday = birthday;
            this.Latitude = latitude;
            this.Longitude = longitude;
            this.Gender = gender;
            this.Phone = phone;
            this.Address = address;
            this.Token = token;
            this.mPlayerID = PlayerID;
            this.socialnetwork = network;
            this.Email = email;
            this.Iso = iso;

        }

        @Override
        protected String doInBackground(String... params) {
            try {

                OkHttpClient client = new OkHttpClient();

                OkHttpClient.Builder builder = client.newBuilder();
                builder.build();

                // Multipart form fields sent to the server. The ISO value is sent as
                // "countrycode", the social user id as "socialid" and the device token as
                // "fcmToken".
                RequestBody body = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("name", Name)
                        .addFormDataPart("email", Email)
                        .addFormDataPart("birthdate", Birthday)
                        .addFormDataPart("latitude", Latitude)
                        .addFormDataPart("longitude", Longitude)
                        .addFormDataPart("address", Address)
                        .addFormDataPart("gender", Gender)
                        .addFormDataPart("phone", Phone)
                        .addFormDataPart("countrycode", Iso)
                        .addFormDataPart("fcmToken", Token)
                        .addFormDataPart("onesignalplayerid", mPlayerID)
                        .addFormDataPart("socialid", ID)
                        .addFormDataPart("socialnetwork",socialnetwork)
                        .build();


                Request request = new Request.Builder()
                        .url("https://app-server.example/MemberAddSocial.ashx")
                        .post(body)
                        .build();

                Response response = client.newCall(request).execute();

                // Reads the whole reply body as text before parsing.
                res = response.body().string();

                // Parsing here makes a reply that is not JSON throw JSONException, which sets res
                // to null so onPostExecute shows the connection message.
                JSONObject jsonObject = new JSONObject(res);

            } catch (IOException | JSONException e) {
                res = null;
            }

            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The spinner is hidden in every outcome before the reply is examined.
            loading.setVisibility(View.GONE);

            if (s != null) {
                String id, status, msg;
                status = "";
                msg = "";
                id = "";
                // If any of the five keys is missing, getString throws and the rest of this block
                // is skipped. The user id is stored only when all five are present, and status
                // keeps "" so neither branch below runs.
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    id = jsonObject.getString("id");
                    status = jsonObject.getString("status");
                    msg = jsonObject.getString("message");
                    String userName = jsonObject.getString("name");
                    String date = jsonObject.getString("date");
                    PhoneAndUserData.setUserID(Social_Signup.this,id);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // On "failed" the user stays on the form with the server's message shown.
                if (status.equals("failed")) {
                    Toast.makeText(Social_Signup.this, msg, Toast.LENGTH_SHORT).show();
                } else if (status.equals("success")) {
                    Toast.makeText(Social_Signup.this, msg, Toast.LENGTH_SHORT).show();

                    String UserID = PhoneAndUserData.getUserID(Social_Signup.this);
                    PhoneAndUserData.setRegesterConfirmed(Social_Signup.this, true);
                    // Stores the social network name passed in from the intent.
                    PhoneAndUserData.setSocialID(Social_Signup.this,socialnetwork);

                    SharedPreferences preferences = getSharedPreferences("Coins", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                   // Writes "1" under "Open_progress" in the "Coins" preferences.
                   editor.putString("Open_progress","1");
                   editor.apply();
                    // Without an id the success message shows but the screen stays open. With one,
                    // a visit request runs, then on its success a token update, and Main_Activity
                    // opens in all three end cases.
                    if (!id.equals("")) {
                        MemberVisit_HttpRequest httpRequest = new MemberVisit_HttpRequest(PhoneAndUserData.getUserID(Social_Signup.this), new MemberVisit_HttpRequest.RequestVisit() {
                            @Override
                            public void OnRequestSuccess(JSONObject jsonObject) {
                                new UpdateToken_Request(Social_Signup.this,PhoneAndUserData.getPhoneToken(Social_Signup.this),PhoneAndUserData.getUserID(Social_Signup.this),PhoneAndUserData.getPlayerID(Social_Signup.this), new UpdateToken_Request.OnTokenUpdateDone() {
                                    @Override
                                    public void OnDone() {
                                        startActivity(new Intent(Social_Signup.this, Main_Activity.class));
                                        finish();
                                    }

                                    @Override
                                    public void onFail() {
                                        startActivity(new Intent(Social_Signup.this, Main_Activity.class));
                                        finish();
                                    }
                                });
                            }

                            @Override
                            public void OnRequestFailed() {
                                startActivity(new Intent(Social_Signup.this, Main_Activity.class));
                                finish();
                            }
                        });
                        httpRequest.execute();
                    }

                }
            } else {
                // A null result means the request or its JSON parse failed.
                Toast.makeText(Social_Signup.this, getResources().getString(R.string.signup_connection), Toast.LENGTH_SHORT).show();
            }

        }
    }

}

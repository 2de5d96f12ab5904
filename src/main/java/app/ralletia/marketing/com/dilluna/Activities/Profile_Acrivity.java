/*
 * Shows and edits the signed-in user's profile. On creation it posts the stored user ID to the
 * server and fills the name, phone (split into a country code and a number), birth date, address
 * and gender from the reply. Submitting checks the four required fields and sends them, with the
 * last location fix and the stored push token, through AddProfileDataRequest. A fused location
 * callback keeps the newest fix in nowlocation, and a location-settings check runs on every
 * resume. Gender is held as the string "0" or "1" and is shared by the card taps, the loaded
 * profile and the submit handler, while sign-out branches on the stored social ID before
 * ClearLocalData returns to the login screen.
 */
package app.ralletia.marketing.com.dilluna.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ralletia.marketing.com.dilluna.HttpRequests.AddProfileDataRequest;
import app.ralletia.marketing.com.dilluna.HttpRequests.Add_Visitor_Token;
import app.ralletia.marketing.com.dilluna.Others.APIsInterface;
import app.ralletia.marketing.com.dilluna.Others.CustomFonts_Ar_En;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.R;
import app.ralletia.marketing.com.dilluna.Utils.Dialogs.LoadingDialog;
import app.ralletia.marketing.com.dilluna.Utils.Views.RoundedImageview;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.ralletia.marketing.com.dilluna.Utils.App;
import com.bumptech.glide.Glide;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity keeps its state in fields, so listeners created in onCreate and onResume read and
 * write the same values the submit and sign-out flows later use.
 */
public class Profile_Acrivity extends AppCompatActivity {

    private TextView male_text, female_text, phoneNum_iso;
    private EditText Name, Phone, birthDate, Address;
    private Button submit, signOut;
    private LinearLayout genderLayout;
    private CardView femaleCard, maleCard;
    /**
     * Empty until a gender card is tapped or the profile reply sets it; the submit check treats
     * the empty string as a missing gender.
     */
    private String Gender = "";
    private Drawable drawableFemale, drawableMale;
    /**
     * Set when submit finds no gender, which tints the gender row; Male_Female clears it and
     * restores the transparent background on the next selection.
     */
    boolean genderError;
    /**
     * Snapshots taken by the submit handler that Request passes to AddProfileDataRequest; phone is
     * rebuilt with the country code just before sending.
     */
    private String name, phone, birthday, gender;
    private Calendar myCalendar;
    private DatePickerDialog.OnDateSetListener date;
    private RoundedImageview profilepic;
    private LocationRequest mLocationRequest;
    private FusedLocationProviderClient mFusedLocationClient;
    private GoogleSignInClient mGoogleSignInClient;
    private FirebaseAuth mAuth;
    private RelativeLayout back;
    private LocationCallback mLocationCallback;
    /**
     * Newest fix from either getLastLocation or the update callback; it stays null until one
     * arrives, and submit then sends empty coordinates.
     */
    private Location nowlocation;
    private LoadingDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // API 17 and below get the legacy fullscreen flag, and API 19 and above get hidden
        // navigation with sticky immersive mode; API 18 matches neither branch.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
        setContentView(R.layout.activity_profile_acrivity);

        // This flag lets the layout extend under the system bars on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4 +
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        String Language = PhoneAndUserData.PhoneLanguage(this, false);
        mAuth = FirebaseAuth.getInstance();
        // The ID token is requested for the server client ID in resources; the resulting client is
        // used later only to sign out Google users.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getResources().getString(R.string.server_client_id))
                .requestEmail()
                .requestProfile()
                .requestId()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        Name = (EditText) findViewById(R.id.profile_fullname);
        Phone = (EditText) findViewById(R.id.profile_phonenumber);
        birthDate = (EditText) findViewById(R.id.profile_birthdate);
        Address = (EditText) findViewById(R.id.profile_address);
        submit = (Button) findViewById(R.id.profile_update_button);
        genderLayout = (LinearLayout) findViewById(R.id.profile_ginder_layout);
        femaleCard = (CardView) findViewById(R.id.profile_female);
        maleCard = (CardView) findViewById(R.id.profile_male);
        female_text = (TextView) findViewById(R.id.profile_female_text);
        male_text = (TextView) findViewById(R.id.profile_male_text);
        ImageView female_img = (ImageView) findViewById(R.id.profile_female_image);
        ImageView male_img = (ImageView) findViewById(R.id.profile_male_image);
        ImageView backimg = (ImageView) findViewById(R.id.profile_back_icon);
        back = (RelativeLayout) findViewById(R.id.profile_backbutton);
        profilepic = (RoundedImageview) findViewById(R.id.profile_profilepic);
        signOut = (Button) findViewById(R.id.profile_signout_button);
        phoneNum_iso = (TextView) findViewById(R.id.profile_phonenumber_iso);

        // For Arabic, the back arrow is rotated 180 degrees with zero duration, so it is mirrored
        // immediately for right-to-left layout.
        if (getResources().getConfiguration().locale.getLanguage().equals("ar")) {
            backimg.animate().
                    rotation(180).
                    setDuration(0)
                    .start();
        }

        loadingDialog = new LoadingDialog(this);

        CustomFonts_Ar_En customFonts_ar_en = new CustomFonts_Ar_En(this, Language);

        Name.setTypeface(customFonts_ar_en.regular_Typeface());
        Phone.setTypeface(customFonts_ar_en.regular_Typeface());
        birthDate.setTypeface(customFonts_ar_en.regular_Typeface());
        Address.setTypeface(customFonts_ar_en.regular_Typeface());
        male_text.setTypeface(customFonts_ar_en.regular_Typeface());
        female_text.setTypeface(customFonts_ar_en.regular_Typeface());
        submit.setTypeface(customFonts_ar_en.regular_Typeface());
        signOut.setTypeface(customFonts_ar_en.regular_Typeface());

        // These are the live drawables shown by the two gender images, so tinting them in
        // Male_Female recolors the icons on screen.
        drawableMale = male_img.getDrawable().getCurrent();
        drawableFemale = female_img.getDrawable().getCurrent();

        genderError = false;

        // createLocationRequest must run before requestLocationUpdates, because the second call
        // uses the provider client and callback the first one creates.
        Clicklisteners();
        createLocationRequest();
        requestLocationUpdates();

        // The profile fetch starts last, after the views and the loading dialog exist, since its
        // reply writes into them.
        userdataRequest(PhoneAndUserData.getUserID(this));


    }

    //App location

    @SuppressLint("MissingPermission")
    protected void createLocationRequest() {
        // This request object is replaced in requestLocationUpdates; the calls here build the
        // provider client and the callback that stores fixes, then seed nowlocation from the
        // cached last location if there is one.
        mLocationRequest = new LocationRequest();
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                for (Location location : locationResult.getLocations()) {
                    // Keep the latest reported location
                    nowlocation = location;
                }
            }
        };
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // getLastLocation can succeed with null when no fix is cached, so
                        // nowlocation is only overwritten with a real location.
                        if (location != null) {
                            nowlocation = location;
                        }
                    }
                });
    }

    /**
     * Asks for high-accuracy updates about every 30 seconds, accepting them as often as every 10
     * seconds. Updates are registered only if fine location is already granted, since no
     * permission is requested here; without it nowlocation depends on the cached fix alone.
     * Callbacks run on the calling thread's looper, which is the main thread when called from
     * onCreate.
     */
    public void requestLocationUpdates() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(30000);
        mLocationRequest.setFastestInterval(10000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same callback instance registered in requestLocationUpdates is removed, so updates
        // stop once the activity is gone.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both steps run again on each resume: the date listener and calendar are rebuilt, so the
        // picker reopens at today's date, and the location-settings check is repeated.
        GetDate();
        displayLocationSettingsRequest();
    }

    /**
     * Builds a fresh calendar set to now and a listener that writes the picked date into it;
     * tapping the birth-date field opens a picker starting from the calendar's current value.
     */
    private void GetDate() {
        myCalendar = Calendar.getInstance();
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {

                // The picker's month is zero-based, like Calendar.MONTH, so it is stored without
                // adjustment.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, day);
                updateLabel();

            }
        };
        birthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(Profile_Acrivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

    }

    /**
     * Formats the picked date as two-digit day, month and year, for example 5 March 1990 becomes
     * "05/03/90"; the English locale keeps the digits Western even when the app runs in Arabic.
     */
    private void updateLabel() {
        String myFormat = "dd/MM/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
        birthDate.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Applies a gender choice to the UI and to Gender: false selects female ("0") and true selects
     * male ("1"). The chosen card gets its accent background and white text and icon tint, the
     * other card reverts to white with the sign-up text color, and a matching placeholder avatar
     * is loaded into the profile picture.
     */
    private void Male_Female(boolean isMale) {

        if (isMale == false) {

            Gender = "0";
            // Picking either gender clears the red highlight left by a failed submit.
            if (genderError) {
                genderError = false;
                genderLayout.setBackgroundColor(getResources().getColor(R.color.Transparent));
            }
            female_text.setTextColor(getResources().getColor(R.color.white));
            male_text.setTextColor(getResources().getColor(R.color.signup_textcolor));
            maleCard.setCardBackgroundColor(getResources().getColor(R.color.white));
            femaleCard.setCardBackgroundColor(getResources().getColor(R.color.female_button));
            DrawableCompat.setTint(drawableFemale, ContextCompat.getColor(this, R.color.white));
            DrawableCompat.setTint(drawableMale, ContextCompat.getColor(this, R.color.signup_textcolor));

            Glide.with(this)
                    .load(R.drawable.user_female)
                    .into(profilepic);

        } else {

            Gender = "1";
            if (genderError) {
                genderError = false;
                genderLayout.setBackgroundColor(getResources().getColor(R.color.Transparent));
            }
            male_text.setTextColor(getResources().getColor(R.color.white));
            female_text.setTextColor(getResources().getColor(R.color.signup_textcolor));
            maleCard.setCardBackgroundColor(getResources().getColor(R.color.male_button));
            femaleCard.setCardBackgroundColor(getResources().getColor(R.color.white));
            DrawableCompat.setTint(drawableMale, ContextCompat.getColor(this, R.color.white));
            DrawableCompat.setTint(drawableFemale, ContextCompat.getColor(this, R.color.signup_textcolor));

            Glide.with(this)
                    .load(R.drawable.user_male)
                    .into(profilepic);
        }
    }

    /**
     * This runs on every onResume and builds a new GoogleApiClient each time; the answer
     * disconnects it.
     */
    private void displayLocationSettingsRequest() {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        // This request exists only to describe the accuracy needed for the settings check; it is
        // never registered for updates.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        // Asks the system to show the enable-location dialog even when the user could change the
        // setting elsewhere.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                googleApiClient.disconnect();
                // SUCCESS needs nothing more; RESOLUTION_REQUIRED opens the system dialog with
                // request code 12. Any other status, or a failure to send the intent, is ignored.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(Profile_Acrivity.this, 12);
                        } catch (IntentSender.SendIntentException ignored) {
                        }
                        break;
                }
            }

        });
    }

    /**
     * Fetches the profile for the given user ID with a form-encoded POST and fills the form from
     * the first element of the "item" array. The loading dialog shown here is hidden in the
     * success branch, the non-success branch, on a JSON parse error and on a network error.
     */
    private void userdataRequest(final String id) {
        loadingDialog.ShowLoading();
        RequestQueue requestQueue = App.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://members.example/MemberView.ashx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            // Any status other than "success" clears the stored user ID and shows
                            // the server's message instead of filling the form.
                            if (status.equals("success")) {
                                JSONObject jsonObject1 = new JSONObject(response);
                                JSONArray jsonArray = jsonObject1.getJSONArray("item");

                                // Every one of these keys must be present: getString throws
                                // JSONException for a missing key, and since all reads come before
                                // any view is filled, the form is left untouched and only the
                                // dialog is hidden. The photo value is read but not used.
                                String Name = jsonArray.getJSONObject(0).getString("name");
                                String gender = jsonArray.getJSONObject(0).getString("gender").toLowerCase();
                                String dateofBirth = jsonArray.getJSONObject(0).getString("birthdate");
                                jsonArray.getJSONObject(0).getString("photo");
                                String userphone = jsonArray.getJSONObject(0).getString("phone");
                                String useraddress = jsonArray.getJSONObject(0).getString("address");
                                // Gender is compared after lowercasing, so "Male" and "MALE" both
                                // select male; any other value, including an empty string, selects
                                // female.
                                if (gender.equals("male")) {
                                    Gender = "1";
                                    Male_Female(true);
                                } else {
                                    Gender = "0";
                                    Male_Female(false);
                                }
                                Profile_Acrivity.this.Name.setText(Name);

                                // The stored phone is "code number", for example "+20 1001234567"
                                // puts "+20" in the code label and "1001234567" in the field. With
                                // a double space, split yields an empty middle part, so "+20
                                // 1001234567" takes the number from index 2. A phone with no space
                                // fills neither view.
                                if (userphone.length() != 0) {
                                    if (userphone.contains(" ")) {
                                        String[] phoneData = userphone.split(" ");
                                        if (phoneData.length >= 2) {
                                            phoneNum_iso.setText(phoneData[0]);

                                            if (phoneData[1].isEmpty()) {
                                                Profile_Acrivity.this.Phone.setText(phoneData[2]);
                                            } else {
                                                Profile_Acrivity.this.Phone.setText(phoneData[1]);
                                            }
                                        } else {
                                            Profile_Acrivity.this.Phone.setText(userphone);
                                        }
                                    }
                                }

                                if (dateofBirth.length() != 0) {
                                    birthDate.setText(dateofBirth);
                                }
                                if (useraddress.length() != 0) {
                                    Address.setText(useraddress);
                                }

                                loadingDialog.HideLoading();

                            } else {
                                // The else branch ends the local session by clearing the saved
                                // user ID.
                                PhoneAndUserData.clearUserID(Profile_Acrivity.this);
                                Toast.makeText(Profile_Acrivity.this, message, Toast.LENGTH_SHORT).show();
                                loadingDialog.HideLoading();
                            }
                        } catch (JSONException e) {
                            loadingDialog.HideLoading();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.HideLoading();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                return params;
            }
        };

        requestQueue.add(stringRequest);
    }


    /**
     * Ends the session according to the stored social ID: "0" or an empty ID just clears local
     * data, "1" first removes the Facebook app permissions with a Graph DELETE and logs out of
     * Facebook and Firebase, and "2" signs out of Google and Firebase. Every branch finishes with
     * ClearLocalData, which closes this screen. A non-numeric ID makes parseInt throw, and any
     * other number matches no case, so the dialog stays shown and the button stays disabled.
     */
    private void signOut() {
        String social_id = PhoneAndUserData.getSocialID(this);
        if (!social_id.isEmpty()) {
            switch (Integer.parseInt(social_id)) {
                case 0:
                    loadingDialog.HideLoading();
                    ClearLocalData();
                    signOut.setEnabled(true);
                    break;
                case 1:
                    GraphRequest graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null,
                            HttpMethod.DELETE, new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse graphResponse) {
                            // Logout runs in the Graph callback whatever the response, so a failed
                            // permission delete still signs the user out.
                            LoginManager.getInstance().logOut();
                            loadingDialog.HideLoading();
                            mAuth.signOut();
                            ClearLocalData();
                            signOut.setEnabled(true);
                        }
                    });

                    graphRequest.executeAsync();
                    break;
                case 2:
                    mGoogleSignInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            loadingDialog.HideLoading();
                            // Clears the static set of GoogleApiClient instances after Google
                            // sign-out, along with the Firebase sign-out.
                            GoogleApiClient.getAllClients().clear();
                            mAuth.signOut();
                            ClearLocalData();
                            signOut.setEnabled(true);
                        }
                    });
                    break;
            }

        } else {
            loadingDialog.HideLoading();
            ClearLocalData();
            signOut.setEnabled(true);
        }
    }

    /**
     * Removes the stored user and social IDs, then opens the login screen and finishes this
     * activity, so Back does not return to the profile.
     */
    private void ClearLocalData() {
        PhoneAndUserData.clearUserID(Profile_Acrivity.this);
        PhoneAndUserData.clearSocialID(Profile_Acrivity.this);
        startActivity(new Intent(Profile_Acrivity.this, Login_Activity.class));
        finish();
    }

    private void Clicklisteners() {

        // The card taps set Gender before calling Male_Female, which assigns the same value again.
        femaleCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gender = "0";
                Male_Female(false);
            }
        });

        maleCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gender = "1";
                Male_Female(true);

            }
        });

        // Each empty required field is flagged on its own, so all errors appear at once. The
        // request is sent only if name, phone, gender and birth date are all non-empty; the
        // address is optional.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String reqText = getResources().getString(R.string.empty_field);
                name = Name.getText().toString();
                phone = Phone.getText().toString();
                gender = Gender;
                birthday = birthDate.getText().toString();

                if (Name.getText().toString().length() == 0) {
                    Name.setError(reqText);
                }
                if (Phone.getText().toString().length() == 0) {
                    Phone.setError(reqText);
                }
                if (Gender.length() == 0) {
                    // The gender row is tinted translucent red, and genderError lets Male_Female
                    // undo this on the next pick.
                    genderLayout.setBackgroundColor(Color.parseColor("#20ff0000"));
                    genderError = true;
                }
                if (birthDate.getText().toString().length() == 0) {
                    birthDate.setError(reqText);
                }

                String address = Address.getText().toString();


                if (name.length() > 0 && phone.length() > 0 && gender.length() > 0 && birthday.length() > 0) {
                    // Coordinates are sent as the Double string form of the last fix, for example
                    // "30.0444", or empty before any fix (no permission or none arrived yet).
                    String latitude = nowlocation == null ? "" : nowlocation.getLatitude() + "";
                    String longitude = nowlocation == null ? "" : nowlocation.getLongitude() + "";
                    String firebaseToken = PhoneAndUserData.getPhoneToken(Profile_Acrivity.this);
                    String userID = PhoneAndUserData.getUserID(Profile_Acrivity.this);

                    try {
                        // The country code and number are joined with one space, the same form
                        // userdataRequest splits when loading, so a saved profile reloads into
                        // both views.
                        phone = phoneNum_iso.getText().toString() + " " + Phone.getText().toString();
                        loadingDialog.ShowLoading();
                        Request(userID, latitude, longitude, address, firebaseToken);
                    } catch (Exception e) {
                        loadingDialog.HideLoading();
                        submit.setEnabled(true);
                    }
                }
            }
        });

        signOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled and the dialog shown before sign-out; each completing
                // branch of signOut re-enables the button and hides the dialog.
                signOut.setEnabled(false);
                loadingDialog.ShowLoading();
                // Both callbacks of this token request ignore their result, and signOut runs
                // immediately after the constructor without waiting for either of them.
                new Add_Visitor_Token(Profile_Acrivity.this, new APIsInterface() {
                    @Override
                    public void OnSuccess(String Response) {

                    }

                    @Override
                    public void OnFailure(String Message) {

                    }
                });
                signOut();
            }
        });

        Address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A typed phone number is saved to the "Location" preferences under "PhoneNumber"
                // before the location screen opens; an empty field leaves any earlier value there.
                if (!Phone.getText().toString().isEmpty()) {
                    SharedPreferences sharedPreferences = getSharedPreferences("Location", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("PhoneNumber", Phone.getText().toString());
                    editor.apply();
                }

                // Request code 600 is the one onActivityResult matches to read back the country
                // code and address.
                startActivityForResult(new Intent(Profile_Acrivity.this, Location_Activity.class), 600);

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Profile_Acrivity.this.onBackPressed();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful result for request 600 that carries extras updates the views:
        // "countryCode" goes to the code label and "address" to the address field. The "iso" extra
        // is read but not used.
        if (resultCode == RESULT_OK && requestCode == 600) {
            if (data.getExtras() != null) {
                data.getStringExtra("iso");
                phoneNum_iso.setText(data.getStringExtra("countryCode"));
                Address.setText(data.getStringExtra("address"));
            }
        }
    }


    /**
     * Sends the submit snapshot (name, birthday, gender and the combined phone) with the given
     * user ID, coordinates, address and token. The callback reports the outcome with a toast and
     * re-enables submit.
     */
    private void Request(String userID, String latitude, String longitude, String address, String firebaseToken) {
        new AddProfileDataRequest(userID, name, birthday, latitude, longitude, gender, phone, address, firebaseToken, new APIsInterface() {

            @Override
            public void OnSuccess(String Response) {
                submit.setEnabled(true);
                loadingDialog.HideLoading();
                String id = "", status = "", message = "";
                // A null response is treated like a connection failure and shows the same message
                // as OnFailure.
                if (Response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(Response);
                        // Keys are read in order, so if only "name", "date" or "photo" is missing,
                        // id, status and message are already set and the status branch still acts.
                        // If an earlier key is missing, status stays empty and neither branch
                        // shows anything.
                        id = jsonObject.getString("id");
                        status = jsonObject.getString("status");
                        message = jsonObject.getString("message");
                        jsonObject.getString("name");
                        jsonObject.getString("date");
                        jsonObject.getString("photo");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadingDialog.HideLoading();
                    }

                    // On "success" the returned ID is written to the "authorization" preferences
                    // under "id" and a success toast is shown; on "failed" the server message is
                    // shown; any other status shows nothing.
                    if (status.equals("failed")) {
                        Toast.makeText(Profile_Acrivity.this, message, Toast.LENGTH_SHORT).show();
                    } else if (status.equals("success")) {
                        SharedPreferences sharedPreferences = getSharedPreferences("authorization", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("id", id);
                        editor.apply();

                        Toast.makeText(Profile_Acrivity.this, getResources().getString(R.string.success), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    submit.setEnabled(true);
                    Toast.makeText(Profile_Acrivity.this, getResources().getString(R.string.signup_connection), Toast.LENGTH_SHORT).show();
                    loadingDialog.HideLoading();
                }
            }

            @Override
            public void OnFailure(String Message) {
                submit.setEnabled(true);
                Toast.makeText(Profile_Acrivity.this, getResources().getString(R.string.signup_connection), Toast.LENGTH_SHORT).show();
                loadingDialog.HideLoading();
            }
        }).execute();

    }

}

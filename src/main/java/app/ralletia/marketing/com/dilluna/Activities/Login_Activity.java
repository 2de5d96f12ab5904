/*
 * Signs a member in by email and password or through Facebook or Google, then moves on to the
 * coins screen. Email login posts the credentials to the member-login endpoint and sorts the reply
 * into unconfirmed, wrong-credentials or success branches. A social login first collects the
 * profile from Facebook's Graph API or from Firebase after Google sign-in, and stores it in the
 * "SocialLogin" preferences. It then asks the social-login endpoint whether that account is
 * registered; an unregistered account is sent to Social_Signup with the stored profile. Every
 * successful path saves the user id through PhoneAndUserData, sends the push token, and ends in
 * VolleyCallVisit, which opens Coins_Activity and closes this screen.
 */
package app.ralletia.marketing.com.dilluna.Activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ralletia.marketing.com.dilluna.Activities.SignUp.SignUp_Activity;
import app.ralletia.marketing.com.dilluna.Activities.SignUp.Social_Signup;
import app.ralletia.marketing.com.dilluna.HttpRequests.UpdateToken_Request;
import app.ralletia.marketing.com.dilluna.Models.CodeNotConfairmedModel;
import app.ralletia.marketing.com.dilluna.Others.CustomFonts_Ar_En;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.R;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.ralletia.marketing.com.dilluna.Utils.App;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Login_Activity extends AppCompatActivity {

    /**
     * Hidden SDK button; the custom facebook layout forwards its clicks here so the SDK's login
     * flow and the callback registered in onCreate run.
     */
    private LoginButton f_loginButton;
    /**
     * Receives activity results that are not Google sign-in results and hands them to the Facebook
     * callback; it must exist before onActivityResult runs.
     */
    private CallbackManager callbackManagerFacebook;
    /**
     * Progress dialog for the email/password login only; it is rebuilt in onResume and dismissed
     * by both listeners of VolleyCall.
     */
    private ProgressDialog nDialog;
    private TextView forgetBTN, Goto_SignUp;
    private LinearLayout facebook, google;
    private Button login_btn, continue_btn;
    /**
     * Progress dialog for the social login flow; it is created in checkSocial and cancelled by
     * whichever branch ends that flow, including UserInfo and SocialUserSignup.
     */
    private ProgressDialog dialog;
    private FirebaseAuth mAuth;
    private GoogleSignInClient mGoogleSignInClient;

    private EditText email, password_et;
    /**
     * Request code that marks the Google sign-in result in onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Request code for EnterCode_Activity; a RESULT_OK result with this code closes the login
     * screen.
     */
    private static final int CONFIRM_CODE = 391;

    /**
     * Builds the Google client so that it requests an ID token for the server client id, which
     * firebaseAuthWithGoogle needs, plus email and profile. It also applies the language-dependent
     * fonts, registers the Facebook callback and wires the click listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mAuth = FirebaseAuth.getInstance();
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getResources().getString(R.string.server_client_id))
                .requestEmail()
                .requestProfile()
                .requestId()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        login_btn = (Button) findViewById(R.id.login_login_btn);
        continue_btn = (Button) findViewById(R.id.login_continue_btn);

        facebook = (LinearLayout) findViewById(R.id.Login_facebook_btn);
        google = (LinearLayout) findViewById(R.id.Login_google_btn);

        TextView google_button_text = (TextView) findViewById(R.id.google_button_text);
        TextView loging_notmember = (TextView) findViewById(R.id.login_notmember);
        TextView or_text = (TextView) findViewById(R.id.or_text);
        TextView or_text1 = (TextView) findViewById(R.id.or_text1);

        f_loginButton = (LoginButton) findViewById(R.id.login_button);
        TextView facebook_button_text = (TextView) findViewById(R.id.facebook_button_text);

        forgetBTN = (TextView) findViewById(R.id.Login_forget_btn);
        email = (EditText) findViewById(R.id.login_username_et);
        password_et = (EditText) findViewById(R.id.login_password_et);

        Goto_SignUp = (TextView) findViewById(R.id.login_sighnup_textview);

        // The typeface helper is chosen by the phone language that PhoneAndUserData reports, so
        // the same views get Arabic or English fonts.
        CustomFonts_Ar_En typefaces = new CustomFonts_Ar_En(Login_Activity.this, PhoneAndUserData.PhoneLanguage(Login_Activity.this, false));

        email.setTypeface(typefaces.regular_Typeface());
        password_et.setTypeface(typefaces.regular_Typeface());
        loging_notmember.setTypeface(typefaces.regular_Typeface());
        or_text.setTypeface(typefaces.regular_Typeface());
        or_text1.setTypeface(typefaces.regular_Typeface());
        facebook_button_text.setTypeface(typefaces.regular_Typeface());
        google_button_text.setTypeface(typefaces.regular_Typeface());
        continue_btn.setTypeface(typefaces.regular_Typeface());
        login_btn.setTypeface(typefaces.regular_Typeface());
        Goto_SignUp.setTypeface(typefaces.bold_Typeface());

        // Both permissions are needed for the Graph request below to return email and profile
        // fields.
        f_loginButton.setReadPermissions(Arrays.asList("email", "public_profile"));
        callbackManagerFacebook = CallbackManager.Factory.create();

        f_loginButton.registerCallback(callbackManagerFacebook, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // Fetches the signed-in user's profile with the access token from this login; the
                // callback runs once the Graph response arrives.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject me, GraphResponse response) {
                        // Any Graph error stops the flow here with a toast, so checkSocial is
                        // never called.
                        if (response.getError() != null) {
                            Toast.makeText(Login_Activity.this, getResources().getString(R.string.Login_signinfail), Toast.LENGTH_SHORT).show();
                        } else {

                            // Each field defaults to empty text and is copied only when the key is
                            // present and not JSON null; a profile without an email, for example,
                            // reaches checkSocial with "".
                            String email = "", id = "", f_name = "", l_name = "", gender = "", birthday = "", photo = "";

                            try {
                                if (me.has("email") && !me.isNull("email")) {
                                    email = me.getString("email");
                                }

                                if (me.has("id") && !me.isNull("id")) {
                                    id = me.getString("id");
                                }

                                if (me.has("first_name") && !me.isNull("first_name")) {
                                    f_name = me.getString("first_name");
                                }

                                if (me.has("last_name") && !me.isNull("last_name")) {
                                    l_name = me.getString("last_name");
                                }

                                if (me.has("gender") && !me.isNull("gender")) {
                                    gender = me.getString("gender");
                                }

                                if (me.has("birthday") && !me.isNull("birthday")) {
                                    birthday = me.getString("birthday");
                                }

                                if (me.has("picture") && !me.isNull("picture")) {
                                    // The picture URL sits two objects deep, under picture, then
                                    // data, then url.
                                    photo = me.getJSONObject("picture").getJSONObject("data").getString("url");
                                }

                                // With both names missing this becomes a single space, not empty
                                // text.
                                String name = f_name + " " + l_name;

                                // These values are stored before checkSocial so that
                                // SocialUserSignup can read the name, gender and birthday back if
                                // the account is not yet registered.
                                SharedPreferences facebookShared = getSharedPreferences("SocialLogin", MODE_PRIVATE);
                                SharedPreferences.Editor editor = facebookShared.edit();
                                editor.putString("sid", id);
                                editor.putString("sName", name);
                                editor.putString("sEmail", email);
                                editor.putString("sPhoto", photo);
                                editor.putString("sGender", gender);
                                editor.putString("sBirthday", birthday);
                                editor.apply();

                                // Network "1" marks Facebook for the server and for the branches
                                // in checkSocial.
                                checkSocial(email, id, "1");
                            } catch (JSONException ignored) {
                            }
                        }
                    }
                });

                Bundle parameters = new Bundle();
                // Names the profile fields the Graph request returns; fields left out here would
                // be missing from the JSON above.
                parameters.putString("fields", "id, first_name, last_name, email,gender, birthday, picture");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            // SDK failures end with the same toast as a failed Graph request; a cancelled login
            // does nothing.
            @Override
            public void onError(FacebookException error) {
                Toast.makeText(Login_Activity.this, getResources().getString(R.string.Login_signinfail), Toast.LENGTH_SHORT).show();
            }
        });
        // Listeners are attached last, after every view field they use has been found.
        ClickListeners();
    }

    /**
     * A new cancelable progress dialog is built on every resume, so nDialog is not null by the
     * time the login button can be pressed.
     */
    @Override
    @SuppressLint("CommitPrefEdits")
    protected void onResume() {
        super.onResume();
        nDialog = new ProgressDialog(Login_Activity.this);
        nDialog.setMessage("Loading..");
        nDialog.setIndeterminate(false);
        nDialog.setCancelable(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Google results are handled here directly. Every other request code, CONFIRM_CODE
        // included, is passed to the Facebook callback manager.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed or was cancelled, which leads
                // to the fail toast instead of Firebase auth.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                Toast.makeText(Login_Activity.this, getResources().getString(R.string.fail), Toast.LENGTH_SHORT).show();
            }

        } else {
            callbackManagerFacebook.onActivityResult(requestCode, resultCode, data);
        }

        // Runs after the branch above for every request code. When EnterCode_Activity returns
        // RESULT_OK the member has confirmed the code, so the login screen closes.
        if (resultCode == RESULT_OK) {
            if (requestCode == CONFIRM_CODE) {
                finish();
            }
        }
    }

    /**
     * Exchanges the Google ID token for a Firebase credential. The Firebase user's email and uid
     * are then used as the social identity passed to checkSocial with network "2".
     */
    private void firebaseAuthWithGoogle(final GoogleSignInAccount acc) {
        AuthCredential credential = GoogleAuthProvider.getCredential(acc.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {

                            FirebaseUser user = mAuth.getCurrentUser();
                            // Shares the "SocialLogin" file with the Facebook flow; writing empty
                            // gender and birthday overwrites values left there by an earlier
                            // Facebook login.
                            SharedPreferences googleShared = getSharedPreferences("SocialLogin", MODE_PRIVATE);
                            SharedPreferences.Editor editor = googleShared.edit();

                            editor.putString("sName", user.getDisplayName());
                            // Appending an empty string turns the photo Uri into text, and a null
                            // Uri becomes the text "null".
                            editor.putString("sPhoto", user.getPhotoUrl() + "");
                            editor.putString("sGender", "");
                            editor.putString("sBirthday", "");
                            editor.apply();

                            checkSocial(user.getEmail(), user.getUid(), "2");
                        } else {
                            // Signs out of Firebase after a failed credential sign-in so no
                            // partial Firebase session is kept.
                            mAuth.signOut();
                            Toast.makeText(Login_Activity.this, getResources().getString(R.string.fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Starts Google's account picker; the result comes back to onActivityResult under RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Used for Google accounts that the server reports as not registered. It closes the social
     * dialog and opens Social_Signup with the profile stored by firebaseAuthWithGoogle and network
     * "2".
     */
    private void UserInfo(String id, String email) {

        // The dialog only exists once checkSocial has shown it, hence the null check.
        if (dialog != null) {
            dialog.cancel();
        }
        SharedPreferences socialShared = getSharedPreferences("SocialLogin", MODE_PRIVATE);
        String name = socialShared.getString("sName", "");
        String gender = socialShared.getString("sGender", "");
        String birthday = socialShared.getString("sBirthday", "");

        Intent i = new Intent(Login_Activity.this, Social_Signup.class);
        i.putExtra("Email", email);
        i.putExtra("Name", name);
        i.putExtra("UserId", id);
        i.putExtra("Gender", gender);
        i.putExtra("Birthday", birthday);
        i.putExtra("SocialNetwork", "2");
        startActivity(i);
    }

    /**
     * Facebook counterpart of UserInfo. It reads the profile saved in the Graph callback and opens
     * Social_Signup with network "1".
     */
    private void SocialUserSignup(String id, String email) {
        if (dialog != null) {
            dialog.cancel();
        }
        SharedPreferences socialShared = getSharedPreferences("SocialLogin", MODE_PRIVATE);
        String name = socialShared.getString("sName", "");
        String gender = socialShared.getString("sGender", "");
        String birthday = socialShared.getString("sBirthday", "");

        Intent i = new Intent(Login_Activity.this, Social_Signup.class);
        i.putExtra("Email", email);
        i.putExtra("Name", name);
        i.putExtra("Birthday", birthday);
        i.putExtra("Gender", gender);
        i.putExtra("UserId", id);
        i.putExtra("SocialNetwork", "1");
        startActivity(i);
    }

    /**
     * Posts the email and password as form parameters and branches on the JSON reply. The progress
     * dialog shown by the login button is dismissed after every reply or network error.
     */
    private void VolleyCall(final String username, final String password) {
        RequestQueue requestQueue = App.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.example/MemberLogin.ashx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            String id = "";
                            String status = "";
                            String message = "";
                            // Keys are read in order and any exception is ignored, so a missing
                            // "id" leaves status and message empty and none of the branches below
                            // runs.
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                id = jsonObject.getString("id");
                                status = jsonObject.getString("status");
                                message = jsonObject.getString("message");
                                jsonObject.getString("name");
                                jsonObject.getString("date");
                                jsonObject.getString("photo");

                            } catch (Exception ignored) {
                            }

                            // This message marks an account whose code is not confirmed yet. The
                            // reply is parsed again with Gson for its id, the id is stored, and
                            // the code screen opens for a result.
                            if ((status.equals("failed") && message.trim().equals("لم تتم عملية التاكيد لحد الان"))) {
                                Toast.makeText(Login_Activity.this, message, Toast.LENGTH_SHORT).show();
                                CodeNotConfairmedModel codeNotConfairmedModel = new Gson().fromJson(response, CodeNotConfairmedModel.class);
                                PhoneAndUserData.setUserID(Login_Activity.this, codeNotConfairmedModel.getId());
                                Intent intent = new Intent(Login_Activity.this, EnterCode_Activity.class);
                                startActivityForResult(intent, CONFIRM_CODE);
                            } else if ((status.equals("failed") && message.trim().equals("يوجد خطأ بكلمة المرور او كلمة السر"))) {
                                Toast.makeText(Login_Activity.this, message, Toast.LENGTH_SHORT).show();
                            } else if (status.equals("success") && (!id.equals("") && !id.equals("0") && !id.isEmpty())) {

                                PhoneAndUserData.setUserID(Login_Activity.this, id);
                                String PhoneToken = PhoneAndUserData.getPhoneToken(Login_Activity.this);
                                String PlayerID = PhoneAndUserData.getPlayerID(Login_Activity.this);
                                // The token update is sent first, and VolleyCallVisit runs from
                                // both OnDone and onFail, so a failed token update does not stop
                                // the login.
                                new UpdateToken_Request(Login_Activity.this, PhoneToken, id, PlayerID, new UpdateToken_Request.OnTokenUpdateDone() {
                                    @Override
                                    public void OnDone() {
                                        VolleyCallVisit(PhoneAndUserData.getUserID(Login_Activity.this));
                                    }

                                    @Override
                                    public void onFail() {
                                        VolleyCallVisit(PhoneAndUserData.getUserID(Login_Activity.this));
                                    }
                                });
                            }
                        }
                        // Also reached when the reply is null or matches no branch, so the dialog
                        // never stays open after a response.
                        nDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        nDialog.dismiss();
                    }
                }) {
            // Volley sends these values as form-encoded body parameters of the POST.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", username);
                params.put("password", password);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Asks the server whether the social account is registered, sending its email, network code
     * ("1" Facebook, "2" Google) and social id. The reply status chooses between login, sign-up
     * and a failure that also logs out of that provider.
     */
    private void checkSocial(final String email, final String socialid, final String socialnetwork) {

        try {
            // A blocking dialog with empty title and message; failures while showing it are
            // ignored so the request is still sent.
            dialog = ProgressDialog.show(this, "", "", true);
            dialog.show();
        } catch (Exception ignored) {
        }

        try {
            RequestQueue requestQueue = App.getRequestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://api.example/MemberLoginSocial.ashx",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String message = jsonObject.getString("message");

                                // A registered account is marked confirmed and its server id and
                                // network code are stored. The token update then runs without a
                                // listener, and VolleyCallVisit is called at once without waiting
                                // for it.
                                if (jsonObject.getString("status").equals("success")) {
                                    String account_id = jsonObject.getString("id");

                                    PhoneAndUserData.setRegesterConfirmed(Login_Activity.this, true);
                                    PhoneAndUserData.setUserID(Login_Activity.this, account_id);
                                    PhoneAndUserData.setSocialID(Login_Activity.this, socialnetwork);

                                    String PhoneToken = PhoneAndUserData.getPhoneToken(Login_Activity.this);
                                    String PlayerID = PhoneAndUserData.getPlayerID(Login_Activity.this);
                                    new UpdateToken_Request(Login_Activity.this, PhoneToken, account_id, PlayerID, null);
                                    if (dialog != null) {
                                        dialog.cancel();
                                    }

                                    VolleyCallVisit(PhoneAndUserData.getUserID(Login_Activity.this));

                                } else if (jsonObject.getString("status").equals("notregister")) {
                                    if (socialnetwork.equals("1")) {
                                        SocialUserSignup(socialid, email);
                                    } else if (socialnetwork.equals("2")) {
                                        UserInfo(socialid, email);
                                    }
                                } else if (jsonObject.getString("status").equals("failed")) {
                                    Toast.makeText(Login_Activity.this, message, Toast.LENGTH_SHORT).show();
                                    if (socialnetwork.equals("1")) {
                                        LoginManager.getInstance().logOut();
                                    } else if (socialnetwork.equals("2")) {
                                        mGoogleSignInClient.signOut();
                                    }
                                    if (dialog != null) {
                                        dialog.cancel();
                                    }
                                }

                            } catch (Exception e) {
                                if (dialog != null) {
                                    dialog.cancel();
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (dialog != null) {
                                dialog.cancel();
                            }
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("email", email);
                    params.put("socialnetwork", socialnetwork);
                    params.put("socialid", socialid);
                    return params;
                }
            };
            requestQueue.add(stringRequest);
        } catch (Exception ignored) {
        }
    }

    /**
     * Reports a visit for the given account. Whatever the outcome (success, other status, bad JSON
     * or network error), it marks registration as confirmed, opens Coins_Activity and finishes
     * this activity.
     */
    public void VolleyCallVisit(final String accountID) {
        RequestQueue requestQueue = App.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.example/MemberVisit.ashx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a success reply adds a coin locally: a stored CountCoins of 3
                            // becomes 4, and a missing value counts from 0 to 1. The "AddCoin"
                            // flag is set to "1" alongside it.
                            if (jsonObject.getString("status").equals("success")) {

                                SharedPreferences coinCount = getSharedPreferences("Coins", MODE_PRIVATE);
                                int count = coinCount.getInt("CountCoins", 0);
                                count = count + 1;
                                SharedPreferences.Editor countEditor = coinCount.edit();
                                countEditor.putString("AddCoin", "1");
                                countEditor.putInt("CountCoins", count);
                                countEditor.apply();
                            }

                        } catch (Exception ignored) {
                        }
                        // Runs after the try block, so navigation happens even when the reply
                        // could not be parsed.
                        PhoneAndUserData.setRegesterConfirmed(Login_Activity.this, true);
                        Intent intent = new Intent(Login_Activity.this, Coins_Activity.class);
                        startActivity(intent);
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        PhoneAndUserData.setRegesterConfirmed(Login_Activity.this, true);
                        Intent intent = new Intent(Login_Activity.this, Coins_Activity.class);
                        startActivity(intent);
                        finish();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", accountID);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void ClickListeners() {

        // Opens the password recovery screen and tells it, through the "FROM" extra, that it was
        // reached from the forget link.
        forgetBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                password_et.clearFocus();
                Intent intent = new Intent(Login_Activity.this, Forget_Activity.class);
                intent.putExtra("FROM", "forget");
                startActivity(intent);
            }
        });

        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags must end true before any request is sent; an empty email leaves
                // passwordValid false as well.
                boolean emailValid = false, passwordValid = false;

                // The password is only checked once the email field is filled in
                if (email.getText().toString().trim().length() == 0) {
                    String empty = getResources().getString(R.string.empty_field);
                    email.setError(empty);
                } else {
                    emailValid = true;

                    // Length is checked after trimming and must be 6 to 40 characters. For
                    // example, "  abc  " trims to 3 and is rejected, but the untrimmed text is
                    // what VolleyCall sends.
                    if (password_et.getText().toString().trim().length() < 6
                            || password_et.getText().toString().trim().length() > 40) {
                        String over = getResources().getString(R.string.over_limit);
                        password_et.setError(over);
                    } else {
                        passwordValid = true;
                    }
                }

                if (emailValid && passwordValid) {
                    VolleyCall(email.getText().toString(), password_et.getText().toString());
                    // The dialog is shown right after the request is queued; VolleyCall's
                    // listeners dismiss it.
                    nDialog.show();
                }
            }
        });

        Goto_SignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Login_Activity.this, SignUp_Activity.class);
                startActivity(intent);
            }
        });

        // Skips login entirely: the main screen opens and this activity is removed from the back
        // stack.
        continue_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Login_Activity.this, Main_Activity.class);
                startActivity(intent);
                finish();
            }
        });

        google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });

        // The visible facebook layout only triggers the hidden SDK button, so the result still
        // reaches the callback registered in onCreate.
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                f_loginButton.performClick();
            }
        });
    }
}

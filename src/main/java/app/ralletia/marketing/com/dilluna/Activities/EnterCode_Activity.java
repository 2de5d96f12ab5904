/*
 * Verifies a five-digit code sent to the user. On opening it quietly asks the server to send a
 * code for the stored member id, then collects one digit per field and posts the joined code for
 * confirmation. Both server calls share the loading spinner and judge the reply by whether its
 * text contains "failed" or "success". Five text watchers move focus forward as a digit is typed
 * and back as one is deleted, each comparing the field's length before and after the edit through
 * its own counter. A successful confirmation stores the confirmed flag and ends the activity with
 * RESULT_OK once the user taps the welcome dialog's button.
 */
package app.ralletia.marketing.com.dilluna.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.R;
import app.ralletia.marketing.com.dilluna.Utils.Dialogs.MessageDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.ralletia.marketing.com.dilluna.Utils.App;

import java.util.HashMap;
import java.util.Map;

public class EnterCode_Activity extends AppCompatActivity
{
    EditText code_1,code_2,code_3,code_4,code_5;
    RelativeLayout confirm;
    TextView resend,cancel;
    ProgressBar loading;
    String final_code,memberid;
    /**
     * Each codeN_cleared holds its field's text length just before the latest edit. It is written
     * in beforeTextChanged and read in onTextChanged to tell an insertion (0 to 1) from a deletion
     * (1 to 0).
     */
    int code1_cleared = 0 ,  code2_cleared = 0 , code3_cleared = 0 , code4_cleared = 0 , code5_cleared = 0 , count = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entercode);
        code_1 = findViewById(R.id.code_1);
        code_2 = findViewById(R.id.code_2);
        code_3 = findViewById(R.id.code_3);
        code_4 = findViewById(R.id.code_4);
        code_5 = findViewById(R.id.code_5);
        confirm = findViewById(R.id.confirm_code_button);
        resend = findViewById(R.id.resend_code);
        cancel = findViewById(R.id.code_cancel);
        loading = findViewById(R.id.enter_code_loading);
        final_code = "";
        memberid = PhoneAndUserData.getUserID(EnterCode_Activity.this);
        // This first send passes message false, so no toast appears for the code requested
        // automatically on opening; only the resend button asks for feedback.
        VolleyResend(memberid,false);
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // The spinner is hidden on every resume, including when the user comes back while a
        // request is still running.
        loading.setVisibility(View.GONE);
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VolleyResend(memberid,true);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneAndUserData.clearUserID(EnterCode_Activity.this);
            }
        });
        // Each digit field moves focus forward when filled and back when cleared
        code_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Records the length before the change; with one digit per field this is 0 or 1.
                code1_cleared = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Example: field 1 is empty and the user types 4, so the length goes from 0 before
                // to 1 after and focus jumps to field 2. Field 1 has no earlier field, so a
                // deletion here moves nowhere.
                if(code1_cleared == 0 && s.length() == 1){
                    code_2.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        code_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                code2_cleared = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(code2_cleared == 0 && s.length() == 1){
                    code_3.requestFocus();
                }

                else if(code2_cleared == 1 && s.length() == 0){
                    // A deletion that empties this field (1 before, 0 after) sends focus back to
                    // field 1, so repeated backspaces keep walking left.
                    code_1.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        code_3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                code3_cleared = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(code3_cleared == 0 && s.length() == 1){
                    code_4.requestFocus();
                }
                else if(code3_cleared == 1 && s.length() == 0){
                    code_2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        code_4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                code4_cleared = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(code4_cleared == 0 && s.length() == 1){
                    code_5.requestFocus();
                }
                else if(code4_cleared == 1 && s.length() == 0){
                    code_3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        code_5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                code5_cleared = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

               // The last field has no next field, so only the backward move on deletion applies.
               if(code5_cleared == 1 && s.length() == 0){
                    code_4.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The code is rebuilt from scratch on every tap so digits from an earlier attempt
                // don't pile up.
                final_code = "";
                String filedRequest = getResources().getString(R.string.empty_field);
                // An empty field gets an error marker and is skipped; filled fields are appended
                // in order from 1 to 5.
                if(code_1.getText().length() == 0){
                    code_1.setError(filedRequest);
                }else{
                    final_code += code_1.getText().toString();
                }

                if(code_2.getText().length() == 0){
                    code_2.setError(filedRequest);
                }else{
                    final_code += code_2.getText().toString();
                }

                if(code_3.getText().length() == 0){
                    code_3.setError(filedRequest);
                }else{
                    final_code += code_3.getText().toString();
                }

                if(code_4.getText().length() == 0){
                    code_4.setError(filedRequest);
                }else{
                    final_code += code_4.getText().toString();
                }

                if(code_5.getText().length() == 0){
                    code_5.setError(filedRequest);
                }else{
                    final_code += code_5.getText().toString();
                }

                // The id is read again here rather than reused from onCreate.
                memberid = PhoneAndUserData.getUserID(EnterCode_Activity.this);
                // The request goes out only when the joined text is exactly five characters. With
                // one digit per field, that means all five fields were filled: digits 1, 2, 3, 4,
                // 5 give "12345". If field 3 is empty the text has four characters and nothing is
                // sent.
                if(final_code.length() == 5){
                    VolleyCall(memberid,final_code);
                }

            }
        });
        // A view keeps only one click listener, so this replaces the cancel listener set above.
        // Cancel therefore runs onBackPressed, which blanks the stored id before the screen
        // closes.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * Posts the member id and the entered code as the form fields "id" and "confirm" through the
     * request queue from App. Volley delivers the listeners on the main thread, so they can change
     * views directly.
     */
    private void VolleyCall(final String id , final String code)
    {
        loading.setVisibility(View.VISIBLE);
        RequestQueue queue = App.getRequestQueue(EnterCode_Activity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://backend.example/MemberConfirm.ashx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // "failed" is tested before "success", so a reply that contains both words
                        // counts as a failure.
                        if(response.contains("failed")){
                            Toast.makeText(EnterCode_Activity.this, getResources().getString(R.string.Email_forget_fail), Toast.LENGTH_SHORT).show();
                            loading.setVisibility(View.GONE);
                        }else if(response.contains("success")){
                            loading.setVisibility(View.GONE);
                            Toast.makeText(EnterCode_Activity.this, getResources().getString(R.string.success), Toast.LENGTH_SHORT).show();
                            // The confirmed flag is stored before the dialog appears, so it is
                            // kept even if the user leaves without tapping the dialog's button.
                            PhoneAndUserData.setRegesterConfirmed(EnterCode_Activity.this,true);
                            MessageDialog dialog = new MessageDialog(EnterCode_Activity.this);
                            dialog.setUpDialog(
                                    getResources().getString(R.string.welcome),
                                    getResources().getString(R.string.coin_button),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent();
                                            // RESULT_OK with an empty intent tells the caller that
                                            // confirmation succeeded; no data is passed back.
                                            setResult(RESULT_OK,intent);
                                            finish();
                                        }
                                    }
                            );
                            dialog.showDialog();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network or server error only hides the spinner, with no message to the user.
                loading.setVisibility(View.GONE);
            }
        }){
            // Volley calls getParams to build the form-encoded body of the POST.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String,String> data = new HashMap<>();
                data.put("id",id);
                data.put("confirm",code);
                return data;
            }
        };

        queue.add(stringRequest);
    }

    /**
     * Asks the server to send a new code for the given id; message decides whether the outcome is
     * shown as a toast.
     */
    private void VolleyResend(final String id , final boolean message)
    {

        loading.setVisibility(View.VISIBLE);
        RequestQueue queue = App.getRequestQueue(EnterCode_Activity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://backend.example/MemberSendConfirmCode.ashx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // As in VolleyCall, failure is checked first, and the spinner is hidden in
                        // both recognised outcomes.
                        if(response.contains("failed")){
                            if(message){
                                Toast.makeText(EnterCode_Activity.this, getResources().getString(R.string.fail), Toast.LENGTH_SHORT).show();
                            }
                            loading.setVisibility(View.GONE);
                        }else if(response.contains("success")){
                            if(message){
                                Toast.makeText(EnterCode_Activity.this, getResources().getString(R.string.success), Toast.LENGTH_SHORT).show();
                            }
                            loading.setVisibility(View.GONE);
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                loading.setVisibility(View.GONE);
            }
        }){
            @Override
            protected Map<String, String> getParams()
            {
                Map<String,String> data = new HashMap<>();
                data.put("id",id);
                return data;
            }
        };

        queue.add(stringRequest);
    }

    @Override
    public void onBackPressed()
    {
        // Writes an empty id under "authorization" before the normal back handling closes the
        // screen, so leaving without confirming drops the stored id.
        SharedPreferences.Editor editor = getSharedPreferences("authorization",MODE_PRIVATE).edit();
        editor.putString("id","");
        editor.apply();
        super.onBackPressed();
    }
}

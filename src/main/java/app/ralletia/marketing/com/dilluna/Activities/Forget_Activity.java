/*
 * Sends a password-reset request for the typed e-mail and shows the server's reply. The click
 * handler checks the trimmed field, shows the loading dialog and passes the address to VolleyCall.
 * VolleyCall posts the address as the form field "email" through the app's shared request queue.
 * Both the success and the error listener hide the dialog again, so each request that is sent ends
 * by closing it.
 */
package app.ralletia.marketing.com.dilluna.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.ralletia.marketing.com.dilluna.HttpRequests.Connection_Links;
import app.ralletia.marketing.com.dilluna.Others.CustomFonts_Ar_En;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.R;
import app.ralletia.marketing.com.dilluna.Utils.Dialogs.LoadingDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.ralletia.marketing.com.dilluna.Utils.App;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Forgotten password: the e-mail is posted to the reset service and the server's message is shown.
 */
public class Forget_Activity extends AppCompatActivity {

    private EditText email;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);

        email = (EditText) findViewById(R.id.forget_email);
        Button send = (Button) findViewById(R.id.forget_send_button);
        // Created once here and reused by every click, so ShowLoading and HideLoading act on the
        // same dialog.
        loadingDialog = new LoadingDialog(this);

        CustomFonts_Ar_En typefaces = new CustomFonts_Ar_En(this, PhoneAndUserData.PhoneLanguage(this, false));
        email.setTypeface(typefaces.regular_Typeface());
        send.setTypeface(typefaces.regular_Typeface());

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty e-mail is only marked on its field; nothing is sent.
                if (email.getText().toString().trim().length() == 0) {
                    email.setError(getResources().getString(R.string.empty_field));
                } else {
                    loadingDialog.ShowLoading();
                    VolleyCall(email.getText().toString().trim());
                }
            }
        });
    }

    /**
     * mail is final so the anonymous getParams below can capture it.
     */
    private void VolleyCall(final String mail) {
        RequestQueue requestQueue = App.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Connection_Links.Base_Url + Connection_Links.forget_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Hidden before parsing, so a reply that is not JSON or lacks "message"
                        // still closes the dialog; such a reply shows no toast because the
                        // exception is dropped.
                        loadingDialog.HideLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Toast.makeText(Forget_Activity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (Exception ignored) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP error only closes the dialog; the user sees no
                        // message.
                        loadingDialog.HideLoading();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", mail);
                return params;
            }
        };
        // Queued asynchronously; Volley runs both listeners on the main thread, where touching the
        // dialog and Toast is allowed.
        requestQueue.add(stringRequest);
    }
}

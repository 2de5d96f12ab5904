// Stand-in for Google Play services' GoogleSignIn: builds the client and turns the sign-in screen's
// result intent into the account. The provider puts the ID token in the extra EXTRA_ID_TOKEN.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";
    /** Extra of the sign-in intent: the server client ID the token is for. */
    public static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    /** Extra of the result intent: the account's ID token. */
    public static final String EXTRA_ID_TOKEN = "idToken";

    private static final int SIGN_IN_FAILED = 12500;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (idToken == null) {
            source.setException(new ApiException(new Status(SIGN_IN_FAILED, "no account in the sign-in result")));
        } else {
            source.setResult(new GoogleSignInAccount(idToken));
        }
        return source.getTask();
    }
}

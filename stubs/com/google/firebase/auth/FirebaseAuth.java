// Stand-in for Firebase Auth's FirebaseAuth: signs in with a Google ID token. The token is a JWT
// (as Google's are); the user comes from its payload's claims "sub", "email", "name" and
// "picture" (the signature is not checked: no Google keys here). The uid is derived from "sub",
// so one Google account always gets the same uid.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        final FirebaseUser user;
        try {
            user = userFromIdToken(credential.idToken);
        } catch (Exception e) {
            source.setException(new IllegalArgumentException("The supplied auth credential is malformed", e));
            return source.getTask();
        }
        synchronized (this) {
            currentUser = user;
        }
        source.setResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
        return source.getTask();
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    private static FirebaseUser userFromIdToken(String idToken) throws Exception {
        String[] parts = idToken.split("\\.");
        if (parts.length != 3) {
            throw new IllegalArgumentException("Not a JWT");
        }
        byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        JSONObject claims = new JSONObject(new String(payload, StandardCharsets.UTF_8));
        String sub = claims.getString("sub");
        String picture = claims.optString("picture", null);
        return new FirebaseUser(uid(sub), claims.optString("email", null), claims.optString("name", null),
                picture != null ? Uri.parse(picture) : null);
    }

    private static String uid(String sub) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256")
                .digest((GoogleAuthProvider.PROVIDER_ID + ":" + sub).getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(hash, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP)
                .substring(0, 28);
    }
}

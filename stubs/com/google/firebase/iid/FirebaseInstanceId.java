// Stand-in for Firebase's FirebaseInstanceId: an instance id and push token generated at random
// once per install and kept in the application's SharedPreferences (the application is found
// through ActivityThread.currentApplication(), as there is no FirebaseApp to hold it).
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final SecureRandom random = new SecureRandom();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        TaskCompletionSource<InstanceIdResult> source = new TaskCompletionSource<>();
        try {
            final String token = token();
            source.setResult(new InstanceIdResult() {
                @Override
                public String getToken() {
                    return token;
                }
            });
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }

    private synchronized String token() throws Exception {
        Context context = (Context) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
        if (context == null) {
            throw new IllegalStateException("No application to keep the instance id in");
        }
        SharedPreferences preferences = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            // The token is made on the device at random and no server ever issues or checks it,
            // unlike the real instance id service, which issues tokens from its servers.
            token = randomString(8) + ":" + randomString(96);
            preferences.edit().putString("token", token).apply();
        }
        return token;
    }

    private String randomString(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}

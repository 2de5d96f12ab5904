// Stand-in for the Facebook SDK's LoginManager: starts the provider's login screen for result and
// turns its answer into the current AccessToken and a LoginResult for the registered callback.
package com.facebook.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    /** The login screen is started with this action and request code. */
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int REQUEST_CODE = 0xface;
    /** In the login intent: the requested read permissions (string array list). */
    public static final String EXTRA_PERMISSIONS = "permissions";
    /** In the result intent (RESULT_OK): the token, the user id and the user's Graph profile fields. */
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "id";
    public static final String EXTRA_FIRST_NAME = "first_name";
    public static final String EXTRA_LAST_NAME = "last_name";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_GENDER = "gender";
    public static final String EXTRA_BIRTHDAY = "birthday";
    /** The profile picture's URL. */
    public static final String EXTRA_PICTURE = "picture";

    private static final String[] PROFILE_FIELDS = {EXTRA_FIRST_NAME, EXTRA_LAST_NAME, EXTRA_EMAIL,
            EXTRA_GENDER, EXTRA_BIRTHDAY, EXTRA_PICTURE};

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                deliver(resultCode, data, callback);
                return true;
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        try {
            // The login screen is whatever activity answers ACTION_LOGIN; the SDK instead opens
            // its own login activity, a browser tab or the Facebook app.
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            throw new FacebookException("Log in attempt failed: the login screen could not be started");
        }
    }

    public void logOut() {
        // Only the access token is cleared here; the SDK's logOut also clears the current Profile
        // and authentication token.
        AccessToken.setCurrentAccessToken(null);
    }

    private void deliver(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        String token = data != null ? data.getStringExtra(EXTRA_ACCESS_TOKEN) : null;
        String userId = data != null ? data.getStringExtra(EXTRA_USER_ID) : null;
        if (resultCode != Activity.RESULT_OK || token == null || userId == null) {
            callback.onError(new FacebookException("Unexpected login result"));
            return;
        }
        // The result carries no granted or declined permissions, so LoginResult holds just the
        // token, unlike the SDK's, which lists both sets.
        Bundle profile = new Bundle();
        for (String field : PROFILE_FIELDS) {
            profile.putString(field, data.getStringExtra(field));
        }
        AccessToken accessToken = new AccessToken(token, userId, profile);
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken));
    }
}

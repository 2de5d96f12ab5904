// Stand-in for the Facebook SDK's AccessToken: the token a login grants, with the profile it may read.
package com.facebook;

import android.os.Bundle;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    final String token;
    final String userId;
    final Bundle profile;

    /** profile: the user's Graph fields (field name to value) that this token may read. */
    public AccessToken(String token, String userId, Bundle profile) {
        this.token = token;
        this.userId = userId;
        this.profile = profile;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}

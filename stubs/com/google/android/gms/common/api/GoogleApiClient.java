// Stand-in for Google Play services' GoogleApiClient: holds the context the APIs work in. There is
// no Play services host to connect to, so connect() and disconnect() have nothing to do.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class GoogleApiClient {
    private static final Set<GoogleApiClient> ALL = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<GoogleApiClient, Boolean>()));

    private final Context context;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    /** Every client built in this process. */
    public static Set<GoogleApiClient> getAllClients() {
        return ALL;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
    }

    public void disconnect() {
    }

    public interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(context);
            ALL.add(client);
            return client;
        }
    }
}

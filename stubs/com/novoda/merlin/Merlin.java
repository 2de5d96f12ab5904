// Stand-in for Merlin: real work on ConnectivityManager. bind() registers a receiver of
// CONNECTIVITY_ACTION (sticky, so the current state arrives first); each change reaches the
// registered Connectables (connected) or Disconnectables (not connected) on the main thread.
// unbind() unregisters it and clears the registrations.
package com.novoda.merlin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class Merlin {

    public static class Builder {
        private boolean connectable;
        private boolean disconnectable;

        public Builder withConnectableCallbacks() {
            connectable = true;
            return this;
        }

        public Builder withDisconnectableCallbacks() {
            disconnectable = true;
            return this;
        }

        public Merlin build(Context context) {
            return new Merlin(context, connectable ? new ArrayList<Connectable>() : null,
                    disconnectable ? new ArrayList<Disconnectable>() : null);
        }
    }

    private final Context context;
    private final ConnectivityManager connectivityManager;
    private final List<Connectable> connectables;
    private final List<Disconnectable> disconnectables;
    private BroadcastReceiver receiver;

    private Merlin(Context context, List<Connectable> connectables, List<Disconnectable> disconnectables) {
        this.context = context.getApplicationContext();
        this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.connectables = connectables;
        this.disconnectables = disconnectables;
    }

    public void registerConnectable(Connectable connectable) {
        if (connectables == null) {
            throw new IllegalStateException("You must call withConnectableCallbacks() on the Merlin Builder");
        }
        connectables.add(connectable);
    }

    public void registerDisconnectable(Disconnectable disconnectable) {
        if (disconnectables == null) {
            throw new IllegalStateException("You must call withDisconnectableCallbacks() on the Merlin Builder");
        }
        disconnectables.add(disconnectable);
    }

    public void bind() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkInfo active = connectivityManager.getActiveNetworkInfo();
                boolean connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)
                        && active != null && active.isConnected();
                if (connected && connectables != null) {
                    for (Connectable connectable : new ArrayList<>(connectables)) {
                        connectable.onConnect();
                    }
                } else if (!connected && disconnectables != null) {
                    for (Disconnectable disconnectable : new ArrayList<>(disconnectables)) {
                        disconnectable.onDisconnect();
                    }
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unbind() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        if (connectables != null) {
            connectables.clear();
        }
        if (disconnectables != null) {
            disconnectables.clear();
        }
    }
}

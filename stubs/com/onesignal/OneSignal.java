// Stand-in for the OneSignal SDK: init with a notification-opened handler, a player id generated
// once per install and kept in SharedPreferences, and the path of an opened notification into the
// handler (handleNotificationOpened, the host's entry when the user opens a notification).
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OneSignal {

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static class Builder {
        private final Context context;
        private NotificationOpenedHandler openedHandler;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public void init() {
            OneSignal.init(this);
        }
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Context appContext;
    private static NotificationOpenedHandler openedHandler;
    private static final List<IdsAvailableHandler> idsWaiting = new ArrayList<>();
    private static final List<OSNotificationOpenResult> unprocessedOpens = new ArrayList<>();

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    // A later init that brings no opened handler keeps the one registered before.
    private static synchronized void init(Builder builder) {
        // Init only records the context and the handler. Nothing is registered with the OneSignal
        // service, unlike the SDK's init, which registers the device.
        appContext = builder.context.getApplicationContext();
        if (builder.openedHandler != null) {
            openedHandler = builder.openedHandler;
        }
        if (openedHandler != null) {
            for (OSNotificationOpenResult result : unprocessedOpens) {
                fireOpened(result);
            }
            unprocessedOpens.clear();
        }
        for (IdsAvailableHandler handler : idsWaiting) {
            fireIds(handler);
        }
        idsWaiting.clear();
    }

    public static synchronized void idsAvailable(IdsAvailableHandler handler) {
        if (appContext == null) {
            idsWaiting.add(handler);
        } else {
            fireIds(handler);
        }
    }

    /** The user opened a notification carrying this custom data. */
    public static synchronized void handleNotificationOpened(JSONObject additionalData) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = additionalData;
        if (openedHandler == null) {
            unprocessedOpens.add(result);
        } else {
            fireOpened(result);
        }
    }

    private static void fireOpened(final OSNotificationOpenResult result) {
        final NotificationOpenedHandler handler = openedHandler;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.notificationOpened(result);
            }
        });
    }

    // No push registration happens here, so the registration id is null.
    private static void fireIds(final IdsAvailableHandler handler) {
        final String playerId = playerId();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.idsAvailable(playerId, null);
            }
        });
    }

    private static String playerId() {
        SharedPreferences preferences = appContext.getSharedPreferences("OneSignal", Context.MODE_PRIVATE);
        String playerId = preferences.getString("GT_PLAYER_ID", null);
        if (playerId == null) {
            // The player id is a random UUID made on the device, whereas the OneSignal service
            // assigns player ids when a device registers.
            playerId = UUID.randomUUID().toString();
            preferences.edit().putString("GT_PLAYER_ID", playerId).apply();
        }
        return playerId;
    }
}

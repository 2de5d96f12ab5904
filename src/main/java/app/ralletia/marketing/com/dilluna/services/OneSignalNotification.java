/*
 * Handles the user opening a OneSignal notification by copying the payload's ads_category value
 * into the Notifications preferences under categoryid, where other code can read it. A payload
 * with no additional data or without that key leaves the stored value unchanged.
 */
package app.ralletia.marketing.com.dilluna.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class OneSignalNotification implements OneSignal.NotificationOpenedHandler {

    private Context context;

    public OneSignalNotification(Context context) {
        this.context = context;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        JSONObject data = result.notification.payload.additionalData;
        String category;

        if (data != null) {
            // The null fallback makes an absent key skip the write.
            category = data.optString("ads_category", null);

            if (category != null){
                SharedPreferences sharedPreferences = context.getSharedPreferences("Notifications", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("categoryid" , category);
                editor.apply();
            }
        }
    }
}

/*
 * Receives Firebase Cloud Messaging callbacks. A message that carries a notification payload is
 * shown as a local notification that opens Splash_Activity. notification builds the PendingIntent,
 * makes sure a notification channel exists on Android O and later, and posts under a fixed id, so
 * a new message replaces the one still shown. onNewToken writes each refreshed token to the
 * authorization preferences, then constructs UpdateToken_Request with the stored user and player
 * ids.
 */
package app.ralletia.marketing.com.dilluna.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import app.ralletia.marketing.com.dilluna.Activities.Splash_Activity;
import app.ralletia.marketing.com.dilluna.HttpRequests.UpdateToken_Request;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.R;
import app.ralletia.marketing.com.dilluna.Utils.Keys;

import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    private static int count;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Data-only messages have no notification part, so they are ignored here.
        if (remoteMessage.getNotification() != null)
            notification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());

    }

    private void notification(String title, String body) {
        try {
            Intent intent = new Intent(this, Splash_Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 1 with FLAG_UPDATE_CURRENT reuses a single PendingIntent slot, so each
            // message updates it rather than adding another.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = null;

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                    // The branch only changes the channel's importance (high with a white light,
                    // or default with a blue light). Both arms create the same channel id with
                    // sound disabled.
                    if (intent.getExtras() != null) {
                        NotificationChannel channel = new NotificationChannel(Keys.CHANNEL_ID, Keys.CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                        channel.setShowBadge(false);
                        channel.enableLights(true);
                        channel.enableVibration(true);
                        channel.setLightColor(Color.WHITE);
                        channel.setSound(null, new AudioAttributes.Builder().build());
                        builder = new NotificationCompat.Builder(this, Keys.CHANNEL_ID)
                                .setSmallIcon(R.mipmap.ic_launcher);
                        // Creating a channel id that already exists does not change its importance
                        // or sound, so whichever settings were registered first stay in effect.
                        notificationManager.createNotificationChannel(channel);

                    } else {
                        NotificationChannel channel = new NotificationChannel(Keys.CHANNEL_ID, Keys.CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                        channel.setShowBadge(false);
                        channel.enableLights(true);
                        channel.enableVibration(true);
                        channel.setLightColor(Color.BLUE);
                        channel.setSound(null, new AudioAttributes.Builder().build());
                        builder = new NotificationCompat.Builder(this, Keys.CHANNEL_ID)
                                .setSmallIcon(R.mipmap.ic_launcher);
                        notificationManager.createNotificationChannel(channel);
                    }

                } else {
                    // Before O, the system does not use the channel id passed to the builder.
                    builder = new NotificationCompat.Builder(this, Keys.CHANNEL_ID)
                            .setSmallIcon(R.drawable.login_logo);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached when an exception left the builder unset, so a notification is still posted.
            if (builder == null)
                builder = new NotificationCompat.Builder(this, Keys.CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_launcher);

            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.login_logo);

            builder.setLargeIcon(bmp);
            // This small icon replaces whatever icon the version-specific branch set above.
            builder.setSmallIcon(R.drawable.login_logo);
            builder.setContentTitle(title);
            builder.setContentText(body);
            builder.setSubText(getResources().getString(R.string.app_name));
            builder.setAutoCancel(true);
            builder.setContentIntent(pendingIntent);
            builder.setNumber(0);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // With the fixed id 0, each notify call replaces this service's previous notification
            // instead of stacking a new one.
            notificationManager.notify(0, builder.build());

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        SharedPreferences sharedPreferences = getSharedPreferences("authorization", MODE_PRIVATE);

        // Null or empty tokens are dropped without touching stored data.
        if (token != null){
            if (token.length() == 0){
                return;
            }else {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("token", token);
                editor.apply();

                // The token is saved to preferences before the request is constructed, so the
                // stored value is set however the request ends.
                new UpdateToken_Request(getApplicationContext() , token,
                        PhoneAndUserData.getUserID(getApplicationContext()),
                        PhoneAndUserData.getPlayerID(getApplicationContext()),
                        null);
            }
        }
    }
}

/*
 * Feeds intents straight to the app's FirebaseMessagingService, built by Robolectric, and checks
 * how it handles them. A notification message becomes a notification whose tap opens
 * Splash_Activity, while a data-only message shows nothing. A new token is stored and sent with
 * the id of a member created through AppDriver.member, and an empty token is ignored.
 */
package app.ralletia.marketing.com.dilluna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.ralletia.marketing.com.dilluna.Activities.Splash_Activity;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.services.FirebaseMessagingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Push messages reach the app's messaging service. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The host delivers an intent to the app's messaging service. */
    private static void deliver(Intent intent) {
        // The intent was built with only an action, so its component is set to the service class
        // here.
        intent.setClass(AppDriver.app(), FirebaseMessagingService.class);
        // Calling create() and then startCommand with flags 0 and start id 1 runs the service's
        // start path for this one intent.
        Robolectric.buildService(FirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void dropPendingAnswers() {
        AppDriver.dropPendingAnswers();
    }

    @Test
    public void aNotificationMessageIsShownAndOpensTheApp() {
        deliver(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.title", "New offers").putExtra("gcm.notification.body", "Two cafes near you"));
        // Robolectric's getNotification(0) looks up the notification posted with id 0.
        Notification shown = shadowOf(notifications()).getNotification(0);
        assertEquals("New offers", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Two cafes near you", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(AppDriver.app().getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_SUB_TEXT));
        // The saved Intent behind the content PendingIntent shows which activity a tap would open.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Splash_Activity.class.getName(), opens.getComponent().getClassName());

        notifications().cancelAll();
        // A message that carries only a data field, with no notification title or body, leaves the
        // notification list empty.
        deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("ads_category", "2"));
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void aNewTokenIsKeptAndSentForTheMember() throws Exception {
        String id = AppDriver.member("Push");
        String token = "push-" + System.nanoTime();
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token));
        assertEquals(token, PhoneAndUserData.getPhoneToken(AppDriver.app()));
        // Polls, with a limit of 15000, for a MemberUpdateToken request that carries the new token
        // and this member's id.
        assertTrue(AppDriver.waitFor(() -> AppDriver.request("MemberUpdateToken", "fcmtoken=" + token, ", id=" + id + ",") != null, 15000));

        // An empty token leaves the previously stored token in place.
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", ""));
        assertEquals(token, PhoneAndUserData.getPhoneToken(AppDriver.app()));
    }
}

/*
 * Drives the splash screen from launch through the location permission to the screen it opens. It
 * checks the requests sent, the once-a-day coin, launches carrying an ads category, OneSignal
 * notification opening, the location service and the intro. launch() starts the splash and waits
 * for the permission question, destination() grants it and waits for the next app screen, and
 * screen() skips started intents that name no component. Splash tests expecting the main screen
 * mark the intro done first; the location service test leaves it undone and lands on the intro.
 */
package app.ralletia.marketing.com.dilluna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Activities.AdsDetails;
import app.ralletia.marketing.com.dilluna.Activities.Main_Activity;
import app.ralletia.marketing.com.dilluna.Activities.Splash_Activity;
import app.ralletia.marketing.com.dilluna.Intro.IntroContainerActivity;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.Utils.AppSharedData;
import app.ralletia.marketing.com.dilluna.Utils.Enums;
import app.ralletia.marketing.com.dilluna.services.LocationService;

import com.github.paolorotolo.appintro.AppIntro;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

import java.time.Duration;

/** The launch, the intro, OneSignal and the location service. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Launches the splash screen and waits until it has asked for the location permission (or gone on). */
    private static Splash_Activity launch(Intent intent) {
        Splash_Activity splash = AppDriver.start(Splash_Activity.class, intent);
        // The wait ends either when a permission request has been recorded or when fine location
        // already reads 0, PackageManager.PERMISSION_GRANTED. A repeat launch in the same test,
        // with the permission held, therefore does not hang.
        AppDriver.await("the permission request", splash, () -> shadowOf(splash).getLastRequestedPermission() != null
                || splash.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == 0);
        return splash;
    }

    /** The screen the splash opens, once the user allowed the location. */
    private static Intent destination(Intent intent) {
        Splash_Activity splash = launch(intent);
        AppDriver.grantRequestedPermissions(splash);
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it found, since a lambda can only capture
        // effectively final locals.
        AppDriver.await("the next screen", splash, () -> (next[0] = screen(splash)) != null);
        return next[0];
    }

    /** The next app screen started, passing over the system's permission dialog. */
    private static Intent screen(Activity from) {
        Intent next = AppDriver.nextStarted(from);
        while (next != null && next.getComponent() == null) next = AppDriver.nextStarted(from);
        return next;
    }

    private static void assertOpens(Class<?> screen, Intent next) {
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @After
    public void dropPendingAnswers() {
        AppDriver.dropPendingAnswers();
    }

    @Test
    public void visitorLaunchSendsTokenAndPlayerIdAndOpensTheMainScreenAfterTheGrant() throws Exception {
        PhoneAndUserData.introDone(AppDriver.app());
        Splash_Activity splash = launch(new Intent());
        String token = PhoneAndUserData.getPhoneToken(splash);
        String player = PhoneAndUserData.getPlayerID(splash);
        assertFalse(token.isEmpty() || player.isEmpty());
        // The visitor's token update carries an empty id, which ", id=," matches.
        assertNotNull(AppDriver.request("https://api.example/MemberUpdateToken", "fcmtoken=" + token, "onesignalplayerid=" + player, ", id=,"));
        assertNotNull(AppDriver.request("https://backend.example/VisitorAdd", "fcmtoken=" + token, "onesignalplayerid=" + player));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // Before the grant no app screen has opened yet.
        assertNull(screen(splash));

        splash.onBackPressed();
        // Back does not close the splash while it waits for the answer.
        assertFalse(splash.isFinishing());
        AppDriver.grantRequestedPermissions(splash);
        // After the grant nothing opens within 1400 ms, and the main screen is there by 1600 ms,
        // so the splash holds the next screen back for a delay between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(screen(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertOpens(Main_Activity.class, screen(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aDeniedLocationStillOpensTheMainScreen() {
        PhoneAndUserData.introDone(AppDriver.app());
        Splash_Activity splash = launch(new Intent());
        // The denial is delivered straight to the callback with request code 1.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        Intent[] next = new Intent[1];
        AppDriver.await("the next screen", splash, () -> (next[0] = screen(splash)) != null);
        assertOpens(Main_Activity.class, next[0]);
    }

    @Test
    public void memberLaunchRecordsTheVisitAndWinsTheCoinOnlyOnceADay() throws Exception {
        PhoneAndUserData.introDone(AppDriver.app());
        // member registers a member and returns its id, which the requests below must carry.
        String id = AppDriver.member("Launch");
        destination(new Intent());
        String token = PhoneAndUserData.getPhoneToken(AppDriver.app());
        assertNotNull(AppDriver.request("MemberUpdateToken", ", id=" + id + ",", "fcmtoken=" + token));
        assertNotNull(AppDriver.request("https://api.example/MemberVisit", "{id=" + id + "}"));
        // The first launch sets AddCoin to "1".
        assertEquals("1", AppDriver.app().getSharedPreferences("Coins", 0).getString("AddCoin", ""));

        // commit writes synchronously, so the reset is stored before the second launch reads it.
        AppDriver.app().getSharedPreferences("Coins", 0).edit().putString("AddCoin", "0").commit();
        assertOpens(Main_Activity.class, destination(new Intent()));
        // A second launch on the same day leaves it at "0", so the coin is won once a day.
        assertEquals("0", AppDriver.app().getSharedPreferences("Coins", 0).getString("AddCoin", ""));
    }

    @Test
    public void aLaunchWithAnAdsCategoryOpensThatCategorysAds() throws Exception {
        PhoneAndUserData.introDone(AppDriver.app());
        Intent next = destination(new Intent().putExtra("ads_category", "2"));
        assertOpens(AdsDetails.class, next);
        // The category extra is passed on as categoryid, with from set to "out".
        assertEquals("2", next.getStringExtra("categoryid"));
        assertEquals("out", next.getStringExtra("from"));
        // An extra of "empty" is treated like no category.
        Intent plain = destination(new Intent().putExtra("ads_category", "empty"));
        assertOpens(Main_Activity.class, plain);
    }

    @Test
    public void anOpenedOneSignalNotificationOpensItsCategoryOnTheNextLaunchOnce() throws Exception {
        PhoneAndUserData.introDone(AppDriver.app());
        // One plain launch runs before the notification is opened.
        destination(new Intent());
        OneSignal.handleNotificationOpened(new JSONObject().put("ads_category", "3"));
        // Lets the notification's handling run on the looper before the next launch.
        AppDriver.idle(100);
        Intent next = destination(new Intent());
        assertOpens(AdsDetails.class, next);
        assertEquals("3", next.getStringExtra("categoryid"));
        assertEquals("out", next.getStringExtra("from"));
        // The stored category is used once, so the third launch goes back to the main screen.
        assertOpens(Main_Activity.class, destination(new Intent()));
    }

    @Test
    public void theGrantStartsTheLocationServiceWhichFollowsFixesUntilDestroyed() throws Exception {
        // Zeroes the shared location, so the values asserted below can only come from the service.
        AppSharedData.LOCATION_MODEL.setLocation(0, 0);
        // The intro is not marked done here, so the launch ends on the intro.
        assertOpens(IntroContainerActivity.class, destination(new Intent()));
        Intent started = shadowOf(AppDriver.app()).getNextStartedService();
        assertOpens(LocationService.class, started);

        AppDriver.fix(31.95, 35.91);
        // The service is built from the intent the splash started and is only created, not sent a
        // start command.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, started).create();
        AppDriver.idle(100);
        assertEquals(31.95, AppSharedData.LOCATION_MODEL.getLatitude(), 1e-9);
        AppDriver.fix(32.01, 35.87);
        AppDriver.idle(100);
        assertEquals(32.01, AppSharedData.LOCATION_MODEL.getLatitude(), 1e-9);
        service.destroy();
        AppDriver.fix(29.53, 35.01);
        AppDriver.idle(100);
        // After destroy the last fix is not applied, and the longitude stays at 35.87 from the fix
        // before it.
        assertEquals(35.87, AppSharedData.LOCATION_MODEL.getLongitude(), 1e-9);
    }

    private static String font(TextView view) {
        // Robolectric's legacy typeface shadow reports, as the family name, the asset path the
        // typeface was created from, which the assertions compare.
        return ((ShadowLegacyTypeface) Shadow.extract(view.getTypeface())).getFontDescription().getFamilyName();
    }

    @Test
    public void introSkipMarksItDoneAndOpensTheMainScreen() throws Exception {
        AppIntro intro = AppDriver.start(IntroContainerActivity.class);
        assertEquals(4, intro.getSlides().size());
        assertTrue(AppDriver.screen(intro), AppDriver.texts(intro.getSlides().get(0).getView())
                .contains(intro.getString(R.string.pageOneText)));
        TextView skip = intro.findViewById(com.github.paolorotolo.appintro.R.id.skip);
        assertEquals("fonts/arabic/seropro.ttf", font(skip));
        skip.performClick();
        // Skipping marks the intro done, so showIntro turns false.
        assertFalse(PhoneAndUserData.showIntro(intro));
        assertOpens(Main_Activity.class, AppDriver.nextStarted(intro));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void introInArabicFromTheDrawerOnlyClosesWhenDone() throws Exception {
        AppDriver.app().getSharedPreferences("Language", Context.MODE_PRIVATE).edit().putString("language", "ar").commit();
        // With FromInside set, finishing opens no screen, unlike the skip test above.
        AppIntro intro = AppDriver.start(IntroContainerActivity.class, new Intent().putExtra("FromInside", true));
        int[] titles = {R.id.pageOneTitle, R.id.pageTwoTitle, R.id.pageThreeTitle, R.id.pageFourTitle};
        for (int i = 0; i < 4; i++) {
            // Each slide is checked only after the pager moves to it and the looper runs for 50
            // ms.
            intro.getPager().setCurrentItem(i);
            AppDriver.idle(50);
            TextView title = intro.getSlides().get(i).getView().findViewById(titles[i]);
            // Each title must be detected as Arabic text and be drawn with the Arabic font.
            assertEquals(Enums.Language.arabic, PhoneAndUserData.checkLanguage(title.getText().toString()));
            assertEquals("fonts/arabic/din_next_arabic_regular.ttf", font(title));
        }
        TextView done = intro.findViewById(com.github.paolorotolo.appintro.R.id.done);
        assertEquals("fonts/arabic/din_next_arabic_regular.ttf", font(done));
        done.performClick();
        assertFalse(PhoneAndUserData.showIntro(intro));
        assertNull(AppDriver.nextStarted(intro));
        assertTrue(intro.isFinishing());
    }
}

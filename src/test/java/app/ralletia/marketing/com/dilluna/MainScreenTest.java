/*
 * Robolectric tests of the main screen: location fixes and geocoding, the category list, drawer
 * badges and rows, the member's account header, clearing stored member ids, the location-settings
 * prompt, connectivity broadcasts and the back-press sequence. Before each test, location
 * permission is granted, a unique phone token is stored, and the static category list, the
 * location model and the geocoder's addresses are reset. This keeps earlier tests' results from
 * satisfying later checks. Asynchronous answers are awaited through AppDriver.await, and
 * AppDriver.request checks what was sent.
 */
package app.ralletia.marketing.com.dilluna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import app.ralletia.marketing.com.dilluna.Activities.AboutDillunaApp;
import app.ralletia.marketing.com.dilluna.Activities.Ads_Categories;
import app.ralletia.marketing.com.dilluna.Activities.Coins_Activity;
import app.ralletia.marketing.com.dilluna.Activities.ContactUs;
import app.ralletia.marketing.com.dilluna.Activities.Favorite_Activity;
import app.ralletia.marketing.com.dilluna.Activities.Login_Activity;
import app.ralletia.marketing.com.dilluna.Activities.Main_Activity;
import app.ralletia.marketing.com.dilluna.Activities.Offers_Activity;
import app.ralletia.marketing.com.dilluna.Activities.Settings_Activity;
import app.ralletia.marketing.com.dilluna.Intro.IntroContainerActivity;
import app.ralletia.marketing.com.dilluna.Models.NavigationDrawerModel;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.Utils.AppSharedData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The main screen, its drawer, location and connectivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.PhoneGeocoder.class)
public class MainScreenTest {
    /**
     * Unique per test, so the fcmtoken= checks on requests can only match requests made in this
     * test.
     */
    private String token;

    @Before
    public void visitor() {
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        token = "main-" + System.nanoTime();
        PhoneAndUserData.setPhoneToken(AppDriver.app(), token);
        // A new empty list, so a wait for six categories cannot pass on a list left by an earlier
        // test.
        AppSharedData.categoryList = new ArrayList<>();
        AppSharedData.LOCATION_MODEL.setLocation(0, 0);
        AppDriver.PhoneGeocoder.addresses = List.of();
    }

    /** The main screen, its location updates registered; the phone then reports this fix. */
    private static ActivityController<Main_Activity> located(double latitude, double longitude) {
        // The first fix is in place when the screen is created. The second comes after 200 ms of
        // idling, so it reaches the location updates the screen registered during setup.
        AppDriver.fix(latitude, longitude);
        ActivityController<Main_Activity> screen = Robolectric.buildActivity(Main_Activity.class).setup();
        AppDriver.idle(200);
        AppDriver.fix(latitude, longitude);
        return screen;
    }

    /**
     * Reads the notification count of the drawer row's model straight from the adapter. The tests
     * use row 1 for the offers dot and row 3 for the ads badge.
     */
    static int badge(Activity main, int row) {
        ListView rows = main.findViewById(R.id.nav_body_listview);
        return ((NavigationDrawerModel) rows.getAdapter().getItem(row)).getNotifications();
    }

    private static void openDrawer(Activity main) {
        main.findViewById(R.id.search_menu_image).performClick();
        assertTrue(drawerOpenAfterFrames(main));
    }

    /** The display draws half a second of frames (each runs the drawer's slide); is the drawer open? */
    private static boolean drawerOpenAfterFrames(Activity main) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Thirty frames of 16 ms each make about half a second. computeScroll is called after each
        // one to advance the drawer's slide, as drawing would.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(Gravity.START);
    }

    @After
    public void dropPendingAnswers() {
        AppDriver.dropPendingAnswers();
    }

    @Test
    public void aVisitorIsLocatedGetsTheCategoriesAndTheDrawerBadges() throws Exception {
        Address jordan = new Address(Locale.ENGLISH);
        jordan.setCountryName("Jordan");
        // The geocoder returns one address with only the country name set. The saved ISO code is
        // then expected to be JO.
        AppDriver.PhoneGeocoder.addresses = List.of(jordan);
        ActivityController<Main_Activity> screen = located(31.9539, 35.9106);
        Main_Activity main = screen.get();
        AppDriver.await("the country code", main, () -> PhoneAndUserData.getSavedIsoCode(main).equals("JO"));
        assertEquals(35.9106, AppSharedData.LOCATION_MODEL.getLongitude(), 1e-9);
        AppDriver.await("the categories", main, () -> AppSharedData.categoryList.size() == 6);
        List<?> categories = AppSharedData.categoryList;
        // assertSame checks identity, so pausing and resuming must not replace the category list
        // with a newly loaded one.
        screen.pause().resume();
        AppDriver.idle(1000);
        assertSame(categories, AppSharedData.categoryList);
        assertEquals(6, categories.size());

        openDrawer(main);
        AppDriver.await("the badges", main, () -> badge(main, 3) > 0 && badge(main, 1) > 0);
        // Both badge counts are requested with the phone token. The offers request also carries
        // the location fix.
        assertNotNull(AppDriver.request("VisitorAdsNewCount", "fcmtoken=" + token));
        assertNotNull(AppDriver.request("https://api.example/MemberOffersNewCount", "fcmtoken=" + token, "location=31.9539,35.9106"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_SignUp_Button).getVisibility());
        main.findViewById(R.id.nav_SignUp_Button).performClick();
        assertEquals(Login_Activity.class.getName(), AppDriver.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void theCategoriesRequestedOnCreatingTheScreenArrive() {
        // Only create() runs, not the full setup, so the six categories must come from the request
        // made while the screen is created.
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).create().get();
        AppDriver.await("the categories", main, () -> AppSharedData.categoryList.size() == 6);
    }

    @Test
    public void aMemberSeesTheirAccountAndTheirLocationIsTrackedWithTheSimCountry() throws Exception {
        String id = AppDriver.member("Mona");
        // The network country is set to ae while the geocoder has no addresses. The saved ISO code
        // is then expected to be ae.
        shadowOf((TelephonyManager) AppDriver.app().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("ae");
        Main_Activity main = located(31.9539, 35.9106).get();
        AppDriver.await("the account", main, () -> AppDriver.text(main, R.id.account_username).equals("Mona"));
        // The account info line is expected to show today's date.
        assertEquals(LocalDate.now().toString(), AppDriver.text(main, R.id.account_info_nav));
        assertEquals(View.GONE, main.findViewById(R.id.nav_SignUp_Button).getVisibility());
        // The tracking request must carry the country code, this member's id and both coordinates
        // of the fix.
        AppDriver.await("the tracking", main, () -> AppDriver.request("https://api.example/MemberLocations", "countrycode=ae", ", id=" + id + ",",
                "latitude=31.9539", "longitude=35.9106") != null);
        assertEquals("ae", PhoneAndUserData.getSavedIsoCode(main));
        openDrawer(main);
        AppDriver.await("the member's ads badge", main, () -> AppDriver.request("MemberAdsNewCount", "{id=" + id + "}") != null);
    }

    @Test
    public void storedMemberIdsAreClearedWhenNeverConfirmedOrUnknownToTheServer() {
        PhoneAndUserData.setUserID(AppDriver.app(), "4711");
        // An id that was never confirmed is cleared while the screen starts, so this is checked
        // without waiting.
        Main_Activity unconfirmed = AppDriver.start(Main_Activity.class);
        assertEquals("", PhoneAndUserData.getUserID(unconfirmed));
        assertEquals(View.VISIBLE, unconfirmed.findViewById(R.id.nav_SignUp_Button).getVisibility());

        PhoneAndUserData.setUserID(AppDriver.app(), "4712");
        PhoneAndUserData.setRegesterConfirmed(AppDriver.app(), true);
        // A confirmed id is cleared only after the MemberView answer fails, so this case has to
        // wait.
        Main_Activity unknown = AppDriver.start(Main_Activity.class);
        AppDriver.await("the failed MemberView", unknown, () -> PhoneAndUserData.getUserID(unknown).isEmpty());
    }

    @Test
    public void theNineDrawerRowsOpenTheirScreens() {
        Main_Activity main = AppDriver.start(Main_Activity.class);
        ListView rows = main.findViewById(R.id.nav_body_listview);
        // Row 0 starts no screen. Instead it returns the pager to its first page, which is why the
        // pager is moved to page 1 before the loop.
        Class<?>[] screens = {null, Offers_Activity.class, Favorite_Activity.class, Ads_Categories.class, Coins_Activity.class,
                AboutDillunaApp.class, ContactUs.class, Settings_Activity.class, IntroContainerActivity.class};
        main.main_pager.setCurrentItem(1);
        for (int row = 0; row < screens.length; row++) {
            // The row's view is built through the adapter and passed in, as a real tap on that row
            // would supply.
            rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
            Intent next = AppDriver.nextStarted(main);
            if (screens[row] == null) {
                assertNull(next);
                assertEquals(0, main.main_pager.getCurrentItem());
            } else {
                assertEquals(screens[row].getName(), next.getComponent().getClassName());
            }
        }
    }

    @Test
    public void withLocationOffItAsksForTheSettingsAndAFarVisitorGetsTheOffersDot() {
        LocationManager lm = (LocationManager) AppDriver.app().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, the screen is expected to open the location settings for a
        // result, with request code 12.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Main_Activity main = AppDriver.start(Main_Activity.class);
        AppDriver.idle(100);
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, asked.intent.getAction());
        assertEquals(12, asked.requestCode);

        // A fix is given both before and after the settings result is delivered. The location
        // updates may only be registered once the result has been handled.
        AppDriver.fix(24.4539, 54.3773);
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(AppSharedData.GPS_ENABLED);
        AppDriver.fix(24.4539, 54.3773);
        // Row 1's count is expected to become exactly 999 for this visitor.
        AppDriver.await("the offers dot", main, () -> badge(main, 1) == 999);
    }

    @Test
    public void losingTheNetworkToastsAndItsReturnRefreshesTheAdsBadge() {
        Main_Activity main = AppDriver.start(Main_Activity.class);
        ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network plus the no-connectivity broadcast leads to the toast. The ads badge
        // then stays at 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppDriver.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        AppDriver.awaitToast(main, main.getString(R.string.internet_connection));
        assertEquals(0, badge(main, 3));

        // A connected Wi-Fi network and a fresh broadcast make the screen request the ads count
        // again with the phone token.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppDriver.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.await("the ads badge", main, () -> badge(main, 3) > 0);
        assertNotNull(AppDriver.request("VisitorAdsNewCount", "fcmtoken=" + token));
    }

    @Test
    public void backClosesTheDrawerThenTheFragmentsThenTheMapPageThenExitsOnASecondPressWithin3s() {
        Main_Activity main = AppDriver.start(Main_Activity.class);
        openDrawer(main);
        // The first back closes the drawer. The frames then let its slide finish before the check.
        main.onBackPressed();
        assertFalse(drawerOpenAfterFrames(main));

        main.findViewById(R.id.search_distance_image).performClick();
        AppDriver.idle(100);
        assertTrue(main.IsDistanceFragmentOpen);
        main.onBackPressed();
        AppDriver.idle(100);
        assertFalse(main.IsDistanceFragmentOpen);
        // Back from the distance fragment removes it, but the coins fragment is still attached. It
        // takes another back to remove it.
        assertFalse(main.map_distance_fragment.isAdded());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("COINS_FRAGMENT"));
        main.onBackPressed();
        AppDriver.idle(100);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("COINS_FRAGMENT"));

        // the map page searches 700 ms after it shows (here with no results, a toast): its answer comes
        // before the exit prompts are counted
        AppDriver.await("the map", main, () -> main.Main_Pager_Adapter.maps_fragment.mMap != null);
        main.main_pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // Waits until the map page's inRequest field is false, so its answer has come before the
        // toasts are counted.
        AppDriver.await("the map page's search", main, () -> !AppDriver.<Boolean>field(main.Main_Pager_Adapter.maps_fragment, "inRequest"));
        // Back on the second pager page returns to the first page without a toast.
        main.onBackPressed();
        assertEquals(0, main.main_pager.getCurrentItem());
        int toasts = ShadowToast.shownToastCount();
        main.onBackPressed();
        assertEquals(main.getString(R.string.backpress), ShadowToast.getTextOfLatestToast());
        // 3.1 s is past the 3 s window, so the next press counts as a first press again and shows
        // a second toast without finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        main.onBackPressed();
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // 2.5 s is inside the window, so this press finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}

/*
 * Checks the settings screen's three choices and where each is stored: the language in the
 * Language preferences, the navigation app in Navigate and the search radius in ToMap. stored()
 * returns a preference string, or null when the value is unset, so each test can tell whether a
 * tap has already saved it. The language test follows the restart into Main_Activity. The
 * navigation test builds Navigate_Map with a callback that captures the intent instead of starting
 * it. The radius tests open Map_Distance_Fragment inside the settings screen.
 */
package app.ralletia.marketing.com.dilluna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Activities.Main_Activity;
import app.ralletia.marketing.com.dilluna.Activities.Settings_Activity;
import app.ralletia.marketing.com.dilluna.Fragments.Map_Distance_Fragment;
import app.ralletia.marketing.com.dilluna.Utils.Maps.Navigate_Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** Settings (language, navigation app, search radius). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static String stored(String file, String key) {
        return AppDriver.app().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    @After
    public void dropPendingAnswers() {
        AppDriver.dropPendingAnswers();
    }

    @Test
    public void theConfirmedLanguageIsStoredAndTheMainScreenReopensInArabic() {
        AppDriver.allowedFix(31.9539, 35.9106);
        Settings_Activity settings = AppDriver.start(Settings_Activity.class);
        settings.findViewById(R.id.settings_arabic_layout).performClick();
        // Picking Arabic alone stores nothing; only the confirm button saves the choice.
        assertNull(stored("Language", "language"));
        settings.findViewById(R.id.settings_button_layout).performClick();
        assertEquals("ar", stored("Language", "language"));
        // Confirming also finishes settings and starts Main_Activity, which is then started from
        // that same intent.
        assertTrue(settings.isFinishing());
        Intent next = AppDriver.nextStarted(settings);
        assertEquals(Main_Activity.class.getName(), next.getComponent().getClassName());

        Main_Activity main = AppDriver.start(Main_Activity.class, next);
        ListView drawer = main.findViewById(R.id.nav_body_listview);
        // Drawer item 3 must show its Arabic title and the window must lay out right to left,
        // which shows the stored language is applied at start.
        assertEquals("الإعلانات", ((TextView) drawer.getAdapter().getView(3, null, drawer).findViewById(R.id.listview_tv)).getText());
        assertEquals(View.LAYOUT_DIRECTION_RTL, main.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void theNavigationAppIsStoredAtOnceAndNavigatingFollowsIt() {
        Settings_Activity settings = AppDriver.start(Settings_Activity.class);
        Intent[] opened = new Intent[1];
        // The callback writes the built intent into a one-slot array, because a lambda cannot
        // assign to a local variable.
        Navigate_Map.OnNavigateClicked open = intent -> opened[0] = intent;

        settings.findViewById(R.id.settings_map_style_uber_layout).performClick();
        // The navigation choice is stored as soon as it is tapped, with no confirm step.
        assertEquals("uber", stored("Navigate", "Navigate_In"));
        // Without the app's package installed, no intent reaches the callback and a toast explains
        // why.
        new Navigate_Map(settings, 31.95, 35.91, 31.96, 35.92, open);
        assertNull(opened[0]);
        assertEquals("The Uber app is not installed", ShadowToast.getTextOfLatestToast());

        PackageInfo uber = new PackageInfo();
        uber.packageName = "com.ubercab";
        // Once a package with that name is installed in the shadow package manager, the same call
        // builds a pickup and drop-off URI from the two coordinate pairs.
        shadowOf(settings.getPackageManager()).installPackage(uber);
        new Navigate_Map(settings, 31.95, 35.91, 31.96, 35.92, open);
        assertEquals("uber://?action=setPickup&pickup[latitude]=31.95&pickup[longitude]=35.91"
                + "&dropoff[latitude]=31.96&dropoff[longitude]=35.92", opened[0].getDataString());

        settings.findViewById(R.id.settings_map_style_google_layout).performClick();
        assertEquals("others", stored("Navigate", "Navigate_In"));
        new Navigate_Map(settings, 31.95, 35.91, 31.96, 35.92, open);
        // The Google choice is stored as "others" and builds a navigation URI from the start and
        // destination, aimed at the Google Maps package.
        assertEquals("google.navigation:geo=31.95,35.91&q=31.96,35.92", opened[0].getDataString());
        assertEquals("com.google.android.apps.maps", opened[0].getPackage());
    }

    @Test
    public void theSearchRadiusChosenOnTheMapShowsInKm() {
        AppDriver.allowedFix(31.9539, 35.9106);
        Settings_Activity settings = AppDriver.start(Settings_Activity.class);
        // 4 km is the label shown before any radius has been chosen.
        assertEquals("4 km", settings.search_radius.getText().toString());
        settings.findViewById(R.id.settings_radius_layout).performClick();
        AppDriver.idle(100);
        Fragment radius = settings.getSupportFragmentManager().findFragmentById(R.id.Fragment_Layout_Settings);
        assertTrue(String.valueOf(radius), radius instanceof Map_Distance_Fragment);
        // The fragment learns through its Fragment_From argument that it was opened from Settings.
        assertEquals("Settings", radius.getArguments().getString("Fragment_From"));
        settings.findViewById(R.id.settings_radius_layout).performClick();   // again, while it is shown
        AppDriver.idle(100);
        // A second tap while the fragment is shown must not add another one.
        assertEquals(1, settings.getSupportFragmentManager().getFragments().size());
        TextView chosen = radius.getView().findViewById(R.id.distance_search_distance);
        // The label takes the form d.dd km once the map has computed a radius.
        AppDriver.await("a radius", settings, () -> chosen.getText().toString().matches("\\d\\.\\d\\d km"));

        radius.getView().findViewById(R.id.distance_ok_button).performClick();
        assertEquals(chosen.getText().toString(), settings.search_radius.getText().toString());
        // The stored Radios value is the label without its km suffix.
        assertEquals(chosen.getText().toString(), stored("ToMap", "Radios") + " km");
        AppDriver.await("the radius closed", settings,
                () -> settings.getSupportFragmentManager().findFragmentById(R.id.Fragment_Layout_Settings) == null);
    }

    @Test
    public void okBeforeTheMapIsReadyKeepsTheSavedRadiusAndTheClosedRadiusStopsTheLocationUpdates() {
        AppDriver.allowedFix(31.9539, 35.9106);
        Settings_Activity settings = AppDriver.start(Settings_Activity.class);
        ShadowLocationManager gps = shadowOf((LocationManager) settings.getSystemService(Context.LOCATION_SERVICE));
        // The listener count before opening is the baseline. Opening the radius must add a
        // location listener, OK before the map is ready must keep the saved 4 km, and removing the
        // fragment must bring the count back to the baseline.
        int listening = gps.getRequestLocationUpdateListeners().size();
        settings.findViewById(R.id.settings_radius_layout).performClick();
        settings.getSupportFragmentManager().executePendingTransactions();
        Fragment radius = settings.getSupportFragmentManager().findFragmentById(R.id.Fragment_Layout_Settings);
        assertTrue(gps.getRequestLocationUpdateListeners().size() > listening);
        radius.getView().findViewById(R.id.distance_ok_button).performClick();
        assertEquals("4 km", settings.search_radius.getText().toString());
        AppDriver.await("the radius closed", settings, () -> !radius.isAdded());
        assertEquals(listening, gps.getRequestLocationUpdateListeners().size());
    }
}

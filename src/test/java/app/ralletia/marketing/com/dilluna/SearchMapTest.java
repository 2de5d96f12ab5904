/*
 * Drives Main_Activity and Settings_Activity under Robolectric through the search box, the map
 * results and the radius picker. main() sets up process and preference state (no fix, intro done,
 * location allowed and on, and optionally a fix with the coin already handled), then waits until
 * the map fragment has its GoogleMap. A search sets the text, fires the keyboard search action and
 * waits for pager page 1. Results are read from the map fragment's private card and marker lists
 * through AppDriver.field. openRadius and zoomAndOk open the radius fragment, zoom it to 14 and
 * press OK, and the tests then expect a rerun search or an updated label.
 */
package app.ralletia.marketing.com.dilluna;

import static app.ralletia.marketing.com.dilluna.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.Point;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.*;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import app.ralletia.marketing.com.dilluna.Activities.*;
import app.ralletia.marketing.com.dilluna.Fragments.*;
import app.ralletia.marketing.com.dilluna.Models.*;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.Utils.AppSharedData;
import com.google.android.gms.maps.*;
import com.google.android.gms.maps.model.*;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** The search page, the map results and the radius. */
@RunWith(RobolectricTestRunner.class)
public class SearchMapTest {

    /** The main screen, intro done, location allowed and on; with a GPS fix and the day's coin seen, or none. */
    static Main_Activity main(boolean fixed) {
        ShadowChoreographer.setPaused(true);   // frames at vsync times: idling ends while the cards pulse
        AppSharedData.LOCATION_MODEL = new LocationModel(0, 0);   // process state: no fix yet
        PhoneAndUserData.introDone(app());
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app().getSystemService("location")).setProviderEnabled("gps", true);
        if (fixed) {
            // Marks the day's coin as already handled. Without this step, as the first test shows,
            // the coins fragment is added and AddCoin is set to 0.
            app().getSharedPreferences("Coins", 0).edit().putString("AddCoin", "0").commit();
            fix(31.9539, 35.9106);
        }
        Main_Activity main = start(Main_Activity.class);
        // The map is ready only when both the fragment and its GoogleMap exist, because the later
        // helpers dereference mMap.
        await("the map", main, () -> main.Main_Pager_Adapter.maps_fragment != null
                && main.Main_Pager_Adapter.maps_fragment.mMap != null);
        return main;
    }

    static void type(TextView box, String text) {
        box.setText(text);
        // The editor action stands for the keyboard's search key, and that key is what starts a
        // search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static Maps_Fragment search(Main_Activity main, String text) {
        type(main.Main_Pager_Adapter.search_fragment.searchbox, text);
        // Page 1 of main_pager is the map page, where the results are shown.
        await("the map page", main, () -> main.main_pager.getCurrentItem() == 1);
        return main.Main_Pager_Adapter.maps_fragment;
    }

    static List<Map_Data> cards(Maps_Fragment maps) {
        return field(maps, "recyclerArray");
    }

    static String names(Maps_Fragment maps) {
        return cards(maps).stream().map(Map_Data::getPlace).collect(Collectors.joining(", "));
    }

    static void touch(View view, int action, float x, float y) {
        // Builds a single-pointer event with down time 0 and the current uptime as its event time,
        // and dispatches it straight to the given view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @After
    public void dropPendingAnswers() {
        AppDriver.dropPendingAnswers();
    }

    @Test
    public void searchWaitsForTheFirstFixThenShowsTheMapPage() {
        Main_Activity main = main(false);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("COINS_FRAGMENT"));
        assertEquals("0", main.getSharedPreferences("Coins", 0).getString("AddCoin", ""));
        Search_Fragment search = main.Main_Pager_Adapter.search_fragment;
        // There is no fix yet, so the search cannot run; a loading dialog shows until one arrives.
        type(search.searchbox, "olive ");
        await("the loading dialog", main, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());

        fix(31.9539, 35.9106);
        await("the map page", main, () -> main.main_pager.getCurrentItem() == 1);
        // Once the map page opens, the stored search text keeps its trailing space while the box
        // is emptied.
        assertEquals("olive |", AppSharedData.SEARCH_TEXT + "|" + search.searchbox.getText());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        main.main_pager.setCurrentItem(0);
        // A one-letter query is refused with the too-short toast, and the pager stays on the
        // search page.
        type(search.searchbox, "o");
        await("the toast", main, () -> main.getString(R.string.mini_text_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, main.main_pager.getCurrentItem());
    }

    @Test
    public void mapListsOwnPlacesThenGoogleOnesWithMarkersAndOpensThem() {
        Main_Activity main = main(true);
        Maps_Fragment maps = main.Main_Pager_Adapter.maps_fragment;
        // Exact equality holds because the camera is moved to the fix given in main().
        await("the camera on the user", main, () -> maps.mMap.getCameraPosition().target.latitude == 31.9539);
        maps.searchbox.setText("restaurant");
        maps.getView().findViewById(R.id.moreResults).performClick();   // before any search: no page to add
        search(main, "restaurant");
        // The fourth card's logo is a Google photo URL, so this wait covers both the app's own
        // places and the Google answer.
        await("the cards", main, () -> cards(maps).size() == 4 && cards(maps).get(3).getLogo().contains("photoreference="));
        assertEquals("Olive Tree Restaurant, Harbour Fish Market, Rainbow Sweets, Lantern Grill House", names(maps));
        List<Marker> markers = field(maps.mMap, "markers");
        await("the markers", main, () -> markers.size() == 4);
        // the list changes: until its next layout a tap on the first card or its navigate part does nothing
        RecyclerView list = maps.getView().findViewById(R.id.myrecyclerviwe);
        // The view for position 0 is taken before the change notice, so the taps hit the stale
        // row.
        View first = list.getLayoutManager().findViewByPosition(0);
        list.getAdapter().notifyDataSetChanged();
        first.performClick();
        first.findViewById(R.id.info_layout).performClick();
        assertNull(nextStarted(main));

        // the user drags Harbour Fish Market's marker to the middle of the map and taps it
        MapView map = maps.getView().findViewById(R.id.map);
        Marker harbour = markers.stream().filter(m -> m.getTitle().startsWith("Harbour")).findFirst().get();
        // The marker's screen point comes from the map's projection. A down there, a move to the
        // map centre and an up then drag the map.
        Point at = maps.mMap.getProjection().toScreenLocation(harbour.getPosition());
        touch(map, MotionEvent.ACTION_DOWN, at.x, at.y);
        touch(map, MotionEvent.ACTION_MOVE, map.getWidth() / 2f, map.getHeight() / 2f);
        touch(map, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f);
        // The drag moved the camera, so the screen point is recomputed. The second down-up pair
        // taps the marker, which must scroll its card to position 1, the second name in the list.
        at = maps.mMap.getProjection().toScreenLocation(harbour.getPosition());
        touch(map, MotionEvent.ACTION_DOWN, at.x, at.y);
        touch(map, MotionEvent.ACTION_UP, at.x, at.y);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        await("its card", main, () -> layout.findFirstCompletelyVisibleItemPosition() == 1);

        View card = layout.findViewByPosition(1);
        card.performClick();
        Intent info = nextStarted(main);
        assertEquals(Information_Activity.class.getName(), info.getComponent().getClassName());
        // The card passes its place id, branch id and category to the detail screen as extras.
        assertEquals("5 51 Restaurants", info.getStringExtra("PlaceId") + " " + info.getStringExtra("BranchId")
                + " " + info.getStringExtra("Category"));
        card.findViewById(R.id.info_layout).performClick();
        Intent navigate = nextStarted(main);
        // With the default navigation choice, the route opens in the Google Maps package with the
        // place's coordinates as the destination.
        assertEquals("com.google.android.apps.maps", navigate.getPackage());
        assertTrue(navigate.getDataString().endsWith("&q=31.95826,35.90183"));
    }

    @Test
    public void mapLoadsTheNextPageAndSearchesFromItsOwnBox() {
        Maps_Fragment maps = search(main(true), "es");
        Activity main = maps.getActivity();
        // The first page for "es" holds five cards. Scrolling to position 3, near its end, loads
        // the next page together with Google's places, ten cards in all.
        await("the first page", main, () -> cards(maps).size() == 5);
        assertTrue(names(maps).endsWith("Rainbow Sweets, Green Leaf Pharmacy"));
        ((RecyclerView) maps.getView().findViewById(R.id.myrecyclerviwe)).smoothScrollToPosition(3);
        await("the next page and Google's places", main, () -> cards(maps).size() == 10);
        assertTrue(names(maps), names(maps).contains("Green Leaf Pharmacy, Summit Fitness Club, Hilltop Park Cafe"));

        type(maps.searchbox, "e");
        // One letter is rejected immediately with the too-short toast, so no wait is needed.
        assertEquals(main.getString(R.string.mini_text_error), ShadowToast.getTextOfLatestToast());
        type(maps.searchbox, "es");
        // A new search from the map's own box starts again at the first page, and the more-results
        // button then loads the next page just as the scroll did.
        await("the first page again", main, () -> cards(maps).size() == 5);
        maps.getView().findViewById(R.id.moreResults).performClick();
        await("more results", main, () -> cards(maps).size() == 10);
    }

    @Test
    public void anAnswerAfterTheUserLeftIsDropped() {
        Main_Activity main = main(true);
        type(main.Main_Pager_Adapter.maps_fragment.searchbox, "restaurant");   // the first search; the user leaves before its answer
        // The controller is read from the shadow's private field so the activity can be taken
        // through pause, stop and destroy. The idle that follows lets the pending answer arrive,
        // and the test passes if nothing throws.
        AppDriver.<ActivityController<?>>field(shadowOf(main), "controller").pause().stop().destroy();
        idle(1000);
    }

    /** Taps the radius button: the user's marker and circle show. Returns the radius label. */
    static TextView openRadius(Activity shown, View button, Fragment radius) {
        button.performClick();
        // The fragment is ready once it is visible and has a circle; the first marker on its map
        // is the user's, titled You.
        await("the radius map", shown, () -> radius.isVisible() && field(radius, "circle") != null);
        assertEquals("You", AppDriver.<List<Marker>>field(field(radius, "mMap"), "markers").get(0).getTitle());
        // The idle lets the label settle before the caller reads it.
        idle(300);
        return radius.getView().findViewById(R.id.distance_search_distance);
    }

    /** The user zooms the radius map in to 14 and taps OK: the label is the circle's radius in km. */
    static void zoomAndOk(Activity shown, Fragment radius) {
        GoogleMap map = field(radius, "mMap");
        double before = AppDriver.<Circle>field(radius, "circle").getRadius();
        // Zooming to 14 around the current centre shrinks the circle. At that zoom the label reads
        // 1.08 km and the circle's radius is about 1080 metres, within 10.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, 14));
        TextView label = radius.getView().findViewById(R.id.distance_search_distance);
        await("the label", shown, () -> label.getText().toString().equals("1.08 km"));
        assertTrue(AppDriver.<Circle>field(radius, "circle").getRadius() < before);
        assertEquals(1.08, AppDriver.<Circle>field(radius, "circle").getRadius() / 1000, 0.01);
        radius.getView().findViewById(R.id.distance_ok_button).performClick();
    }

    @Test
    public void radiusFromTheMapAndTheSearchPageRerunsTheirSearch() {
        Main_Activity main = main(true);
        Maps_Fragment maps = search(main, "restaurant");
        await("the cards", main, () -> cards(maps).size() == 4);
        Fragment radius = field(maps, "radius_fragment");
        openRadius(main, maps.getView().findViewById(R.id.map_distance_image), radius);
        zoomAndOk(main, radius);
        SharedPreferences toMap = main.getSharedPreferences("ToMap", 0);
        // OK stores the radius as the text 1.08 and the zoom as the float 14.0 in the ToMap
        // preferences.
        assertEquals("1.08 14.0", toMap.getString("Radios", "") + " " + toMap.getFloat("Zoom", 0));
        // Rerunning the search within 1.08 km keeps the first two of the four restaurants and
        // hides the radius fragment.
        await("the search within 1.08 km", main, () -> cards(maps).size() == 2 && radius.isHidden());
        assertEquals("Olive Tree Restaurant, Harbour Fish Market", names(maps));

        main.onBackPressed();
        Search_Fragment search = main.Main_Pager_Adapter.search_fragment;
        search.searchbox.setText("olive");
        View button = search.getView().findViewById(R.id.search_distance_image);
        Fragment searchRadius = main.map_distance_fragment;
        // The search page's radius map starts from the stored radius, so its label already reads
        // 1.08 km.
        assertEquals("1.08 km", openRadius(main, button, searchRadius).getText().toString());
        searchRadius.getView().findViewById(R.id.distance_cancel_button).performClick();
        await("the radius closed", main, searchRadius::isHidden);
        // Cancel both hides the fragment and clears the activity's open flag, so the button can
        // open it again.
        assertFalse(main.IsDistanceFragmentOpen);
        openRadius(main, button, searchRadius);
        searchRadius.getView().findViewById(R.id.distance_ok_button).performClick();
        // OK on the search page's radius map runs the search typed in that box, moving to the map
        // page with olive as the search text.
        await("the map page", main, () -> main.main_pager.getCurrentItem() == 1);
        assertEquals("olive", AppSharedData.SEARCH_TEXT);
    }

    @Test
    public void radiusFromSettingsSetsItsLabel() {
        ShadowChoreographer.setPaused(true);
        allowedFix(31.9539, 35.9106);
        Settings_Activity settings = start(Settings_Activity.class);
        Fragment radius = field(settings, "radius_fragment");
        openRadius(settings, settings.findViewById(R.id.settings_radius_layout), radius);
        zoomAndOk(settings, radius);
        await("the radius closed", settings, () -> !radius.isAdded());
        // After the fragment is removed, the settings label carries the chosen 1.08 km.
        assertEquals("1.08 km", settings.search_radius.getText().toString());
    }
}

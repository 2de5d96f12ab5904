package app.ralletia.marketing.com.dilluna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.widget.TextView;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import app.ralletia.marketing.com.dilluna.Activities.Information_Activity;
import app.ralletia.marketing.com.dilluna.Fragments.Maps_Fragment;
import app.ralletia.marketing.com.dilluna.Models.Map_Data;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;

import java.util.List;
import java.util.stream.Collectors;

import app.ralletia.marketing.com.dilluna.Activities.Main_Activity;
import app.ralletia.marketing.com.dilluna.Activities.Settings_Activity;
import app.ralletia.marketing.com.dilluna.Fragments.Search_Fragment;
import app.ralletia.marketing.com.dilluna.Models.LocationModel;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.Utils.AppSharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 5, jobs 1 to 3: the search page, the map results and the radius. */
@RunWith(RobolectricTestRunner.class)
public class SearchMapTest {

    /** The main screen with the intro done and the location permission granted; the fix is the caller's. */
    static Main_Activity main(boolean coins) {
        ShadowChoreographer.setPaused(true);   // frames come at vsync times: idling ends while the cards pulse
        AppSharedData.LOCATION_MODEL = new LocationModel(0, 0);   // process state: no fix yet
        PhoneAndUserData.introDone(AppDriver.app());
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) AppDriver.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        if (!coins) AppDriver.app().getSharedPreferences("Coins", 0).edit().putString("AddCoin", "0").commit();
        return AppDriver.start(Main_Activity.class);
    }

    @Test
    public void searchWaitsForTheFirstFixThenShowsTheMapPage() {
        Main_Activity main = main(true);
        AppDriver.idle(300);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("COINS_FRAGMENT"));
        assertEquals("0", main.getSharedPreferences("Coins", 0).getString("AddCoin", ""));
        Search_Fragment search = main.Main_Pager_Adapter.search_fragment;

        search.searchbox.setText("olive ");
        search.searchbox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.await("the loading dialog", main, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals(0, main.main_pager.getCurrentItem());

        AppDriver.fix(31.9539, 35.9106);
        AppDriver.await("the map page", main, () -> main.main_pager.getCurrentItem() == 1);
        assertEquals("olive ", AppSharedData.SEARCH_TEXT);
        assertEquals("", search.searchbox.getText().toString());
        assertFalse(loading.isShowing());

        main.main_pager.setCurrentItem(0);
        search.searchbox.setText("o");
        search.searchbox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.await("the toast", main, () -> main.getString(R.string.mini_text_error)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, main.main_pager.getCurrentItem());
    }

    /** Searches on the search page and waits for the map page's cards. */
    static Maps_Fragment search(Main_Activity main, String text) {
        Search_Fragment search = main.Main_Pager_Adapter.search_fragment;
        search.searchbox.setText(text);
        search.searchbox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.await("the map page", main, () -> main.main_pager.getCurrentItem() == 1);
        return main.Main_Pager_Adapter.maps_fragment;
    }

    static List<Map_Data> cards(Maps_Fragment maps) {
        return get(maps, "recyclerArray");
    }

    static String names(Maps_Fragment maps) {
        return cards(maps).stream().map(Map_Data::getPlace).collect(Collectors.joining(", "));
    }

    static <T> T get(Object owner, String field) {
        return AppDriver.field(owner, field);
    }

    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void mapListsOwnPlacesThenGoogleOnesWithMarkersAndOpensThem() {
        AppDriver.fix(31.9539, 35.9106);
        Main_Activity main = main(false);
        AppDriver.await("the map", main, () -> main.Main_Pager_Adapter.maps_fragment != null
                && main.Main_Pager_Adapter.maps_fragment.mMap != null && AppSharedData.LOCATION_MODEL.getLatitude() != 0);
        Maps_Fragment maps = main.Main_Pager_Adapter.maps_fragment;
        assertEquals(31.9539, maps.mMap.getCameraPosition().target.latitude, 1e-6);

        search(main, "restaurant");
        AppDriver.await("the cards", main, () -> cards(maps).size() == 4
                && cards(maps).get(3).getLogo().contains("photoreference="));
        assertEquals("Olive Tree Restaurant, Harbour Fish Market, Rainbow Sweets, Lantern Grill House", names(maps));
        List<Marker> markers = get(maps.mMap, "markers");
        AppDriver.await("the markers", main, () -> markers.size() == 4);

        // the user drags the map until Harbour Fish Market's marker is in the middle, then taps it
        MapView mapView = maps.getView().findViewById(R.id.map);
        RecyclerView list = maps.getView().findViewById(R.id.myrecyclerviwe);
        Marker harbour = markers.stream().filter(m -> m.getTitle().startsWith("Harbour")).findFirst().get();
        float cx = mapView.getWidth() / 2f, cy = mapView.getHeight() / 2f;
        Point at = maps.mMap.getProjection().toScreenLocation(harbour.getPosition());
        touch(mapView, MotionEvent.ACTION_DOWN, at.x, at.y);
        touch(mapView, MotionEvent.ACTION_MOVE, (at.x + cx) / 2, (at.y + cy) / 2);
        touch(mapView, MotionEvent.ACTION_MOVE, cx, cy);
        touch(mapView, MotionEvent.ACTION_UP, cx, cy);
        at = maps.mMap.getProjection().toScreenLocation(harbour.getPosition());
        touch(mapView, MotionEvent.ACTION_DOWN, at.x, at.y);
        touch(mapView, MotionEvent.ACTION_UP, at.x, at.y);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        AppDriver.await("the card scrolled to", main, () -> layout.findFirstCompletelyVisibleItemPosition() == 1);

        View card = layout.findViewByPosition(1);
        card.performClick();
        Intent info = AppDriver.nextStarted(main);
        assertEquals(Information_Activity.class.getName(), info.getComponent().getClassName());
        assertEquals("5", info.getStringExtra("PlaceId"));
        assertEquals("51", info.getStringExtra("BranchId"));
        assertEquals("Restaurants", info.getStringExtra("Category"));

        card.findViewById(R.id.info_layout).performClick();
        Intent navigate = AppDriver.nextStarted(main);
        assertEquals("com.google.android.apps.maps", navigate.getPackage());
        assertTrue(navigate.getDataString(), navigate.getDataString().endsWith("&q=31.95826,35.90183"));
    }

    @Test
    public void mapLoadsTheNextPageAndSearchesFromItsOwnBox() {
        AppDriver.fix(31.9539, 35.9106);
        Main_Activity main = main(false);
        AppDriver.await("the map", main, () -> main.Main_Pager_Adapter.maps_fragment != null
                && main.Main_Pager_Adapter.maps_fragment.mMap != null && AppSharedData.LOCATION_MODEL.getLatitude() != 0);
        Maps_Fragment maps = search(main, "es");
        AppDriver.await("the first page", main, () -> cards(maps).size() == 5);
        String own = "Olive Tree Restaurant, Cardamom Coffee House, Harbour Fish Market, Rainbow Sweets, Green Leaf Pharmacy";
        assertEquals(own, names(maps));

        RecyclerView list = maps.getView().findViewById(R.id.myrecyclerviwe);
        list.smoothScrollToPosition(3);
        AppDriver.await("the next page and Google's places", main, () -> cards(maps).size() == 10);
        assertTrue(names(maps), names(maps).startsWith(own + ", Summit Fitness Club, Hilltop Park Cafe"));

        maps.searchbox.setText("e");
        maps.searchbox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(main.getString(R.string.mini_text_error), ShadowToast.getTextOfLatestToast());
        assertEquals(10, cards(maps).size());
        maps.searchbox.setText("es");
        maps.searchbox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.await("the first page again", main, () -> cards(maps).size() == 5);
        maps.getView().findViewById(R.id.moreResults).performClick();
        AppDriver.await("more results", main, () -> cards(maps).size() == 10);
    }

    static void awaitMap(Main_Activity main) {
        AppDriver.await("the map", main, () -> main.Main_Pager_Adapter.maps_fragment != null
                && main.Main_Pager_Adapter.maps_fragment.mMap != null && AppSharedData.LOCATION_MODEL.getLatitude() != 0);
    }

    /** Taps the radius button; the distance fragment shows the user's marker and circle. Returns its label. */
    static TextView openRadius(Activity shown, View button, Fragment radius) {
        button.performClick();
        AppDriver.await("the radius map", shown, () -> radius.isVisible() && get(radius, "circle") != null);
        GoogleMap map = get(radius, "mMap");
        assertEquals("You", AppDriver.<List<Marker>>field(map, "markers").get(0).getTitle());
        AppDriver.idle(300);
        return radius.getView().findViewById(R.id.distance_search_distance);
    }

    /** The user pinches the radius map to the given zoom. */
    static void zoom(Fragment radius, float zoom) {
        GoogleMap map = get(radius, "mMap");
        map.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder().target(map.getCameraPosition().target).zoom(zoom).build()));
    }

    @Test
    public void radiusFromTheMapAndTheSearchPageRerunsTheirSearch() {
        AppDriver.fix(31.9539, 35.9106);
        Main_Activity main = main(false);
        awaitMap(main);
        Maps_Fragment maps = search(main, "restaurant");
        AppDriver.await("the cards", main, () -> cards(maps).size() == 4);
        Fragment radius = get(maps, "radius_fragment");
        TextView label = openRadius(main, maps.getView().findViewById(R.id.map_distance_image), radius);
        double before = AppDriver.<Circle>field(radius, "circle").getRadius();
        zoom(radius, 14);
        AppDriver.await("the label", main, () -> label.getText().toString().equals("2.75 km"));
        assertTrue(AppDriver.<Circle>field(radius, "circle").getRadius() < before);
        radius.getView().findViewById(R.id.distance_ok_button).performClick();
        SharedPreferences toMap = main.getSharedPreferences("ToMap", 0);
        assertEquals("2.75", toMap.getString("Radios", ""));
        assertEquals(14f, toMap.getFloat("Zoom", 0), 0);
        AppDriver.await("the search within 2.75 km", main, () -> cards(maps).size() == 3 && radius.isHidden());
        assertEquals("Olive Tree Restaurant, Harbour Fish Market, Rainbow Sweets", names(maps));

        main.onBackPressed();
        Search_Fragment search = main.Main_Pager_Adapter.search_fragment;
        search.searchbox.setText("olive");
        View button = search.getView().findViewById(R.id.search_distance_image);
        TextView searchLabel = openRadius(main, button, main.map_distance_fragment);
        assertEquals("2.75 km", searchLabel.getText().toString());
        main.map_distance_fragment.getView().findViewById(R.id.distance_cancel_button).performClick();
        AppDriver.await("the radius closed", main, () -> main.map_distance_fragment.isHidden());
        assertFalse(main.IsDistanceFragmentOpen);
        assertEquals(0, main.main_pager.getCurrentItem());
        openRadius(main, button, main.map_distance_fragment);
        main.map_distance_fragment.getView().findViewById(R.id.distance_ok_button).performClick();
        AppDriver.await("the map page", main, () -> main.main_pager.getCurrentItem() == 1);
        assertEquals("olive", AppSharedData.SEARCH_TEXT);
    }

    @Test
    public void radiusFromSettingsSetsItsLabel() {
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppDriver.fix(31.9539, 35.9106);
        ShadowChoreographer.setPaused(true);
        Settings_Activity settings = AppDriver.start(Settings_Activity.class);
        Fragment radius = get(settings, "radius_fragment");
        TextView label = openRadius(settings, settings.findViewById(R.id.settings_radius_layout), radius);
        zoom(radius, 14);
        AppDriver.await("the label", settings, () -> label.getText().toString().equals("2.75 km"));
        radius.getView().findViewById(R.id.distance_ok_button).performClick();
        AppDriver.await("the radius closed", settings, () -> !radius.isAdded());
        assertEquals("2.75 km", settings.search_radius.getText().toString());
    }
}
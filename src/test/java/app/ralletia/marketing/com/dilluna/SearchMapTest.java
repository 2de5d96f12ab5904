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
import android.content.Intent;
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

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import app.ralletia.marketing.com.dilluna.Activities.Main_Activity;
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

    @SuppressWarnings("unchecked")
    static <T> T get(Object owner, String field) {
        try {
            Field f = owner.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
}

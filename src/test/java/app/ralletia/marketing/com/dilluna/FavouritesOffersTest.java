package app.ralletia.marketing.com.dilluna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Activities.Favorite_Activity;
import app.ralletia.marketing.com.dilluna.Activities.Information_Activity;
import app.ralletia.marketing.com.dilluna.Activities.Main_Activity;
import app.ralletia.marketing.com.dilluna.Activities.Offers_Activity;
import app.ralletia.marketing.com.dilluna.Helpers.PhoneDatabaseHelper;
import app.ralletia.marketing.com.dilluna.Models.LocationModel;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.Utils.AppSharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Issue 5, jobs 5 and 6: favourites and offers. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesOffersTest {

    static View row(Activity shown, RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppDriver.await("row " + position, shown, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static Intent details(Activity from) {
        Intent intent = AppDriver.nextStarted(from);
        assertEquals(Information_Activity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void favouritesListTheSavedPlacesAndReloadOnReturn() {
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PhoneDatabaseHelper db = new PhoneDatabaseHelper(AppDriver.app());
        db.AddItems("2", "21", "", "Cardamom Coffee House", "Cafes", "", 31.94953, 35.91633);
        db.AddItems("gp-valley-rest", "", "gp-valley-rest", "Valley Rest House", "lodging", "", 31.911, 36.17065);
        ActivityController<Favorite_Activity> screen = Robolectric.buildActivity(Favorite_Activity.class).setup();
        Favorite_Activity fav = screen.get();
        RecyclerView grid = fav.findViewById(R.id.fave_recyclerview);
        assertEquals("Cardamom Coffee House", text(row(fav, grid, 0), R.id.placename_list));
        assertEquals("0 Km", text(row(fav, grid, 0), R.id.distance_fave_list));

        AppDriver.fix(31.9539, 35.9106);
        row(fav, grid, 0).findViewById(R.id.fave_info_button).performClick();
        Intent intent = details(fav);
        assertEquals("2", intent.getStringExtra("PlaceId"));
        assertEquals("21", intent.getStringExtra("BranchId"));
        // there the user takes it out of the favourites, and comes back
        AppDriver.start(Information_Activity.class, intent).findViewById(R.id.info_addtofave).performClick();
        screen.pause().resume();
        assertTrue(fav.isFinishing());
        Intent again = AppDriver.nextStarted(fav);
        assertEquals(Favorite_Activity.class.getName(), again.getComponent().getClassName());
        Favorite_Activity reloaded = AppDriver.start(Favorite_Activity.class, again);
        RecyclerView grid2 = reloaded.findViewById(R.id.fave_recyclerview);
        assertEquals(1, grid2.getAdapter().getItemCount());
        View valley = row(reloaded, grid2, 0);
        assertEquals("Valley Rest House", text(valley, R.id.placename_list));
        assertEquals("25.0 km", text(valley, R.id.distance_fave_list));

        valley.findViewById(R.id.Place_image).performClick();
        Intent google = details(reloaded);
        assertEquals("gp-valley-rest", google.getStringExtra("GPlaceId"));
        assertEquals("", google.getStringExtra("BranchId"));
        valley.findViewById(R.id.locationLayout).performClick();
        assertTrue(AppDriver.nextStarted(reloaded).getDataString().endsWith("&q=31.911,36.17065"));
    }

    @Test
    public void noFavouritesShowTheEmptyState() {
        Favorite_Activity fav = AppDriver.start(Favorite_Activity.class);
        View empty = fav.findViewById(R.id.favorite_empty_list);
        assertEquals(0f, empty.getScaleX(), 0);
        assertEquals(0, ((RecyclerView) fav.findViewById(R.id.fave_recyclerview)).getAdapter().getItemCount());
        AppDriver.await("the empty state", fav, () -> empty.getScaleX() > 0.99f);
    }

    static List<String> labelled(Activity shown, RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(shown, list, i);
            if (row.findViewById(R.id.offerLabel).getVisibility() == View.VISIBLE) names.add(text(row, R.id.offers_list_name));
        }
        return names;
    }

    @Test
    public void offersListPlacesWithCurrentOffersAndReloadWithTheRadius() throws Exception {
        String token = "offers-" + UUID.randomUUID();
        PhoneAndUserData.setPhoneToken(AppDriver.app(), token);
        AppSharedData.SHOW_OFFERS_LABILE = false;
        AppDriver.fix(31.9539, 35.9106);
        Main_Activity main = SearchMapTest.main(false);
        AppDriver.await("the fix", main, () -> AppSharedData.LOCATION_MODEL.getLatitude() != 0);
        main.findViewById(R.id.search_free_menubutton).performClick();
        AppDriver.await("the new offers count", main, () -> AppSharedData.SHOW_OFFERS_LABILE);
        ListView drawer = main.findViewById(R.id.nav_body_listview);
        drawer.performItemClick(drawer.getChildAt(1), 1, 1);
        Offers_Activity offers = (Offers_Activity) AppDriver.follow(main, 5000);
        RecyclerView list = offers.findViewById(R.id.offers_recyclerview);
        AppDriver.await("the places with offers", offers, () -> list.getAdapter().getItemCount() == 4);
        assertEquals(List.of("Olive Tree Restaurant", "Cardamom Coffee House", "Rainbow Sweets", "Jasmine Hotel"),
                labelled(offers, list));

        row(offers, list, 1).findViewById(R.id.offers_info_image).performClick();
        Intent intent = details(offers);
        assertEquals("21", intent.getStringExtra("BranchId"));
        Information_Activity info = AppDriver.start(Information_Activity.class, intent);
        AppDriver.await("the offers seen", info, () -> {
            try {
                return PlaceDetailsTest.offersFor(token).matches(".*\"branchid\":\"21\"[^}]*\"view\":\"true\".*");
            } catch (Exception e) {
                return false;
            }
        });

        PhoneDatabaseHelper db = new PhoneDatabaseHelper(offers);
        row(offers, list, 0).findViewById(R.id.offers_fave_image).performClick();
        assertTrue(db.checkindb("1"));
        row(offers, list, 0).findViewById(R.id.offers_fave_image).performClick();
        assertFalse(db.checkindb("1"));
        row(offers, list, 0).findViewById(R.id.offers_location_pic).performClick();
        assertTrue(AppDriver.nextStarted(offers).getDataString().endsWith("&q=31.95265,35.91055"));

        Fragment radius = AppDriver.field(offers, "radius_fragment");
        SearchMapTest.openRadius(offers, offers.findViewById(R.id.offers_distance_button), radius);
        assertEquals("Offers", radius.getArguments().getString("Fragment_From"));
        SearchMapTest.zoom(radius, 14);
        AppDriver.await("the label", offers, () -> "2.75 km".equals(
                ((TextView) radius.getView().findViewById(R.id.distance_search_distance)).getText().toString()));
        radius.getView().findViewById(R.id.distance_ok_button).performClick();
        AppDriver.await("the offers within 2.75 km", offers, () -> list.getAdapter().getItemCount() == 3);
        assertEquals(List.of("Olive Tree Restaurant", "Rainbow Sweets"), labelled(offers, list));
    }

    @Test
    public void unseenOffersAreLabelledForMembersAndForVisitorsOnlyWhileFlagged() {
        AppSharedData.LOCATION_MODEL = new LocationModel(31.9539, 35.9106);
        AppSharedData.SHOW_OFFERS_LABILE = false;
        PhoneAndUserData.setPhoneToken(AppDriver.app(), "labels-" + UUID.randomUUID());
        Offers_Activity visitor = AppDriver.start(Offers_Activity.class);
        RecyclerView list = visitor.findViewById(R.id.offers_recyclerview);
        AppDriver.await("the places with offers", visitor, () -> list.getAdapter().getItemCount() == 4);
        assertEquals(List.of(), labelled(visitor, list));

        PhoneAndUserData.setUserID(AppDriver.app(), "label-member-" + UUID.randomUUID());
        Offers_Activity member = AppDriver.start(Offers_Activity.class);
        RecyclerView memberList = member.findViewById(R.id.offers_recyclerview);
        AppDriver.await("the places with offers", member, () -> memberList.getAdapter().getItemCount() == 4);
        assertEquals(4, labelled(member, memberList).size());
    }
}

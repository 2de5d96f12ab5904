/*
 * Exercises the favourites list, filled from places stored in the phone database, and the offers
 * list, loaded around the current location, through the buttons on their rows. row() and
 * labelled() scroll a RecyclerView to each position and wait for its holder, and details() checks
 * that a click opened the place details screen. The offers tests set the shared AppSharedData
 * statics LOCATION_MODEL and SHOW_OFFERS_LABILE themselves before use.
 */
package app.ralletia.marketing.com.dilluna;

import static app.ralletia.marketing.com.dilluna.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;
import app.ralletia.marketing.com.dilluna.Activities.*;
import app.ralletia.marketing.com.dilluna.Helpers.PhoneDatabaseHelper;
import app.ralletia.marketing.com.dilluna.Models.LocationModel;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.Utils.AppSharedData;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

/** Favourites and offers. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesOffersTest {

    /** The row at the position, scrolled to as the user would. */
    static View row(Activity shown, RecyclerView list, int position) {
        // RecyclerView only creates holders for laid-out rows, so the list is scrolled first and
        // the holder awaited; an off-screen position would otherwise give null.
        list.scrollToPosition(position);
        await("row " + position, shown, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Intent details(Activity from) {
        // The intent the click just started must target the details screen; callers use it to
        // start that screen or to read its extras.
        Intent intent = nextStarted(from);
        assertEquals(Information_Activity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @After
    public void dropPendingAnswers() {
        AppDriver.dropPendingAnswers();
    }

    @Test
    public void favouritesListTheSavedPlacesAndReloadOnReturn() {
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        PhoneDatabaseHelper db = new PhoneDatabaseHelper(app());
        // Stores two favourites. The first has place id "2" and branch "21", and the second is
        // known only by the id "gp-valley-rest", passed in the first and third positions; each has
        // its own coordinates.
        db.AddItems("2", "21", "", "Cardamom Coffee House", "Cafes", "", 31.94953, 35.91633);
        db.AddItems("gp-valley-rest", "", "gp-valley-rest", "Valley Rest House", "lodging", "", 31.911, 36.17065);
        // setup() drives create, start and resume. The controller is kept so the screen can be
        // paused and resumed later.
        ActivityController<Favorite_Activity> screen = Robolectric.buildActivity(Favorite_Activity.class).setup();
        Favorite_Activity fav = screen.get();
        RecyclerView grid = fav.findViewById(R.id.fave_recyclerview);
        assertEquals("Cardamom Coffee House", text(row(fav, grid, 0), R.id.placename_list));
        // This distance is read before any fix is given, and it reads "0 Km".
        assertEquals("0 Km", text(row(fav, grid, 0), R.id.distance_fave_list));

        // The fix is given only now, after the first rows were drawn.
        fix(31.9539, 35.9106);
        row(fav, grid, 0).findViewById(R.id.fave_info_button).performClick();
        Intent intent = details(fav);
        // Both extras are joined so one assertion checks place id "2" and branch "21" together.
        assertEquals("2 21", intent.getStringExtra("PlaceId") + " " + intent.getStringExtra("BranchId"));
        // there the user takes it out of the favourites, and comes back
        start(Information_Activity.class, intent).findViewById(R.id.info_addtofave).performClick();
        // Coming back is simulated by a pause and a resume. The screen then finishes and starts
        // itself again, and that restart intent builds the reloaded screen below.
        screen.pause().resume();
        assertTrue(fav.isFinishing());
        Favorite_Activity reloaded = start(Favorite_Activity.class, nextStarted(fav));
        RecyclerView grid2 = reloaded.findViewById(R.id.fave_recyclerview);
        // Only the valley place remains, since the first was taken out on the details screen.
        assertEquals(1, grid2.getAdapter().getItemCount());
        View valley = row(reloaded, grid2, 0);
        // The format differs from the zero case above: "25.0 km" with a decimal and a lower-case
        // unit, against "0 Km".
        assertEquals("25.0 km", text(valley, R.id.distance_fave_list));

        valley.findViewById(R.id.Place_image).performClick();
        assertEquals("gp-valley-rest", details(reloaded).getStringExtra("GPlaceId"));
        valley.findViewById(R.id.locationLayout).performClick();
        // The location click opens a URI whose q parameter holds the stored latitude and
        // longitude.
        assertTrue(nextStarted(reloaded).getDataString().endsWith("&q=31.911,36.17065"));
    }

    @Test
    public void noFavouritesShowTheEmptyState() {
        Favorite_Activity fav = start(Favorite_Activity.class);
        View empty = fav.findViewById(R.id.favorite_empty_list);
        assertEquals(0, ((RecyclerView) fav.findViewById(R.id.fave_recyclerview)).getAdapter().getItemCount());
        // The empty state starts at scale 0 and grows in; the wait polls until its scale passes
        // 0.99.
        assertEquals(0f, empty.getScaleX(), 0);
        await("the empty state", fav, () -> empty.getScaleX() > 0.99f);
    }

    /** The names of the rows with the offer label. */
    static List<String> labelled(Activity shown, int rows) {
        RecyclerView list = shown.findViewById(R.id.offers_recyclerview);
        // The rows load asynchronously, so the count is awaited before any row is read.
        await("the places with offers", shown, () -> list.getAdapter().getItemCount() == rows);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            View row = row(shown, list, i);
            // isShown is used, so a label inside a hidden parent counts as not shown.
            if (row.findViewById(R.id.offerLabel).isShown()) names.add(text(row, R.id.offers_list_name));
        }
        return names;
    }

    @Test
    public void offersListPlacesWithCurrentOffersAndReloadWithTheRadius() throws Exception {
        // A random token keeps this test's seen-offers state apart from other tests, since one
        // backend serves the whole run.
        String token = "offers-" + UUID.randomUUID();
        PhoneAndUserData.setPhoneToken(app(), token);
        // The flag is cleared first, so the wait below proves it was set again during this test.
        AppSharedData.SHOW_OFFERS_LABILE = false;
        Main_Activity main = SearchMapTest.main(true);
        // The search button is only clicked once the shared model holds a non-zero latitude.
        await("the fix", main, () -> AppSharedData.LOCATION_MODEL.getLatitude() != 0);
        main.findViewById(R.id.search_free_menubutton).performClick();
        await("the new offers count", main, () -> AppSharedData.SHOW_OFFERS_LABILE);
        ListView drawer = main.findViewById(R.id.nav_body_listview);
        // Clicks drawer row 1; follow then waits up to 5000 ms for the offers screen.
        drawer.performItemClick(drawer.getChildAt(1), 1, 1);
        Offers_Activity offers = (Offers_Activity) follow(main, 5000);
        // All four places carry the label, in this order.
        assertEquals(List.of("Olive Tree Restaurant", "Cardamom Coffee House", "Rainbow Sweets", "Jasmine Hotel"),
                labelled(offers, 4));

        RecyclerView list = offers.findViewById(R.id.offers_recyclerview);
        row(offers, list, 1).findViewById(R.id.offers_info_image).performClick();
        Information_Activity info = start(Information_Activity.class, details(offers));
        // Opening the details for row 1 must record the offers of branch "21" as seen for this
        // token; the wait polls that check on the backend.
        await("the offers seen", info, () -> PlaceDetailsTest.seen(token, "21"));

        PhoneDatabaseHelper db = new PhoneDatabaseHelper(offers);
        row(offers, list, 0).findViewById(R.id.offers_fave_image).performClick();
        // The favourite button toggles: one click stores place "1" and the second click removes
        // it.
        assertTrue(db.checkindb("1"));
        row(offers, list, 0).findViewById(R.id.offers_fave_image).performClick();
        assertFalse(db.checkindb("1"));
        row(offers, list, 0).findViewById(R.id.offers_location_pic).performClick();
        assertTrue(nextStarted(offers).getDataString().endsWith("&q=31.95265,35.91055"));

        // field reads the activity's radius_fragment member so the helpers can open and confirm
        // it.
        Fragment radius = field(offers, "radius_fragment");
        SearchMapTest.openRadius(offers, offers.findViewById(R.id.offers_distance_button), radius);
        SearchMapTest.zoomAndOk(offers, radius);
        // After the radius is zoomed and confirmed, the list reloads to two places, and only the
        // first of them carries the label.
        await("the list reloaded", offers, () -> list.getAdapter().getItemCount() == 2);
        assertEquals(List.of("Olive Tree Restaurant"), labelled(offers, 2));
    }

    @Test
    public void unseenOffersAreLabelledForMembersAndForVisitorsOnlyWhileFlagged() {
        // The location is set directly, so no fix has to be awaited.
        AppSharedData.LOCATION_MODEL = new LocationModel(31.9539, 35.9106);
        AppSharedData.SHOW_OFFERS_LABILE = false;
        PhoneAndUserData.setPhoneToken(app(), "labels-" + UUID.randomUUID());
        // With a fresh phone token and the flag cleared, a visitor sees none of the four labelled.
        assertEquals(List.of(), labelled(start(Offers_Activity.class), 4));
        PhoneAndUserData.setUserID(app(), "label-member-" + UUID.randomUUID());
        // Setting a user id makes the phone a member, and then all four are labelled even though
        // the flag is still false.
        assertEquals(4, labelled(start(Offers_Activity.class), 4).size());
    }
}

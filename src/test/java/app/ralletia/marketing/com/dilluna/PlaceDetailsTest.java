/*
 * Drives Information_Activity under Robolectric and checks what a place's detail screen shows and
 * does: its texts, opening hours, photo pager, website, call and navigation intents, offers and
 * favourite button. Every test starts the screen through open(), which passes the place, branch,
 * Google id, category and user position as extras. It then polls with AppDriver.await until the
 * asynchronous answers have filled the views. Started intents are taken one at a time with
 * nextStarted, so they must be read in the order the taps produce them. Dialogs are reached
 * through ShadowDialog.getLatestDialog.
 */
package app.ralletia.marketing.com.dilluna;

import static app.ralletia.marketing.com.dilluna.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.*;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;
import app.ralletia.marketing.com.dilluna.Activities.Information_Activity;
import app.ralletia.marketing.com.dilluna.Adapters.Offers_Info_Adapter;
import app.ralletia.marketing.com.dilluna.Adapters.PagerAdapter;
import app.ralletia.marketing.com.dilluna.Helpers.PhoneDatabaseHelper;
import app.ralletia.marketing.com.dilluna.Models.OfferDetailsModel;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import com.google.gson.Gson;
import java.io.InputStream;
import java.net.URL;
import java.time.*;
import java.util.UUID;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A place's details. */
@RunWith(RobolectricTestRunner.class)
public class PlaceDetailsTest {

    /** The details as a map card opens them, for the user at 31.9539,35.9106. */
    static Information_Activity open(String placeId, String branchId, String googleId) {
        return start(Information_Activity.class, new Intent().putExtra("PlaceId", placeId).putExtra("BranchId", branchId)
                .putExtra("GPlaceId", googleId).putExtra("Category", "Cafes")
                .putExtra("Latitude", 31.9539).putExtra("Longitude", 35.9106));
    }

    /** Whether the backend counts the offers of the branch as seen by this phone. */
    static boolean seen(String token, String branch) {
        // Queries the offers endpoint directly, with this phone's token and the same user position
        // that open() uses. Any I/O or read failure counts as not seen, so callers poll this
        // method rather than expect it to be true at once.
        try (InputStream in = new URL("http://api.example/PlacesOffers.ashx?location=31.9539,35.9106&radius=4&id=&fcmtoken="
                + token).openStream()) {
            // The pattern needs the branch id and "view":"true" inside one JSON object, because
            // [^}]* cannot cross a closing brace. A true view flag on some other branch therefore
            // does not match.
            return new String(in.readAllBytes()).matches(".*\"branchid\":\"" + branch + "\"[^}]*\"view\":\"true\".*");
        } catch (Exception e) {
            return false;
        }
    }

    @After
    public void dropPendingAnswers() {
        // Runs after each test through AppDriver's shared hook of the same name.
        AppDriver.dropPendingAnswers();
    }

    @Test
    public void anAppPlaceShowsItsDetailsOffersAndFavourite() {
        // A fresh random token per run means the final seen() check reflects only views recorded
        // under this token.
        String token = "details-" + UUID.randomUUID();
        PhoneAndUserData.setPhoneToken(app(), token);
        Information_Activity info = open("2", "21", "");
        // The wait ends only once the distance ends in km and the offers layout is shown, so both
        // the details and the offers have been applied before any assert reads them.
        await("the details", info, () -> text(info, R.id.info_distance_tv).endsWith("km")
                && info.findViewById(R.id.info_offers_main_layout).isShown());
        assertEquals("Cardamom Coffee House", text(info, R.id.info_Placename));
        assertEquals("Cafes", text(info, R.id.info_Placetag));
        assertTrue(text(info, R.id.info_AboutPlace).startsWith("Arabic coffee roasted daily"));
        // 0.7 km is the distance from open()'s user position to the place's coordinates. These are
        // the same coordinates the navigation intent ends with, and PlaceRulesTest also expects
        // 0.7 for them.
        assertEquals("0.7 km", text(info, R.id.info_distance_tv));
        assertEquals("http://backend.example/img/795548.png", field(info, "placeLogo"));
        // open 08:00-02:00, Fridays from 14:00: past midnight
        LocalTime now = LocalTime.now();
        // Hours 0 and 1 count as open on any day. For example, Friday (ISO day 5) at 10:00 gives
        // 10 < 2 false and 10 >= 14 false, so the closed text is expected.
        boolean open = now.getHour() < 2 || now.getHour() >= (LocalDate.now().getDayOfWeek().getValue() == 5 ? 14 : 8);
        assertEquals(info.getString(open ? R.string.information_Open : R.string.information_Close),
                text(info, R.id.info_timeinfo_tv));

        TextView about = info.findViewById(R.id.info_AboutPlace);
        // The collapsed height is read before the first tap so that both awaits compare against
        // it: the first tap must grow it, and the second must restore it exactly.
        int collapsed = about.getLayoutParams().height;
        info.findViewById(R.id.info_slidedown).performClick();
        await("the about expanded", info, () -> about.getLayoutParams().height > collapsed);
        info.findViewById(R.id.info_slidedown).performClick();
        await("the about collapsed", info, () -> about.getLayoutParams().height == collapsed);

        ViewPager photos = info.findViewById(R.id.info_viewpager);
        // images_list holds the place's photo URLs, and each slide button moves the pager by one
        // page.
        assertEquals(2, ((PagerAdapter) photos.getAdapter()).images_list.size());
        info.findViewById(R.id.info_slide_right).performClick();
        assertEquals(1, photos.getCurrentItem());
        info.findViewById(R.id.info_slide_left).performClick();
        assertEquals(0, photos.getCurrentItem());
        ((PagerAdapter) photos.getAdapter()).images_list.add("");   // a photo entry the server leaves empty
        photos.getAdapter().notifyDataSetChanged();
        // Moving to the new third page makes the pager build a view for the empty entry, which
        // must end up showing a drawable rather than staying blank.
        photos.setCurrentItem(2);
        ImageView empty = photos.getChildAt(0).findViewById(R.id.info_pager_image);
        await("the default picture", info, () -> empty.getDrawable() != null);

        while (nextStarted(info) != null) ;   // the permission request of its start
        // After the drain, the next started intent is the website link's, so its data string can
        // be compared directly.
        info.findViewById(R.id.place_link).performClick();
        assertEquals("http://www.cardamom-coffee.example", nextStarted(info).getDataString());
        // The call button first asks for confirmation; pressing that AlertDialog's positive button
        // is what starts the dial intent, which is read after a short idle.
        info.findViewById(R.id.info_callus).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent dial = nextStarted(info);
        assertEquals(Intent.ACTION_DIAL + " tel:+962 6 555 0102", dial.getAction() + " " + dial.getDataString());
        info.findViewById(R.id.info_navigation_layout).performClick();
        // The navigation URI ends with the place's coordinates as the destination.
        assertTrue(nextStarted(info).getDataString().endsWith("&q=31.94953,35.91633"));

        RecyclerView offers = info.findViewById(R.id.info_offers_recyclerView);
        // Tapping the first offer row opens a dialog holding that offer's title.
        offers.getChildAt(0).performClick();
        assertEquals("Second coffee half price", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.offers_dialog_text)).getText().toString());
        // the list is refreshed with the offer's image left blank: a tap before its new layout opens
        // nothing, and the row drops the picture it showed
        ImageView picture = offers.getChildAt(0).findViewById(R.id.offerImage);
        await("the offer's picture", info, () -> picture.getDrawable() != null);
        ((Offers_Info_Adapter) offers.getAdapter()).list.set(0, new Gson().fromJson(
                "{\"title\":\"Second coffee half price\",\"image\":\" \"}", OfferDetailsModel.class));
        // Entry 0 now has an image that is a single space; until the next layout the row still
        // shows the old binding, and the following tap lands in that window.
        offers.getAdapter().notifyDataSetChanged();
        offers.getChildAt(0).performClick();
        idle(200);
        assertNull(picture.getDrawable());
        // Polled because seen() asks the backend over the network, and the view may be recorded
        // some time after the offers were shown.
        await("the offers seen", info, () -> seen(token, "21"));

        PhoneDatabaseHelper db = new PhoneDatabaseHelper(info);
        info.findViewById(R.id.info_addtofave).performClick();
        // The first tap stores the place under branch 21. The second tap removes the row for place
        // id 2, so the button toggles, and the removal is checked by place id.
        assertEquals("21", db.GetFaveList().get(0).getBranchid());
        info.findViewById(R.id.info_addtofave).performClick();
        assertFalse(db.checkindb("2"));
    }

    @Test
    public void aGooglePlaceShowsGooglesDetails() {
        // A Google-only place has no branch id and passes its Google id as both the place id and
        // the Google id.
        Information_Activity info = open("gp-valley-rest", "", "gp-valley-rest");
        PagerAdapter photos = (PagerAdapter) ((ViewPager) info.findViewById(R.id.info_viewpager)).getAdapter();
        // Distance, at least one photo and the hours text must all be present before any of them
        // is read.
        await("the details", info, () -> text(info, R.id.info_distance_tv).endsWith("km")
                && !photos.images_list.isEmpty() && text(info, R.id.info_timeinfo_tv).length() > 0);
        assertEquals("Valley Rest House", text(info, R.id.info_Placename));
        // A Google photo is a URL that carries the place's photo reference as a query parameter.
        assertTrue(photos.images_list.get(0).contains("photoreference=gp-valley-rest-photo-1&"));
        // open 00:00-23:59
        assertEquals(info.getString(LocalTime.now().isBefore(LocalTime.of(23, 59)) ? R.string.information_Open
                : R.string.information_Close), text(info, R.id.info_timeinfo_tv));
        // For a Google place, the call button's dialog shows the phone number as its message.
        info.findViewById(R.id.info_callus).performClick();
        assertEquals("+962 6 555 0206", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());

        // opened from the map: the details request and Google's photo request both run, each photo shows once
        Information_Activity fromMap = open("gp-heritage-museum", "", "gp-heritage-museum");
        PagerAdapter mapPhotos = (PagerAdapter) ((ViewPager) fromMap.findViewById(R.id.info_viewpager)).getAdapter();
        // requestsRunningOutsideTheQueue must also be false, so that both the details request and
        // the photo request have finished before the list is counted.
        await("both answers", fromMap, () -> mapPhotos.images_list.size() >= 3
                && text(fromMap, R.id.info_timeinfo_tv).length() > 0 && !requestsRunningOutsideTheQueue());
        idle(200);
        // Three distinct entries and a size of three together mean neither request added a photo
        // twice; any duplicate would make the size exceed the distinct count.
        assertEquals(3, mapPhotos.images_list.stream().distinct().count());
        assertEquals(3, mapPhotos.images_list.size());

        // no Google id given (only the details request brings the photos) and Google has no phone
        Information_Activity museum = open("gp-heritage-museum", "", "");
        PagerAdapter itsPhotos = (PagerAdapter) ((ViewPager) museum.findViewById(R.id.info_viewpager)).getAdapter();
        // With no Google id, only the details request supplies photos, and it alone must still
        // yield all three.
        await("the photos and hours", museum, () -> itsPhotos.images_list.size() == 3
                && text(museum, R.id.info_timeinfo_tv).length() > 0);
        assertEquals("City Heritage Museum", text(museum, R.id.info_Placename));
    }

    static boolean notAvailableShown() {
        // True only while the latest dialog is showing and contains a remove button, which
        // separates the place-unavailable dialog from the screen's other dialogs.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_remove) != null;
    }

    @Test
    public void aPlaceTheServerNoLongerHasOffersToCloseOrToLeaveTheFavourites() {
        PhoneDatabaseHelper db = new PhoneDatabaseHelper(app());
        // The place is made a favourite first, so the dialog's two choices can be told apart by
        // whether the row survives.
        db.AddItems("1", "19", "", "Olive Tree Restaurant", "Restaurants", "", 31.95, 35.91);
        Information_Activity info = open("1", "19", "");
        await("the dialog", info, PlaceDetailsTest::notAvailableShown);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close).performClick();
        // Close finishes the screen but keeps the favourite.
        assertTrue(info.isFinishing() && db.checkindb("1"));

        Information_Activity again = open("1", "19", "");
        await("the dialog", again, PlaceDetailsTest::notAvailableShown);
        // Remove both finishes the screen and deletes the favourite row for place 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_remove).performClick();
        assertTrue(again.isFinishing());
        assertFalse(db.checkindb("1"));
    }
}

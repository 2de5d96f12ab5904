package app.ralletia.marketing.com.dilluna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Activities.Information_Activity;
import app.ralletia.marketing.com.dilluna.Adapters.PagerAdapter;
import app.ralletia.marketing.com.dilluna.Helpers.PhoneDatabaseHelper;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.UUID;

/** Issue 5, job 4: a place's details. */
@RunWith(RobolectricTestRunner.class)
public class PlaceDetailsTest {

    /** The details of a place as a map card opens them, from the user at Amman's centre. */
    static Information_Activity open(String placeId, String branchId, String googleId, String category) {
        Intent intent = new Intent().putExtra("PlaceId", placeId).putExtra("BranchId", branchId)
                .putExtra("GPlaceId", googleId).putExtra("Category", category)
                .putExtra("Latitude", 31.9539).putExtra("Longitude", 35.9106);
        return AppDriver.start(Information_Activity.class, intent);
    }

    static String text(Information_Activity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    /** The backend's places-with-offers answer for this phone, as the offers screen asks for it. */
    static String offersFor(String token) throws Exception {
        URL url = new URL("http://api.example/PlacesOffers.ashx?location=31.9539,35.9106&radius=4&id=&fcmtoken=" + token);
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void anAppPlaceShowsItsDetailsOffersAndFavourite() throws Exception {
        String token = "details-" + UUID.randomUUID();
        PhoneAndUserData.setPhoneToken(AppDriver.app(), token);
        Information_Activity info = open("2", "21", "", "Cafes");
        AppDriver.await("the details", info, () -> text(info, R.id.info_distance_tv).endsWith("km")
                && info.findViewById(R.id.info_offers_main_layout).getVisibility() == View.VISIBLE);
        assertEquals("Cardamom Coffee House", text(info, R.id.info_Placename));
        assertEquals("Cafes", text(info, R.id.info_Placetag));
        assertTrue(text(info, R.id.info_AboutPlace).startsWith("Arabic coffee roasted daily"));
        assertEquals("0.7 km", text(info, R.id.info_distance_tv));
        assertEquals("http://backend.example/img/795548.png", AppDriver.field(info, "placeLogo"));
        // open 08:00-02:00 (Fridays from 14:00): the hours run past midnight
        LocalTime now = LocalTime.now();
        boolean open = now.isBefore(LocalTime.of(2, 0))
                || !now.isBefore(LocalTime.of(java.time.LocalDate.now().getDayOfWeek().getValue() == 5 ? 14 : 8, 0));
        assertEquals(info.getString(open ? R.string.information_Open : R.string.information_Close),
                text(info, R.id.info_timeinfo_tv));

        // about: expand and collapse
        TextView about = info.findViewById(R.id.info_AboutPlace);
        int collapsed = about.getLayoutParams().height;
        info.findViewById(R.id.info_slidedown).performClick();
        AppDriver.await("the about expanded", info, () -> about.getLayoutParams().height > collapsed);
        info.findViewById(R.id.info_slidedown).performClick();
        AppDriver.await("the about collapsed", info, () -> about.getLayoutParams().height == collapsed);

        // photos and their arrows
        ViewPager photos = info.findViewById(R.id.info_viewpager);
        assertEquals(2, ((PagerAdapter) photos.getAdapter()).images_list.size());
        info.findViewById(R.id.info_slide_right).performClick();
        assertEquals(1, photos.getCurrentItem());
        info.findViewById(R.id.info_slide_left).performClick();
        assertEquals(0, photos.getCurrentItem());

        // website, call, navigate
        while (AppDriver.nextStarted(info) != null) ;   // the permission request of its start
        info.findViewById(R.id.place_link).performClick();
        assertEquals("http://www.cardamom-coffee.example", AppDriver.nextStarted(info).getDataString());
        info.findViewById(R.id.info_callus).performClick();
        AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(call.isShowing());
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle(100);
        Intent dial = AppDriver.nextStarted(info);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+962 6 555 0102", dial.getDataString());
        info.findViewById(R.id.info_navigation_layout).performClick();
        assertTrue(AppDriver.nextStarted(info).getDataString().endsWith("&q=31.94953,35.91633"));

        // offers: a tap shows the offer's title; they are reported seen
        RecyclerView offers = info.findViewById(R.id.info_offers_recyclerView);
        offers.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Second coffee half price",
                ((TextView) dialog.findViewById(R.id.offers_dialog_text)).getText().toString());
        AppDriver.await("the offers seen", info, () -> {
            try {
                return offersFor(token).matches(".*\"branchid\":\"21\"[^}]*\"view\":\"true\".*");
            } catch (Exception e) {
                return false;
            }
        });

        // the heart adds and removes the favourite
        PhoneDatabaseHelper db = new PhoneDatabaseHelper(info);
        info.findViewById(R.id.info_addtofave).performClick();
        assertTrue(db.checkindb("2"));
        assertEquals("21", db.GetFaveList().get(0).getBranchid());
        info.findViewById(R.id.info_addtofave).performClick();
        assertFalse(db.checkindb("2"));
    }

    @Test
    public void aGooglePlaceShowsGooglesDetails() {
        Information_Activity info = open("gp-valley-rest", "", "gp-valley-rest", "lodging");
        PagerAdapter photos = (PagerAdapter) ((ViewPager) info.findViewById(R.id.info_viewpager)).getAdapter();
        AppDriver.await("the details", info, () -> text(info, R.id.info_distance_tv).endsWith("km")
                && !photos.images_list.isEmpty() && text(info, R.id.info_timeinfo_tv).length() > 0);
        assertEquals("Valley Rest House", text(info, R.id.info_Placename));
        assertTrue(photos.images_list.get(0), photos.images_list.get(0).contains("photoreference=gp-valley-rest-photo-1&"));
        // open 00:00-23:59 every day
        assertEquals(info.getString(LocalTime.now().isBefore(LocalTime.of(23, 59)) ? R.string.information_Open
                : R.string.information_Close), text(info, R.id.info_timeinfo_tv));
        info.findViewById(R.id.info_callus).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("+962 6 555 0206", ((TextView) call.findViewById(android.R.id.message)).getText().toString());
    }

    static boolean notAvailableShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_remove) != null;
    }

    @Test
    public void aPlaceTheServerNoLongerHasOffersToCloseOrToLeaveTheFavourites() {
        PhoneDatabaseHelper db = new PhoneDatabaseHelper(AppDriver.app());
        db.AddItems("1", "19", "", "Olive Tree Restaurant", "Restaurants", "", 31.95, 35.91);
        Information_Activity info = open("1", "19", "", "Restaurants");
        AppDriver.await("the dialog", info, PlaceDetailsTest::notAvailableShown);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close).performClick();
        assertTrue(info.isFinishing());
        assertTrue(db.checkindb("1"));

        Information_Activity again = open("1", "19", "", "Restaurants");
        AppDriver.await("the dialog", again, PlaceDetailsTest::notAvailableShown);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_remove).performClick();
        assertTrue(again.isFinishing());
        assertFalse(db.checkindb("1"));
    }
}
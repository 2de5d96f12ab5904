/*
 * Checks the helpers the place screens depend on by calling them directly under Robolectric and
 * comparing them with fixed values. These are the open-or-closed rule for opening hours,
 * conversion of Arabic and Persian digits, rounding of distances, drawing a PIN field created in
 * code, and the favourites table.
 */
package app.ralletia.marketing.com.dilluna;

import static app.ralletia.marketing.com.dilluna.AppDriver.app;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import app.ralletia.marketing.com.dilluna.Helpers.PhoneDatabaseHelper;
import app.ralletia.marketing.com.dilluna.Models.Fave_Data;
import app.ralletia.marketing.com.dilluna.Others.*;
import java.text.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the place screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class PlaceRulesTest {

    static boolean open(String hours, int hour, int minute) {
        // Splitting on '-' or ':' turns "08:00-02:00" into 08, 00, 02, 00. These are passed as
        // open hour 8, close hour 2, open minute 0 and close minute 0, followed by the time being
        // asked about. The result counts as open when it equals the localized open string.
        String[] p = hours.split("[-:]");
        return app().getString(R.string.information_Open).equals(OpenCloseTime.houers(app(),
                Integer.parseInt(p[0]), Integer.parseInt(p[2]), Integer.parseInt(p[1]), Integer.parseInt(p[3]), hour, minute));
    }

    @Test
    public void openingHoursMayEndPastMidnight() {
        assertFalse(open("12:00-23:00", 11, 59));
        assertTrue(open("12:00-23:00", 12, 0));
        assertFalse(open("12:00-23:00", 23, 0));
        // A closing time of 02:00 lies past midnight, so 23:30 and 01:59 are open while 02:00 and
        // 07:59 are closed. In every case shown, the closing minute itself is closed, as 23:00 and
        // 00:00 also show.
        assertTrue(open("08:00-02:00", 23, 30));
        assertTrue(open("08:00-02:00", 1, 59));
        assertFalse(open("08:00-02:00", 2, 0));
        assertFalse(open("08:00-02:00", 7, 59));
        assertTrue(open("10:00-00:00", 23, 59));
        assertFalse(open("10:00-00:00", 0, 0));
    }

    @Test
    public void arabicAndPersianDigitsBecomeEnglish() {
        NumbersInEnglish numbers = new NumbersInEnglish();
        assertEquals("2.4", numbers.arabicToDecimal("\u0662\u066b\u0664"));
        assertEquals("12.5 km", numbers.arabicToDecimal("\u06f1\u06f2\u066b\u06f5 km"));
        String arabic = new DecimalFormat("#0.0", DecimalFormatSymbols.getInstance(new Locale("ar", "EG"))).format(2.37);
        // Formatting 2.37 with one decimal gives 2.4 in whatever digits the Egyptian Arabic locale
        // uses, and converting it back must parse to exactly 2.4.
        assertEquals(2.4, Double.parseDouble(numbers.arabicToDecimal(arabic)), 0);
    }

    @Test
    public void distancesAreCutToThreeCharactersOrWholeKilometres() {
        assertEquals(0.0, PhoneAndUserData.CalculateDistance(31.9539, 35.9106, 31.9539, 35.9106), 0);
        // The expected values fix the precision: 0.7 for the nearby pair, 11.0 for 0.1 degree of
        // latitude, 110.0 for one degree, 1109.0 for ten degrees, and 0.0 for a shift too small to
        // show.
        assertEquals(0.7, PhoneAndUserData.CalculateDistance(31.9539, 35.9106, 31.94953, 35.91633), 0);
        assertEquals(11.0, PhoneAndUserData.CalculateDistance(31.0, 35.0, 31.1, 35.0), 0);
        assertEquals(110.0, PhoneAndUserData.CalculateDistance(31.0, 35.0, 32.0, 35.0), 0);
        assertEquals(1109.0, PhoneAndUserData.CalculateDistance(31.0, 35.0, 41.0, 35.0), 0);
        assertEquals(0.0, PhoneAndUserData.CalculateDistance(31.0, 35.0, 31.0000001, 35.0), 0);
    }

    @Test
    public void aPinEntryMadeInCodeDrawsItsBoxes() {
        PinEntryEditText pin = new PinEntryEditText(app());
        pin.setText("12");
        pin.layout(0, 0, 300, 60);
        // There is no assert; the test passes as long as building, laying out and drawing the
        // field throw nothing.
        pin.draw(new Canvas(Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void theFavouritesTableKeepsOneRowPerPlace() {
        PhoneDatabaseHelper db = new PhoneDatabaseHelper(app());
        db.AddItems("1", "11", "gp-olive-tree", "Olive Tree Restaurant", "Restaurants", "logo", 31.95265, 35.91055);
        // The same place id 1 with another branch: the table keeps the first row, branch 11 with
        // its longitude, and this second row does not appear in the list.
        db.AddItems("1", "12", "gp-olive-tree", "Olive Tree Restaurant", "Restaurants", "logo", 31.90554, 35.8576);
        db.AddItems("gp-city-fuel", "", "gp-city-fuel", "City Fuel Station", "gas_station", "", 31.91201, 35.89371);
        List<Fave_Data> saved = db.GetFaveList();
        assertEquals(2, saved.size());
        assertEquals("11", saved.get(0).getBranchid());
        assertEquals(35.91055, saved.get(0).getLng(), 0);
        assertEquals("City Fuel Station", saved.get(1).getName());
        assertTrue(db.checkindb("1") && db.checkindb("gp-city-fuel"));
        // Deleting by place id removes place 1, which leaves only the station.
        db.Deletefromdb("1");
        assertFalse(db.checkindb("1"));
        assertEquals(1, db.GetFaveList().size());
    }
}

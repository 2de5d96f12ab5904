/*
 * Drives the daily coin fragment on the main screen and the thirty-day coins grid, for a member
 * and for a visitor. It also checks how the phone database and GetMemberCoins read the won days.
 * Each test starts from the same allowed location fix and ends by dropping any queued answers. The
 * "Coins" preferences reached through coins() hold the Open_progress flag, which the first test
 * sets before the start and expects its continue click to reset.
 */
package app.ralletia.marketing.com.dilluna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Activities.Coins_Activity;
import app.ralletia.marketing.com.dilluna.Activities.Login_Activity;
import app.ralletia.marketing.com.dilluna.Activities.Main_Activity;
import app.ralletia.marketing.com.dilluna.Helpers.PhoneDatabaseHelper;
import app.ralletia.marketing.com.dilluna.HttpRequests.GetMemberCoins;
import app.ralletia.marketing.com.dilluna.Models.CoinsData;
import app.ralletia.marketing.com.dilluna.Models.Coins_Data;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/** The coins screen and the daily coin. */
@RunWith(RobolectricTestRunner.class)
public class CoinsTest {

    /**
     * Each test runs with the same fix, given through allowedFix rather than fix.
     */
    @Before
    public void phone() {
        AppDriver.allowedFix(31.9539, 35.9106);
    }

    private static SharedPreferences coins() {
        return AppDriver.app().getSharedPreferences("Coins", Context.MODE_PRIVATE);
    }

    /** The main screen with its daily coin shown and loaded. */
    private static Fragment dailyCoin(Main_Activity main, String day) {
        // The fragment is looked up by tag. If no daily coin is shown this is null, and the test
        // fails at getView with a NullPointerException rather than an assertion.
        Fragment coin = main.getSupportFragmentManager().findFragmentByTag("COINS_FRAGMENT");
        TextView shown = coin.getView().findViewById(R.id.fragment_coin_day_tv);
        // The day text is filled in after loading, so the wait polls until it reads exactly the
        // given string; "1" and "01" are different strings, as the member and visitor tests
        // expect.
        AppDriver.await("day " + day, main, () -> shown.getText().toString().equals(day));
        return coin;
    }

    @After
    public void dropPendingAnswers() {
        AppDriver.dropPendingAnswers();
    }

    @Test
    public void aNewMembersWonCoinIsMarkedAmongThirtyAndContinueGoesToTheMainScreen() throws Exception {
        // A canned answer for the visit endpoint, keyed by the id AppDriver.member returns, is
        // queued before the main screen starts.
        AppDriver.post("http://backend.example/MemberVisit.ashx", "id", AppDriver.member("Tester"));
        coins().edit().putString("Open_progress", "1").apply();
        Main_Activity main = AppDriver.start(Main_Activity.class);
        Fragment coin = dailyCoin(main, "1");
        assertEquals(View.GONE, coin.getView().findViewById(R.id.fragment_signup_button).getVisibility());
        coin.getView().findViewById(R.id.fragment_continue_button).performClick();
        assertEquals("0", coins().getString("Open_progress", ""));
        // Here continue ends the main screen rather than only removing the fragment, unlike the
        // member test below.
        assertTrue(main.isFinishing());

        // follow waits up to 1000 ms for the next activity; the cast fails if that is not the
        // coins screen.
        Coins_Activity shown = (Coins_Activity) AppDriver.follow(main, 1000);
        GridView grid = shown.findViewById(R.id.coins_list);
        // The grid fills asynchronously, so its size is polled until it holds the thirty days.
        AppDriver.await("30 coins", shown, () -> grid.getAdapter().getCount() == 30);
        int[] colours = new int[2];
        for (int i = 0; i < 2; i++) {
            // Passing null as the convert view makes the adapter build a fresh row for each
            // position, independent of what the grid has laid out.
            colours[i] = ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.coin_day)).getCurrentTextColor();
        }
        // The first day's text colour must be 0xFFFFFFFF and the second's 0xFF9E9E9E in ARGB,
        // which sets the first cell apart from the next.
        assertEquals(0xFFFFFFFF, colours[0]);
        assertEquals(0xFF9E9E9E, colours[1]);
        shown.findViewById(R.id.coins_continue).performClick();
        assertEquals(Main_Activity.class.getName(), AppDriver.nextStarted(shown).getComponent().getClassName());
    }

    @Test
    public void aMembersDailyCoinShowsTheLastWonDayAndContinueRemovesIt() throws Exception {
        // The member is registered without a queued visit answer, and Open_progress is left unset.
        AppDriver.member("Tester");
        Main_Activity main = AppDriver.start(Main_Activity.class);
        Fragment coin = dailyCoin(main, "1");
        coin.getView().findViewById(R.id.fragment_continue_button).performClick();
        // The fragment removal is not immediate, so the looper runs for 500 ms before the test
        // checks that it is gone and that no activity was started.
        AppDriver.idle(500);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("COINS_FRAGMENT"));
        assertNull(AppDriver.nextStarted(main));
    }

    @Test
    public void aVisitorsDailyCoinShowsDayOneAndSignUpOpensTheLogin() {
        Main_Activity main = AppDriver.start(Main_Activity.class);
        // A visitor's day reads "01", zero-padded, where the member tests read "1".
        Fragment coin = dailyCoin(main, "01");
        View signUp = coin.getView().findViewById(R.id.fragment_signup_button);
        assertEquals(View.VISIBLE, signUp.getVisibility());
        signUp.performClick();
        assertEquals(Login_Activity.class.getName(), AppDriver.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void theVisitOnTheDayAfterAClockChangeIsKeptAsTheLastWon() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is switched for the whole JVM. The finally block restores it even when
        // an assertion fails, so later tests do not run in this zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            PhoneDatabaseHelper db = new PhoneDatabaseHelper(AppDriver.app());
            // Two consecutive days straddling that zone's daylight-saving switch are stored. Both
            // must count, and the last won position must be the second, so the short day may not
            // merge them or drop one.
            db.lastitem("30", "03", "2025");
            db.lastitem("31", "03", "2025");
            assertEquals(2, db.getCoinsCount());
            assertEquals(2, db.LastwoncounPossition());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The coins answer with the given days won, as GetMemberCoins reads it. */
    private static GetMemberCoins.Coins_Array won(Integer... days) {
        JsonObject item = new JsonObject();
        // Keys "1" to "30" each get the string "true" or "false". contains compares boxed
        // Integers, so won(1, 2, 5) marks exactly keys 1, 2 and 5.
        for (int i = 1; i <= 30; i++) item.addProperty(String.valueOf(i), String.valueOf(Arrays.asList(days).contains(i)));
        JsonObject answer = new JsonObject();
        answer.add("item", item);
        // The JSON tree goes through Gson into CoinsData, the same path a real answer takes.
        return new GetMemberCoins.Coins_Array(new Gson().fromJson(answer, CoinsData.class));
    }

    @Test
    public void theLastWonDayIsTheLastDayMarkedWonOrElseDayOne() {
        GetMemberCoins.Coins_Array coins = won(1, 2, 5);
        List<Coins_Data> list = coins.CoinsList();
        assertEquals(30, list.size());
        // Indexes are zero-based, so index 4 is day 5, which was won, and index 2 is day 3, which
        // was not.
        assertTrue(list.get(4).isWon());
        assertFalse(list.get(2).isWon());
        // With days 1, 2 and 5 won the last won day is 5; with none won the position falls back to
        // 1.
        assertEquals(5, coins.LastCoinPosition());
        coins = won();
        // The list is built before the position is read, in the same order as in the first case.
        coins.CoinsList();
        assertEquals(1, coins.LastCoinPosition());
    }
}

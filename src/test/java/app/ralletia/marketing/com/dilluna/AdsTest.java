/*
 * Robolectric tests of the ad category list and the per-category ad list, as a new visitor and as
 * a logged-in member. Each test starts a screen, waits for its list to fill and reads rows through
 * the adapter. It then checks badges, row texts and the intents that taps start. Pending answers
 * are dropped after each test so they cannot reach the next one.
 */
package app.ralletia.marketing.com.dilluna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import app.ralletia.marketing.com.dilluna.Activities.AdsDetails;
import app.ralletia.marketing.com.dilluna.Activities.Ads_Categories;
import app.ralletia.marketing.com.dilluna.Activities.Main_Activity;
import app.ralletia.marketing.com.dilluna.Activities.Splash_Activity;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** Ad categories and ads. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** The row's view as the list shows it. */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Returns the badge count as text, or "" when the badge layout is not visible, so a hidden
     * badge compares as empty.
     */
    private static String badge(ListView list, int position) {
        View row = row(list, position);
        return row.findViewById(R.id.ads_notification_layout).getVisibility() == View.VISIBLE
                ? AppDriver.text(row, R.id.ads_notifications_count_number) : "";
    }

    private static ListView loaded(Activity shown, int list) {
        ListView view = shown.findViewById(list);
        // Runs the main looper for up to 15 s until the adapter is set and has at least one row.
        // An empty list would time out, so the empty-category test waits on its own condition.
        AppDriver.await("the list", shown, () -> view.getAdapter() != null && view.getAdapter().getCount() > 0);
        return view;
    }

    @After
    public void dropPendingAnswers() {
        AppDriver.dropPendingAnswers();
    }

    @Test
    public void visitorSeesCategoriesWithNewAdsBadgesAndATapOpensTheCategory() {
        // A nanoTime suffix gives a token that no earlier test used, so nothing stored under
        // another token applies to this visitor.
        PhoneAndUserData.setPhoneToken(AppDriver.app(), "visitor-" + System.nanoTime());
        Ads_Categories shown = AppDriver.start(Ads_Categories.class);
        ListView list = loaded(shown, R.id.ads_listview);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("3", badge(list, 0));
        assertEquals("", badge(list, 3));
        // Tapping row 1 must start the ad list with that category's id as the string "2" and its
        // title.
        list.performItemClick(row(list, 1), 1, 1);
        Intent next = shadowOf(shown).getNextStartedActivity();
        assertEquals(AdsDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("categoryid"));
        assertEquals("Fashion", next.getStringExtra("categoryTitle"));
    }

    @Test
    public void memberSeesTheCategorysAdsAndOpeningThemDropsTheBadges() throws Exception {
        // Creates a confirmed member on the backend and stores it on the phone as logged in before
        // the screen starts.
        AppDriver.member("Tester");
        AppDriver.allowedFix(31.9539, 35.9106);
        Ads_Categories categories = AppDriver.start(Ads_Categories.class);
        ListView list = loaded(categories, R.id.ads_listview);
        assertEquals("3", badge(list, 0));
        list.performItemClick(row(list, 0), 0, 0);
        Intent next = shadowOf(categories).getNextStartedActivity();
        // The intent from the tap is only recorded, so the test starts the ad list itself with
        // that intent.
        AdsDetails shown = AppDriver.start(AdsDetails.class, next);
        ListView ads = loaded(shown, R.id.ads_details_listview);
        assertEquals(3, ads.getAdapter().getCount());
        View first = row(ads, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.ads_image).getVisibility());
        // The third ad's image view is gone rather than merely empty.
        assertEquals(View.GONE, row(ads, 2).findViewById(R.id.ads_image).getVisibility());
        assertEquals("Fresh juice bar opens this week, first cup free.", AppDriver.text(first, R.id.ads_text));
        assertEquals(LocalDate.now().minusDays(1).toString(), AppDriver.text(first, R.id.ads_date));
        assertTrue(AppDriver.screen(shown), AppDriver.screen(shown).contains("Food and Drinks"));

        // A new categories screen loads the counts again: after category 0 was opened its badge is
        // hidden, while category 1 still shows 2.
        list = loaded(AppDriver.start(Ads_Categories.class), R.id.ads_listview);
        assertEquals("", badge(list, 0));
        assertEquals("2", badge(list, 1));
        Main_Activity main = AppDriver.start(Main_Activity.class);
        main.findViewById(R.id.search_menu_image).performClick();
        // Opens the menu and waits until the badge of drawer row 3 reads 3.
        AppDriver.await("the drawer's ads badge", main, () -> MainScreenTest.badge(main, 3) == 3);
    }

    @Test
    public void anAdsLinkOpensWithWwwGettingHttpAndNoLinkOpensNothing() {
        PhoneAndUserData.setPhoneToken(AppDriver.app(), "visitor-" + System.nanoTime());
        AdsDetails shown = AppDriver.start(AdsDetails.class, new Intent().putExtra("categoryid", "1").putExtra("from", "in"));
        ListView ads = loaded(shown, R.id.ads_details_listview);
        String[] opened = {"http://www.fresh-juice.example", "https://pizza-deal.example/thursday", null};
        for (int i = 0; i < 3; i++) {
            row(ads, i).findViewById(R.id.ads_details_card).performClick();
            Intent next = shadowOf(shown).getNextStartedActivity();
            // When no activity was started, null is compared with the null expected for the third
            // row.
            assertEquals(opened[i], next == null ? null : next.getDataString());
            if (next != null) assertEquals(Intent.ACTION_VIEW, next.getAction());
        }
    }

    @Test
    public void anEmptyCategoryFromANotificationShowsTheEmptyStateAndBackGoesToTheMainScreen() throws Exception {
        PhoneAndUserData.introDone(AppDriver.app());
        AppDriver.fix(31.9539, 35.9106);
        // The launcher intent with an "ads_category" extra of "4" plays the part of a tapped
        // notification.
        Intent tapped = AppDriver.app().getPackageManager().getLaunchIntentForPackage(AppDriver.app().getPackageName());
        Activity splash = AppDriver.start(Splash_Activity.class, tapped.putExtra("ads_category", "4"));
        // Follows the splash screen for up to 15 s, granting any permission it asks for, and
        // starts the activity it opens.
        Activity shown = AppDriver.follow(splash, 15000);
        assertTrue(String.valueOf(shown), shown instanceof AdsDetails);
        ListView ads = shown.findViewById(R.id.ads_details_listview);
        View empty = shown.findViewById(R.id.adsDetails_empty_list);
        // loaded cannot wait for a count of 0, so this waits until the adapter is set and the
        // empty view's X scale is above 0.99.
        AppDriver.await("the empty state", shown, () -> ads.getAdapter() != null && empty.getScaleX() > 0.99);
        assertEquals(0, ads.getAdapter().getCount());
        shown.findViewById(R.id.ads_details_backButton_click).performClick();
        assertEquals(Main_Activity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
        // Back on a notification-opened ad list starts the main screen and finishes the list.
        assertTrue(shown.isFinishing());
    }
}

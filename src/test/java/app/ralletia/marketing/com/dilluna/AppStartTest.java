/*
 * Launches the app through AppDriver with a fixed location and follows the started screens,
 * waiting up to 15000 ms for each. A fresh install must land on the intro, and one with the intro
 * marked done must land on the main screen with nine drawer rows.
 */
package app.ralletia.marketing.com.dilluna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import app.ralletia.marketing.com.dilluna.Activities.Main_Activity;
import app.ralletia.marketing.com.dilluna.Intro.IntroContainerActivity;
import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app starts from its launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Answers queued by one test must not reach the next, so they are dropped after every test.
     */
    @After
    public void dropPendingAnswers() {
        AppDriver.dropPendingAnswers();
    }

    @Test
    public void firstRunReachesTheIntro() throws Exception {
        AppDriver.fix(31.9539, 35.9106);
        Activity next = AppDriver.follow(AppDriver.launch(), 15000);
        assertTrue(String.valueOf(next), next instanceof IntroContainerActivity);
    }

    @Test
    public void withTheIntroDoneItReachesTheMainScreenAndItsDrawer() throws Exception {
        // Marking the intro done before the launch is the only difference from the first test, and
        // it changes where the launch ends.
        PhoneAndUserData.introDone(AppDriver.app());
        AppDriver.fix(31.9539, 35.9106);
        Activity next = AppDriver.follow(AppDriver.launch(), 15000);
        assertTrue(String.valueOf(next), next instanceof Main_Activity);
        ListView rows = next.findViewById(R.id.nav_body_listview);
        assertEquals(9, rows.getAdapter().getCount());
    }
}

package app.ralletia.marketing.com.dilluna;

import android.app.Activity;

import com.github.paolorotolo.appintro.AppIntro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example (README): launches the manifest's launcher activity as the phone would, with the
 * GPS fix given as -Dfix=latitude,longitude, grants the location permission as the user would,
 * follows each activity the app starts and prints every screen reached. Not a test: it runs only when
 * named with -Dtest=LaunchApp.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        String[] fix = System.getProperty("fix", "31.9539,35.9106").split(",");
        AppDriver.fix(Double.parseDouble(fix[0]), Double.parseDouble(fix[1]));
        Activity shown = AppDriver.launch();
        while (shown != null) {
            AppDriver.idle(3000);
            System.out.println("SCREEN " + AppDriver.screen(shown));
            Activity next = AppDriver.follow(shown, 5000);
            if (next == null && shown instanceof AppIntro) {
                shown.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();
                next = AppDriver.follow(shown, 5000);
            }
            shown = next;
        }
    }
}

package app.ralletia.marketing.com.dilluna;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as the phone and its user would: GPS fixes, the permission dialog, real time passing
 * on the main looper while the backend stand-in answers, and the activities the app starts.
 */
public final class AppDriver {
    private AppDriver() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The phone's GPS reports a fix. */
    public static void fix(double latitude, double longitude) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setAccuracy(5);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).setProviderEnabled(provider, true);
            shadowOf(lm).setLastKnownLocation(provider, location);
            shadowOf(lm).simulateLocation(location);
        }
    }

    /** Lets real time pass: background requests finish and the main looper runs what they post. */
    public static boolean waitFor(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            sleep(25);
        }
    }

    public static void idle(long millis) {
        waitFor(() -> false, millis);
    }

    /** Waits for a condition that must come true, failing with the screen shown. */
    public static void await(String what, Activity shown, BooleanSupplier done) {
        if (!waitFor(done, 15000)) {
            throw new AssertionError("timed out waiting for " + what + " on " + screen(shown));
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        intent.setClass(app(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    /** Starts the activity that the manifest names as the launcher. */
    public static Activity launch() throws ClassNotFoundException {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The next activity the app starts (from any context), or null. */
    public static Intent nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Waits for the shown activity to start another one, answering a permission request with a
     * grant, then starts it and returns it; null when none comes within the time.
     */
    public static Activity follow(Activity shown, long millis) throws ClassNotFoundException {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            grantRequestedPermissions(shown);
            next[0] = nextStarted(shown);
            if (next[0] != null && next[0].getComponent() == null) {
                System.out.println("OUTSIDE " + next[0]);
                next[0] = null;
            }
            return next[0] != null;
        }, millis);
        if (next[0] == null) return null;
        return start(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]);
    }

    /** The user taps "allow" on the permission dialog. */
    public static void grantRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || activity.checkSelfPermission(request.requestedPermissions[0])
                == PackageManager.PERMISSION_GRANTED) return;
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The activity's name and the texts a person sees on it. */
    public static String screen(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return activity.getClass().getSimpleName() + " " + texts;
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }

    /** The last line of the backend stand-in's outbox that contains the given text. */
    public static String outbox(String containing) {
        return lastLine(System.getProperty("backend.outbox", "target/outbox.txt"), containing);
    }

    /**
     * The last request the backend stand-in answered ("POST http://host/path {field=value, ...} -> status",
     * fields sorted by name) that contains all the texts.
     */
    public static String request(String... containing) {
        return lastLine(System.getProperty("backend.requests", "target/requests.txt"), containing);
    }

    private static String lastLine(String file, String... containing) {
        Path path = Path.of(file);
        String found = null;
        try {
            for (String line : Files.exists(path) ? Files.readAllLines(path) : List.<String>of()) {
                boolean all = true;
                for (String text : containing) all &= line.contains(text);
                if (all) found = line;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }

    /** A confirmed member made on the backend (a social sign-up) and stored on the phone as logged in; its id. */
    public static String member(String name) throws Exception {
        String social = name + System.nanoTime();
        HttpURLConnection c = (HttpURLConnection) new URL("http://members.example/MemberAddSocial.ashx").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("name=" + name + "&email=" + social + "@example.com&socialnetwork=2&socialid=" + social)
                .getBytes(StandardCharsets.UTF_8));
        String id = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("id");
        PhoneAndUserData.setUserID(app(), id);
        PhoneAndUserData.setRegesterConfirmed(app(), true);
        return id;
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

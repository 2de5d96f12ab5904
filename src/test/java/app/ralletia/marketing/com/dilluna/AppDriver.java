package app.ralletia.marketing.com.dilluna;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;
import app.ralletia.marketing.com.dilluna.Utils.App;

import com.google.android.libraries.places.api.Places;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.ralletia.marketing.com.dilluna.Activities.Location_Activity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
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

    /** The user has allowed the location and the phone's GPS reports this fix. */
    public static void allowedFix(double latitude, double longitude) {
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        fix(latitude, longitude);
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

    /** The text of the TextView with this id below the root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity shown, int id) {
        return text(shown.getWindow().getDecorView(), id);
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

    /**
     * Run after each test. The app's one request queue and the main looper outlive a test, so an
     * answer still on its way would be delivered into the next test. Cancels all that the queue
     * holds (Volley drops a cancelled request's answer at delivery), then waits, without running the
     * main looper, for the AsyncTasks and place lookups still running: what they post stays queued
     * and Robolectric empties the looper before the next test.
     */
    public static void dropPendingAnswers() {
        App.getRequestQueue(app()).cancelAll(request -> true);
        long end = System.currentTimeMillis() + 15000;
        while (requestsRunningOutsideTheQueue() && System.currentTimeMillis() < end) sleep(25);
    }

    /** An AsyncTask or a place lookup is still running. */
    static boolean requestsRunningOutsideTheQueue() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()
                || Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .anyMatch(frame -> frame.getClassName().startsWith(Places.class.getName()));
    }

    /** The request queues' dispatcher threads that are running. */
    public static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getName().startsWith("com.android.volley.")).count();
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

    /** Posts a form to the backend stand-in, as another client of the servers would; its JSON answer. */
    public static JSONObject post(String url, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The last confirmation code the backend stand-in sent to the member. */
    public static String code(String id) {
        return outbox("code " + id + " ").split(" ")[3];
    }

    /** A member who signed up elsewhere with these form fields, confirmed with the outbox's code if asked; the id. */
    public static String member(boolean confirmed, String... fields) throws Exception {
        String id = post("http://members.example/MemberAdd.ashx", fields).getString("id");
        if (confirmed) post("http://members.example/MemberConfirm.ashx", "id", id, "confirm", code(id));
        return id;
    }

    /** The member as the backend keeps it: name|phone|birthdate|gender|address. */
    public static String memberView(String id) throws Exception {
        JSONObject m = post("http://members.example/MemberView.ashx", "id", id).getJSONArray("item").getJSONObject(0);
        return String.join("|", m.getString("name"), m.getString("phone"), m.getString("birthdate"), m.getString("gender"), m.getString("address"));
    }

    /** An e-mail address no member has yet (the backend keeps members for the whole run). */
    public static String newEmail() {
        return "m" + System.nanoTime() + "@mail.example";
    }

    /** Waits for the shown activity to start another one; its intent. */
    public static Intent awaitStarted(Activity shown) {
        Intent[] next = new Intent[1];
        await("an activity to start", shown, () -> (next[0] = nextStarted(shown)) != null);
        return next[0];
    }

    /** Waits for the shown activity to start another one; its class name. */
    public static String opened(Activity shown) {
        return awaitStarted(shown).getComponent().getClassName();
    }

    public static void awaitToast(Activity shown, String text) {
        await("toast " + text, shown, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The user picks a place in the location picker the shown activity started: drags the map down by
     * the given pixels and confirms; the phone's geocoder names it "Jordan,city,Rainbow Street". The
     * picker's answer goes back to the shown activity and is returned.
     */
    public static Intent pickLocation(Activity shown, float dragDown, String city) {
        Intent started = awaitStarted(shown);
        Address address = new Address(Locale.ENGLISH);
        address.setCountryName("Jordan");
        address.setCountryCode("JO");
        address.setLocality(city);
        address.setThoroughfare("Rainbow Street");
        PhoneGeocoder.addresses = List.of(address);
        Location_Activity picker = start(Location_Activity.class, started);
        idle(300);
        View map = picker.findViewById(R.id.location_mapView);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length && dragDown != 0; i++) {
            map.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], 100, 100 + dragDown * Math.min(i, 2) / 2, 0));
        }
        picker.findViewById(R.id.location_confirm_button).performClick();
        shadowOf(shown).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return shadowOf(picker).getResultIntent();
    }

    /**
     * The phone's geocoder, as a shadow for tests that pick locations (@Config(shadows=...)): every
     * Geocoder the app makes knows the place last given here (Robolectric's keeps one per instance).
     */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        static List<Address> addresses = List.of();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
        }
    }

    /** A confirmed member made on the backend (a social sign-up) and stored on the phone as logged in; its id. */
    public static String member(String name) throws Exception {
        String social = name + System.nanoTime();
        String id = post("http://members.example/MemberAddSocial.ashx", "name", name, "email", social + "@example.com",
                "socialnetwork", "2", "socialid", social).getString("id");
        PhoneAndUserData.setUserID(app(), id);
        PhoneAndUserData.setRegesterConfirmed(app(), true);
        return id;
    }

    /** A field of an object the app keeps to itself (a fragment's map, a list it fills). */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name + " in " + owner.getClass());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

// Stand-in for the app's servers and Google's web APIs (see Backend.java): the data they serve, read
// from data.json (places with branches, offers and opening days, categories, ad categories and ads,
// Google places), and the helpers the endpoints share (language, dates, distance, opening hours, viewer).
package backend;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Data {

    List<Category> categories = new ArrayList<>();
    List<Place> places = new ArrayList<>();
    List<AdCategory> adcategories = new ArrayList<>();
    List<Ad> ads = new ArrayList<>();
    List<GooglePlace> googleplaces = new ArrayList<>();

    static final class Category {
        String id, name, name_ar, icon;
    }

    static final class Place {
        String id, category, name, name_ar, about, about_ar, phone, url, logo, googleplaceid;
        List<String> photos = new ArrayList<>();
        Map<String, String> open_days;
        List<Branch> branches = new ArrayList<>();
        List<Offer> offers = new ArrayList<>();

        List<Offer> currentOffers() {
            List<Offer> list = new ArrayList<>();
            for (Offer o : offers) if (o.from <= 0 && o.to >= 0) list.add(o);
            return list;
        }
    }

    static final class Branch {
        String id;
        double latitude, longitude;
    }

    /** from and to are days from today. */
    static final class Offer {
        String id, title, title_ar, image;
        int from, to;
    }

    static final class AdCategory {
        String id, name, name_ar, photo;
    }

    /** date is days from today; ads dated in the future are not shown yet. */
    static final class Ad {
        String id, category, text, text_ar, photo, url;
        int date;
    }

    static final class GooglePlace {
        String place_id, name, phone;
        List<String> types = new ArrayList<>();
        double lat, lng;
        List<String> photos = new ArrayList<>();
        Map<String, String> hours;
    }

    static Data load(File file) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, Data.class);
        }
    }

    Category category(String id) {
        for (Category c : categories) if (c.id.equals(id)) return c;
        return null;
    }

    Place place(String id) {
        for (Place p : places) if (p.id.equals(id)) return p;
        return null;
    }

    // ---- shared helpers

    /** The app's "language" field: "1" Arabic, "0" English. */
    static boolean arabic(Backend.Req r) {
        return "1".equals(r.p("language"));
    }

    static String text(String en, String ar, boolean arabic) {
        return arabic && ar != null && !ar.isEmpty() ? ar : en;
    }

    static String img(String name) {
        return name == null || name.isEmpty() ? "" : Backend.IMG + name + ".png";
    }

    static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    /** A member is known by id, a visitor by its push token. */
    static String viewer(String memberId, String token) {
        return memberId.isEmpty() ? "visitor:" + token : "member:" + memberId;
    }

    /** "lat,lng" */
    static double[] latLng(String s) {
        String[] p = s.split(",");
        return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
    }

    /** Great-circle distance in km (haversine). */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(a));
    }

    static int intOr(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static final String[] DAYS = {"saturday", "sunday", "monday", "tuesday", "wednesday", "thursday", "friday"};

    static String dayName(DayOfWeek d) {
        return d.name().toLowerCase(Locale.ROOT);
    }

    /**
     * Open now by days of "HH:MM-HH:MM" or "close"; a range whose end is not after its start runs past
     * midnight into the next day.
     */
    static boolean openNow(Map<String, String> days, LocalDateTime now) {
        int t = now.getHour() * 60 + now.getMinute();
        int[] today = range(days.get(dayName(now.getDayOfWeek())));
        if (today != null && t >= today[0] && (today[1] <= today[0] || t < today[1])) return true;
        int[] yesterday = range(days.get(dayName(now.minusDays(1).getDayOfWeek())));
        return yesterday != null && yesterday[1] <= yesterday[0] && t < yesterday[1];
    }

    private static int[] range(String s) {
        if (s == null || !s.matches("\\d{1,2}:\\d{2}-\\d{1,2}:\\d{2}")) return null;
        String[] p = s.split("[-:]");
        return new int[]{Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]), Integer.parseInt(p[2]) * 60 + Integer.parseInt(p[3])};
    }
}

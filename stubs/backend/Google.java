// Stand-in for the app's servers and Google's web APIs (see Backend.java): the Google part on
// maps.googleapis.com - Places nearby search, place details and place photos from the data file's
// Google places, and Directions (the distance between two points).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Google {

    private final Data data;
    private final Map<String, String> photoColours = new HashMap<>();   // photo reference -> colour

    Google(Data data) {
        this.data = data;
        for (Data.GooglePlace g : data.googleplaces) {
            for (int i = 0; i < g.photos.size(); i++) photoColours.put(reference(g, i), g.photos.get(i));
        }
    }

    /** location, radius (metres), keyword or type, key */
    JsonObject nearbySearch(Backend.Req r) {
        // The key parameter is never read, so any request is answered, whereas Google's web
        // services refuse one without a valid key with REQUEST_DENIED.
        double[] at = Data.latLng(r.p("location"));
        double metres = Double.parseDouble(r.p("radius").trim());
        String keyword = r.p("keyword").trim().toLowerCase(Locale.ROOT);
        String type = r.p("type").trim();
        List<Data.GooglePlace> found = new ArrayList<>();
        for (Data.GooglePlace g : data.googleplaces) {
            if (Data.km(at[0], at[1], g.lat, g.lng) * 1000 > metres) continue;
            if (!type.isEmpty() && !g.types.contains(type)) continue;
            if (!keyword.isEmpty() && !matches(g, keyword)) continue;
            found.add(g);
        }
        // Google ranks nearby results by prominence unless told otherwise and pages them twenty at
        // a time; this stub returns every match in range at once, nearest first.
        found.sort(Comparator.comparingDouble(g -> Data.km(at[0], at[1], g.lat, g.lng)));
        JsonArray results = new JsonArray();
        for (Data.GooglePlace g : found) {
            JsonObject o = new JsonObject();
            o.addProperty("name", g.name);
            o.addProperty("place_id", g.place_id);
            o.add("types", strings(g.types));
            o.addProperty("icon", Data.img("icon-" + (g.types.isEmpty() ? "place" : g.types.get(0))));
            o.add("geometry", geometry(g.lat, g.lng));
            results.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("results", results);
        o.addProperty("status", found.isEmpty() ? "ZERO_RESULTS" : "OK");
        return o;
    }

    /** placeid, key */
    JsonObject details(Backend.Req r) {
        Data.GooglePlace g = null;
        for (Data.GooglePlace x : data.googleplaces) if (x.place_id.equals(r.p("placeid"))) g = x;
        JsonObject o = new JsonObject();
        if (g == null) {
            o.addProperty("status", "NOT_FOUND");
            return o;
        }
        JsonObject result = new JsonObject();
        result.addProperty("name", g.name);
        result.addProperty("place_id", g.place_id);
        result.add("types", strings(g.types));
        result.add("geometry", geometry(g.lat, g.lng));
        if (!g.phone.isEmpty()) result.addProperty("international_phone_number", g.phone);   // Google leaves it out when none
        JsonArray photos = new JsonArray();
        for (int i = 0; i < g.photos.size(); i++) {
            JsonObject photo = new JsonObject();
            photo.addProperty("photo_reference", reference(g, i));
            // Google gives each photo's real width and height, while here every photo claims 800
            // by 600.
            photo.addProperty("width", 800);
            photo.addProperty("height", 600);
            photos.add(photo);
        }
        result.add("photos", photos);
        if (g.hours != null && !g.hours.isEmpty()) {
            JsonObject hours = new JsonObject();
            hours.addProperty("open_now", Data.openNow(g.hours, LocalDateTime.now()));
            result.add("opening_hours", hours);
        }
        o.add("result", result);
        o.addProperty("status", "OK");
        return o;
    }

    /** maxwidth, photoreference, key: the photo as a PNG, maxwidth wide (4:3) */
    byte[] photo(Backend.Req r) throws IOException {
        String colour = photoColours.get(r.p("photoreference"));
        if (colour == null) return null;
        int width = Math.min(1600, Math.max(1, Data.intOr(r.p("maxwidth"), 400)));
        // Google serves the stored picture scaled to fit maxwidth, while this stub draws a plain
        // coloured 4:3 PNG.
        return Backend.png(width, width * 3 / 4, Backend.colour(colour));
    }

    /** origin, destination ("lat,lng"), mode, key: one route whose leg is the distance between them */
    JsonObject directions(Backend.Req r) {
        double[] from = Data.latLng(r.p("origin")), to = Data.latLng(r.p("destination"));
        // Directions measures distance along a route for the travel mode; this stub uses the
        // straight-line distance and ignores mode.
        double km = Data.km(from[0], from[1], to[0], to[1]);
        JsonObject distance = new JsonObject();
        distance.addProperty("text", String.format(Locale.US, "%.1f km", km));
        distance.addProperty("value", Math.round(km * 1000));
        JsonObject leg = new JsonObject();
        leg.add("distance", distance);
        leg.add("start_location", geometry(from[0], from[1]).get("location"));
        leg.add("end_location", geometry(to[0], to[1]).get("location"));
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject route = new JsonObject();
        route.add("legs", legs);
        JsonArray routes = new JsonArray();
        routes.add(route);
        JsonObject o = new JsonObject();
        o.add("routes", routes);
        o.addProperty("status", "OK");
        return o;
    }

    // ---- helpers

    private static String reference(Data.GooglePlace g, int index) {
        return g.place_id + "-photo-" + (index + 1);
    }

    private static boolean matches(Data.GooglePlace g, String keyword) {
        if (g.name.toLowerCase(Locale.ROOT).contains(keyword)) return true;
        for (String t : g.types) if (t.replace('_', ' ').contains(keyword)) return true;
        return false;
    }

    private static JsonObject geometry(double lat, double lng) {
        JsonObject location = new JsonObject();
        location.addProperty("lat", lat);
        location.addProperty("lng", lng);
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        return geometry;
    }

    private static JsonArray strings(List<String> list) {
        JsonArray a = new JsonArray();
        for (String s : list) a.add(s);
        return a;
    }
}

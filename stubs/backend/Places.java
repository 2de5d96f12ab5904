// Stand-in for the app's servers and Google's web APIs (see Backend.java): the places part -
// categories, places near a point (distance, radius, keyword, category, page), a place's details, and
// current offers with who has seen them (kept in memory).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static backend.Backend.json;
import static backend.Backend.list;

final class Places {

    /** A branch and its distance from the asking point. */
    private static final class Hit {
        final Data.Place place;
        final Data.Branch branch;
        final double km;

        Hit(Data.Place place, Data.Branch branch, double km) {
            this.place = place;
            this.branch = branch;
            this.km = km;
        }
    }

    private final Data data;
    private final Map<String, Set<String>> seenOffers = new HashMap<>();   // viewer -> offer ids

    Places(Data data) {
        this.data = data;
    }

    /** language */
    JsonObject categories(Backend.Req r) {
        boolean ar = Data.arabic(r);
        JsonArray items = new JsonArray();
        for (Data.Category c : data.categories) {
            items.add(json("id", c.id, "name", Data.text(c.name, c.name_ar, ar), "photo", Data.img(c.icon)));
        }
        return list(items);
    }

    /** keyword, location, radius (km), id, fcmtoken, category, countrycode, language, pagesize, pageindex (from 1) */
    JsonObject places(Backend.Req r) {
        boolean ar = Data.arabic(r);
        String keyword = r.p("keyword").trim().toLowerCase(Locale.ROOT);
        String category = r.p("category").trim();
        List<Hit> found = new ArrayList<>();
        for (Hit h : within(r)) {
            if (!category.isEmpty() && !category.equals(h.place.category)) continue;
            if (!keyword.isEmpty() && !matches(h.place, keyword)) continue;
            found.add(h);
        }
        int size = Math.max(1, Data.intOr(r.p("pagesize"), 10));
        int page = Math.max(1, Data.intOr(r.p("pageindex"), 1));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            Hit h = found.get(i);
            Data.Category c = data.category(h.place.category);
            JsonObject item = row(h, ar);
            item.addProperty("categoryicon", c == null ? "" : Data.img(c.icon));
            item.addProperty("distance", String.format(Locale.US, "%.2f", h.km));
            item.addProperty("offers", String.valueOf(h.place.currentOffers().size()));
            items.add(item);
        }
        return list(items);
    }

    /** id, branchid, memberid, language */
    JsonObject details(Backend.Req r) {
        boolean ar = Data.arabic(r);
        Data.Place p = data.place(r.p("id"));
        Data.Branch b = null;
        if (p != null) for (Data.Branch x : p.branches) if (x.id.equals(r.p("branchid"))) b = x;
        JsonArray items = new JsonArray();
        if (b != null) {
            JsonObject item = json("name", Data.text(p.name, p.name_ar, ar), "about", Data.text(p.about, p.about_ar, ar),
                    "latitude", String.valueOf(b.latitude), "longitude", String.valueOf(b.longitude),
                    "phone", p.phone, "logo", Data.img(p.logo), "url", p.url);
            JsonObject days = new JsonObject();
            for (String d : Data.DAYS) {
                String hours = p.open_days == null ? null : p.open_days.get(d);
                days.addProperty(d, hours == null ? "close" : hours);
            }
            item.add("open_days", days);
            JsonArray photos = new JsonArray();
            for (String photo : p.photos) photos.add(Data.img(photo));
            item.add("photos", photos);
            JsonArray offers = new JsonArray();
            for (Data.Offer o : p.currentOffers()) {
                offers.add(json("id", o.id, "title", Data.text(o.title, o.title_ar, ar),
                        "from", Data.day(o.from), "to", Data.day(o.to), "image", Data.img(o.image)));
            }
            item.add("offers", offers);
            items.add(item);
        }
        return list(items);
    }

    /** location, radius, id, fcmtoken, language: branches with current offers; view = all of them seen */
    JsonObject offers(Backend.Req r) {
        boolean ar = Data.arabic(r);
        Set<String> seen = seen(r);
        JsonArray items = new JsonArray();
        for (Hit h : within(r)) {
            List<Data.Offer> current = h.place.currentOffers();
            if (current.isEmpty()) continue;
            boolean all = true;
            for (Data.Offer o : current) all &= seen.contains(o.id);
            JsonObject item = row(h, ar);
            item.addProperty("view", String.valueOf(all));
            items.add(item);
        }
        return list(items);
    }

    /** id, fcmtoken, location, radius: current offers within the radius not yet seen */
    JsonObject offersNewCount(Backend.Req r) {
        Set<String> seen = seen(r);
        Set<String> fresh = new LinkedHashSet<>();
        for (Hit h : within(r)) {
            for (Data.Offer o : h.place.currentOffers()) if (!seen.contains(o.id)) fresh.add(o.id);
        }
        return json("status", "success", "count", String.valueOf(fresh.size()));
    }

    /** id, fcmtoken, offerview "id,id" */
    JsonObject offersView(Backend.Req r) {
        Set<String> seen = seen(r);
        for (String id : r.p("offerview").split(",")) if (!id.trim().isEmpty()) seen.add(id.trim());
        return json("status", "success", "message", "");
    }

    // ---- helpers

    /** Every branch within "radius" km of "location", nearest first. */
    private List<Hit> within(Backend.Req r) {
        double[] at = Data.latLng(r.p("location"));
        double radius = Double.parseDouble(r.p("radius").trim());
        List<Hit> hits = new ArrayList<>();
        for (Data.Place p : data.places) {
            for (Data.Branch b : p.branches) {
                double km = Data.km(at[0], at[1], b.latitude, b.longitude);
                if (km <= radius) hits.add(new Hit(p, b, km));
            }
        }
        hits.sort(Comparator.comparingDouble(h -> h.km));
        return hits;
    }

    private boolean matches(Data.Place p, String keyword) {
        Data.Category c = data.category(p.category);
        for (String s : new String[]{p.name, p.name_ar, c == null ? null : c.name, c == null ? null : c.name_ar}) {
            if (s != null && s.toLowerCase(Locale.ROOT).contains(keyword)) return true;
        }
        return false;
    }

    /** What a branch's row holds in both the places and the offers list. */
    private JsonObject row(Hit h, boolean ar) {
        Data.Category c = data.category(h.place.category);
        return json("id", h.place.id, "branchid", h.branch.id,
                "categoryname", c == null ? "" : Data.text(c.name, c.name_ar, ar),
                "googleplaceid", h.place.googleplaceid == null ? "" : h.place.googleplaceid,
                "name", Data.text(h.place.name, h.place.name_ar, ar), "logo", Data.img(h.place.logo),
                "latitude", String.valueOf(h.branch.latitude), "longitude", String.valueOf(h.branch.longitude));
    }

    private Set<String> seen(Backend.Req r) {
        return seenOffers.computeIfAbsent(Data.viewer(r.p("id"), r.p("fcmtoken")), v -> new HashSet<>());
    }
}

// Stand-in for the app's servers and Google's web APIs (see Backend.java): the ads part - ad
// categories with counts of unseen ads, the ads of a category (newest first), and which ads each
// member or visitor has seen (kept in memory).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Backend.json;
import static backend.Backend.list;

final class Ads {

    private final Data data;
    private final Map<String, Set<String>> seenAds = new HashMap<>();   // viewer -> ad ids

    Ads(Data data) {
        this.data = data;
    }

    /** memberid or fcmtoken, language */
    JsonObject categories(Backend.Req r) {
        boolean ar = Data.arabic(r);
        String viewer = Data.viewer(r.p("memberid"), r.p("fcmtoken"));
        JsonArray items = new JsonArray();
        for (Data.AdCategory c : data.adcategories) {
            items.add(json("id", c.id, "name", Data.text(c.name, c.name_ar, ar), "photo", Data.img(c.photo),
                    "newcount", String.valueOf(unseen(viewer, c.id))));
        }
        return list(items);
    }

    /** ads.ashx (memberid, categoryid, language) and adsvisitor.ashx (fcmtoken, categoryid, language) */
    JsonObject ads(Backend.Req r) {
        boolean ar = Data.arabic(r);
        JsonArray items = new JsonArray();
        for (Data.Ad a : shown(r.p("categoryid"))) {
            items.add(json("adstext", Data.text(a.text, a.text_ar, ar), "photo", Data.img(a.photo),
                    "date", Data.day(a.date), "categoryid", a.category, "adsurl", a.url));
        }
        return list(items);
    }

    /** id, fcmtoken, categoryid */
    JsonObject memberView(Backend.Req r) {
        return markSeen(Data.viewer(r.p("id"), r.p("fcmtoken")), r.p("categoryid"));
    }

    /** id, fcmtoken, categoryid */
    JsonObject visitorView(Backend.Req r) {
        return markSeen(Data.viewer("", r.p("fcmtoken")), r.p("categoryid"));
    }

    /** id */
    JsonObject memberNewCount(Backend.Req r) {
        return newCount(Data.viewer(r.p("id"), ""));
    }

    /** fcmtoken */
    JsonObject visitorNewCount(Backend.Req r) {
        return newCount(Data.viewer("", r.p("fcmtoken")));
    }

    // ---- helpers

    /** The category's ads (every category's when null) dated today or earlier, newest first. */
    private List<Data.Ad> shown(String category) {
        List<Data.Ad> list = new ArrayList<>();
        for (Data.Ad a : data.ads) if (a.date <= 0 && (category == null || a.category.equals(category))) list.add(a);
        list.sort((x, y) -> Integer.compare(y.date, x.date));
        return list;
    }

    private JsonObject markSeen(String viewer, String category) {
        Set<String> seen = seen(viewer);
        for (Data.Ad a : shown(category)) seen.add(a.id);
        return json("status", "success", "message", "");
    }

    private JsonObject newCount(String viewer) {
        return json("status", "success", "count", String.valueOf(unseen(viewer, null)));
    }

    /** How many of the category's shown ads (every category's when null) the viewer has not seen. */
    private int unseen(String viewer, String category) {
        Set<String> seen = seen(viewer);
        int fresh = 0;
        for (Data.Ad a : shown(category)) if (!seen.contains(a.id)) fresh++;
        return fresh;
    }

    private Set<String> seen(String viewer) {
        return seenAds.computeIfAbsent(viewer, v -> new HashSet<>());
    }
}

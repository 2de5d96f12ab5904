// Stand-in for the app's servers and Google's web APIs (see Backend.java): the members part - accounts
// (sign-up with a confirmation code, login, social login, password reset, profile, tokens, locations)
// and daily visits counted as coins, kept in memory. What would be e-mailed goes to the outbox file.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import static backend.Backend.json;
import static backend.Backend.list;

final class Members {

    // The app compares these two texts.
    static final String NOT_CONFIRMED = "لم تتم عملية التاكيد لحد الان";
    static final String WRONG_LOGIN = "يوجد خطأ بكلمة المرور او كلمة السر";

    private static final String UNKNOWN = "المستخدم غير موجود";
    private static final String EMAIL_TAKEN = "البريد الالكتروني مسجل مسبقا";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class Member {
        final String id;
        String email = "", password, name = "", phone = "", birthdate = "", gender = "", latitude = "", longitude = "",
                address = "", countrycode = "", fcmToken = "", playerId = "", socialId = "", socialNetwork = "",
                photo = "", date = "", code = "";
        boolean confirmed;
        final Set<LocalDate> visits = new TreeSet<>();
        final List<String> locations = new ArrayList<>();

        Member(String id) {
            this.id = id;
        }
    }

    private final File outbox;
    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<String, String> visitors = new LinkedHashMap<>();   // push token -> player id
    private final Random random = new Random();
    private int nextId = 1, photos = 0;

    Members(File outbox) {
        this.outbox = outbox;
    }

    // ---- sign-up and confirmation

    /** multipart: name, email, password, phone, birthdate, gender, latitude, longitude, address, fcmToken, onesignalplayerid, countrycode, photo */
    JsonObject add(Backend.Req r) throws IOException {
        if (byEmail(r.p("email")) != null) return failed(EMAIL_TAKEN);
        Member m = create(r);
        m.password = r.p("password");
        sendCode(m);
        return answer(m, "تم التسجيل بنجاح، تم ارسال رمز التأكيد الى بريدك الالكتروني");
    }

    /** id */
    JsonObject sendConfirmCode(Backend.Req r) throws IOException {
        Member m = members.get(r.p("id"));
        if (m == null) return failed(UNKNOWN);
        sendCode(m);
        return json("status", "success", "message", "تم ارسال رمز التأكيد");
    }

    /** id, confirm */
    JsonObject confirm(Backend.Req r) {
        Member m = members.get(r.p("id"));
        if (m == null || m.code.isEmpty() || !m.code.equals(r.p("confirm").trim())) {
            return json("status", "failed", "message", "رمز التأكيد غير صحيح");
        }
        m.confirmed = true;
        m.code = "";
        return json("status", "success", "message", "تم تأكيد الحساب");
    }

    // ---- login

    /** email, password */
    JsonObject login(Backend.Req r) {
        Member m = byEmail(r.p("email"));
        if (m == null || m.password == null || !m.password.equals(r.p("password"))) {
            return failed(WRONG_LOGIN);
        }
        if (!m.confirmed) return json("status", "failed", "id", m.id, "message", NOT_CONFIRMED);
        return answer(m, "تم تسجيل الدخول بنجاح");
    }

    /** email: a new password, sent to the outbox */
    JsonObject resetPassword(Backend.Req r) throws IOException {
        Member m = byEmail(r.p("email"));
        if (m == null || m.password == null) return json("status", "failed", "message", "البريد الالكتروني غير مسجل");
        StringBuilder password = new StringBuilder();
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        for (int i = 0; i < 8; i++) password.append(chars.charAt(random.nextInt(chars.length())));
        m.password = password.toString();
        send("reset " + m.id + " " + m.email + " " + m.password);
        return json("status", "success", "message", "تم ارسال كلمة مرور جديدة الى بريدك الالكتروني");
    }

    /** email, socialnetwork ("1" Facebook, "2" Google), socialid */
    JsonObject loginSocial(Backend.Req r) {
        Member m = bySocial(r.p("socialnetwork"), r.p("socialid"));
        if (m != null) return json("status", "success", "id", m.id, "message", "تم تسجيل الدخول بنجاح");
        if (byEmail(r.p("email")) != null) return failed("البريد الالكتروني مسجل بحساب اخر");
        return json("status", "notregister", "id", "0", "message", "الحساب غير مسجل");
    }

    /** multipart: name, email, birthdate, latitude, longitude, address, gender, phone, countrycode, fcmToken, onesignalplayerid, socialid, socialnetwork */
    JsonObject addSocial(Backend.Req r) {
        if (bySocial(r.p("socialnetwork"), r.p("socialid")) != null) return failed("الحساب مسجل مسبقا");
        if (byEmail(r.p("email")) != null) return failed(EMAIL_TAKEN);
        Member m = create(r);
        m.socialNetwork = r.p("socialnetwork");
        m.socialId = r.p("socialid");
        m.confirmed = true;
        return answer(m, "تم التسجيل بنجاح");
    }

    // ---- profile

    /** id */
    JsonObject view(Backend.Req r) {
        Member m = members.get(r.p("id"));
        if (m == null) return failed(UNKNOWN);
        JsonObject item = json("name", m.name, "gender", "1".equals(m.gender) ? "male" : "0".equals(m.gender) ? "female" : "",
                "birthdate", m.birthdate, "photo", m.photo, "phone", m.phone, "address", m.address, "date", m.date);
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject o = list(items);
        o.addProperty("message", "");
        return o;
    }

    /** multipart: id, name, phone, birthdate, gender, latitude, longitude, address, fcmToken, deletephoto, photo */
    JsonObject update(Backend.Req r) {
        Member m = members.get(r.p("id"));
        if (m == null) return failed(UNKNOWN);
        fill(m, r);
        if ("1".equals(r.p("deletephoto"))) m.photo = "";
        photo(m, r);
        return answer(m, "تم تحديث البيانات بنجاح");
    }

    /** id, fcmtoken, onesignalplayerid */
    JsonObject updateToken(Backend.Req r) {
        Member m = members.get(r.p("id"));
        if (m == null) return failed(UNKNOWN);
        m.fcmToken = r.p("fcmtoken");
        m.playerId = r.p("onesignalplayerid");
        return json("status", "success", "message", "");
    }

    /** fcmtoken, onesignalplayerid */
    JsonObject visitorAdd(Backend.Req r) {
        visitors.put(r.p("fcmtoken"), r.p("onesignalplayerid"));
        return json("status", "success", "message", "");
    }

    /** id, latitude, longitude, countrycode */
    JsonObject locations(Backend.Req r) {
        Member m = members.get(r.p("id"));
        if (m == null) return failed(UNKNOWN);
        m.locations.add(LocalDateTime.now().format(DATE) + " " + r.p("latitude") + "," + r.p("longitude"));
        m.countrycode = r.p("countrycode");
        return json("status", "success", "message", "");
    }

    // ---- visits and coins

    /** id: today's visit, once a day; a second visit the same day wins nothing */
    JsonObject visit(Backend.Req r) {
        Member m = members.get(r.p("id"));
        if (m == null) return failed(UNKNOWN);
        if (!m.visits.add(LocalDate.now())) return json("status", "failed", "message", "تم احتساب زيارة اليوم مسبقا");
        return json("status", "success", "message", "تم احتساب زيارة اليوم");
    }

    /** id: coins "1".."30", one won per distinct visit day (a new round starts after 30) */
    JsonObject coins(Backend.Req r) {
        Member m = members.get(r.p("id"));
        if (m == null) return failed(UNKNOWN);
        int days = m.visits.size();
        int won = days == 0 ? 0 : (days - 1) % 30 + 1;
        JsonObject item = new JsonObject();
        for (int i = 1; i <= 30; i++) item.addProperty(String.valueOf(i), i <= won ? "true" : "false");
        JsonObject o = json("status", "success", "message", "");
        o.add("item", item);
        return o;
    }

    // ---- helpers

    private Member create(Backend.Req r) {
        Member m = new Member(String.valueOf(nextId++));
        m.email = r.p("email").trim();
        m.date = LocalDateTime.now().format(DATE);
        fill(m, r);
        m.countrycode = r.p("countrycode");
        m.playerId = r.p("onesignalplayerid");
        photo(m, r);
        members.put(m.id, m);
        return m;
    }

    private static void fill(Member m, Backend.Req r) {
        if (r.has("name")) m.name = r.p("name");
        if (r.has("phone")) m.phone = r.p("phone");
        if (r.has("birthdate")) m.birthdate = r.p("birthdate");
        if (r.has("gender")) m.gender = r.p("gender");
        if (r.has("latitude")) m.latitude = r.p("latitude");
        if (r.has("longitude")) m.longitude = r.p("longitude");
        if (r.has("address")) m.address = r.p("address");
        if (r.has("fcmToken")) m.fcmToken = r.p("fcmToken");
    }

    /** An uploaded picture gets a new image URL of its own. */
    private void photo(Member m, Backend.Req r) {
        byte[] photo = r.files.get("photo");
        if (photo != null && photo.length > 0) m.photo = Data.img("member-" + m.id + "-" + (++photos));
    }

    private Member byEmail(String email) {
        String e = email.trim();
        if (e.isEmpty()) return null;
        for (Member m : members.values()) if (m.email.equalsIgnoreCase(e)) return m;
        return null;
    }

    private Member bySocial(String network, String socialId) {
        if (socialId.isEmpty()) return null;
        for (Member m : members.values()) if (m.socialNetwork.equals(network) && m.socialId.equals(socialId)) return m;
        return null;
    }

    private static JsonObject answer(Member m, String message) {
        return json("status", "success", "id", m.id, "message", message, "name", m.name, "date", m.date, "photo", m.photo);
    }

    private static JsonObject failed(String message) {
        return json("status", "failed", "id", "0", "message", message);
    }

    private void sendCode(Member m) throws IOException {
        m.code = String.valueOf(10000 + random.nextInt(90000));
        send("code " + m.id + " " + m.email + " " + m.code);
    }

    private void send(String line) throws IOException {
        File dir = outbox.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(outbox, true), StandardCharsets.UTF_8)) {
            w.write(line + "\n");
        }
        System.out.println("backend: outbox: " + line);
    }
}

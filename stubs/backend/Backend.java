// Stand-in for the app's servers (backend.example, api.example, members.example, app-server.example,
// placesapp.example, ads-portal.example, adsserver.example) and Google's web APIs (maps.googleapis.com):
// one program that answers all of them on 127.0.0.1, http and https, routed by path (the host is ignored).
// Runs reach it through stubs/hosts (-Djdk.net.hosts.file) and a self-signed certificate in the trust store.
//
// Configuration (system properties; paths are relative to the working directory, the repo root):
//   backend.data        stubs/backend/data.json          places, categories, offers, ads, Google places
//   backend.keystore    target/backend-keystore.p12      PKCS12 key for https
//   backend.storepass   changeit
//   backend.outbox      target/outbox.txt                what the servers would e-mail, appended
//   backend.requests    target/requests.txt              each request answered, with its form fields, appended
//   backend.http.port   80
//   backend.https.port  443
//   backend.address     127.0.0.1                        the loopback address to listen on
// Outbox lines (also printed on the console):
//   code <memberId> <email> <code>          a 5-digit confirmation code (sign-up or resend)
//   reset <memberId> <email> <password>     the new password after a reset request
// Every image URL handed out is http://backend.example/img/<name>.png: a generated solid-colour PNG,
// the colour being <name> when it is rrggbb, else one derived from the name.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    static final String IMG = "http://backend.example/img/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One endpoint: returns a JsonElement (sent as JSON), a byte[] (sent as PNG) or null (404). */
    interface Route {
        Object answer(Req r) throws Exception;
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService pool;
    private final File requests = new File(System.getProperty("backend.requests", "target/requests.txt"));

    public static Backend start() throws Exception {
        File data = new File(System.getProperty("backend.data", "stubs/backend/data.json"));
        File keystore = new File(System.getProperty("backend.keystore", "target/backend-keystore.p12"));
        char[] pass = System.getProperty("backend.storepass", "changeit").toCharArray();
        File outbox = new File(System.getProperty("backend.outbox", "target/outbox.txt"));
        int httpPort = Integer.parseInt(System.getProperty("backend.http.port", "80"));
        int httpsPort = Integer.parseInt(System.getProperty("backend.https.port", "443"));
        Backend b = new Backend(Data.load(data), keystore, pass, outbox, httpPort, httpsPort);
        System.out.println("backend: listening on http://" + b.http.getAddress().getHostString() + ":" + b.http.getAddress().getPort()
                + " and https port " + b.https.getAddress().getPort()
                + " (data " + data + ", outbox " + outbox + ")");
        return b;
    }

    public static void main(String[] args) throws Exception {
        start();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
    }

    private Backend(Data data, File keystore, char[] pass, File outbox, int httpPort, int httpsPort) throws Exception {
        Members members = new Members(outbox);
        Places places = new Places(data);
        Ads ads = new Ads(data);
        Google google = new Google(data);

        on("/MemberAdd.ashx", members::add);
        on("/MemberSendConfirmCode.ashx", members::sendConfirmCode);
        on("/MemberConfirm.ashx", members::confirm);
        on("/MemberLogin.ashx", members::login);
        on("/MemberResetPassword.ashx", members::resetPassword);
        on("/MemberLoginSocial.ashx", members::loginSocial);
        on("/MemberAddSocial.ashx", members::addSocial);
        on("/MemberView.ashx", members::view);
        on("/MemberUpdate.ashx", members::update);
        on("/MemberUpdateToken.ashx", members::updateToken);
        on("/VisitorAdd.ashx", members::visitorAdd);
        on("/MemberLocations.ashx", members::locations);
        on("/MemberVisit.ashx", members::visit);
        on("/MembersVisitsCoins.ashx", members::coins);

        on("/categories.ashx", places::categories);
        on("/Places.ashx", places::places);
        on("/PlaceDetails.ashx", places::details);
        on("/PlacesOffers.ashx", places::offers);
        on("/MemberOffersNewCount.ashx", places::offersNewCount);
        on("/MemberOffersView.ashx", places::offersView);

        on("/adscategories.ashx", ads::categories);
        on("/ads.ashx", ads::ads);
        on("/adsvisitor.ashx", ads::ads);
        on("/MemberAdsView.ashx", ads::memberView);
        on("/VisitorsAdsView.ashx", ads::visitorView);
        on("/MemberAdsNewCount.ashx", ads::memberNewCount);
        on("/VisitorAdsNewCount.ashx", ads::visitorNewCount);

        on("/maps/api/place/nearbysearch/json", google::nearbySearch);
        on("/maps/api/place/details/json", google::details);
        on("/maps/api/place/photo", google::photo);
        on("/maps/api/directions/json", google::directions);

        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        InetAddress local = InetAddress.getByName(System.getProperty("backend.address", "127.0.0.1"));
        http = HttpServer.create(new InetSocketAddress(local, httpPort), 50);
        https = HttpsServer.create(new InetSocketAddress(local, httpsPort), 50);
        SSLContext tls = tls(keystore, pass);
        // Sets up the JDK's TLS classes now: once a test host in this JVM has put its own security
        // provider first (Robolectric's Conscrypt), they can no longer start and https fails.
        tls.createSSLEngine();
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", this::handle);
            s.setExecutor(pool);
            s.start();
        }
    }

    private void on(String path, Route route) {
        routes.put(path.toLowerCase(Locale.ROOT), route);
    }

    private static SSLContext tls(File keystore, char[] pass) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        String fields = "";
        String where = ex.getRequestMethod() + " " + (ex instanceof com.sun.net.httpserver.HttpsExchange ? "https://" : "http://")
                + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getPath();
        try {
            Req r = new Req(ex);
            fields = " " + new TreeMap<>(r.fields);
            Route route = routes.get(r.path.toLowerCase(Locale.ROOT));
            Object out = null;
            if (route != null) {
                synchronized (this) {
                    out = route.answer(r);
                }
            } else if (r.path.startsWith("/img/") && r.path.endsWith(".png")) {
                out = png(128, 128, colour(r.path.substring(5, r.path.length() - 4)));
            }
            if (out instanceof byte[]) {
                type = "image/png";
                body = (byte[]) out;
            } else if (out instanceof JsonElement) {
                body = GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                type = "text/plain; charset=utf-8";
                body = "not found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            type = "text/plain; charset=utf-8";
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        String line = where + fields + " -> " + status;
        System.out.println("backend: " + line);
        synchronized (requests) {
            try (Writer w = new OutputStreamWriter(new FileOutputStream(requests, true), StandardCharsets.UTF_8)) {
                w.write(line + "\n");
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    // ---- JSON helpers shared by the endpoints

    /** An object of string values from key, value pairs. */
    static JsonObject json(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    /** A successful answer holding the items. */
    static JsonObject list(JsonArray items) {
        JsonObject o = json("status", "success");
        o.add("item", items);
        return o;
    }

    // ---- the request: query string and form fields (urlencoded or multipart) in one map

    static final class Req {
        final String path;
        private final Map<String, String> fields = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            path = ex.getRequestURI().getPath();
            form(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            type = type == null ? "" : type;
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.startsWith("multipart/form-data") && boundary.find()) {
                multipart(body, boundary.group(1));
            } else if (body.length > 0) {
                form(new String(body, StandardCharsets.UTF_8));
            }
        }

        /** The field's value, "" when absent. */
        String p(String name) {
            String v = fields.get(name);
            return v == null ? "" : v;
        }

        boolean has(String name) {
            return fields.containsKey(name);
        }

        private void form(String s) throws IOException {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }

        // Parts are separated by "--boundary"; each has headers, a blank line, then its content.
        // ISO-8859-1 maps bytes one to one, so the content's bytes survive the string handling.
        private void multipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            Pattern name = Pattern.compile("name=\"([^\"]*)\"");
            Pattern file = Pattern.compile("filename=\"([^\"]*)\"");
            for (String part : all.split("--" + Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String headers = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Matcher n = name.matcher(headers);
                if (!n.find()) continue;
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (file.matcher(headers).find()) {
                    files.put(n.group(1), bytes);
                } else {
                    fields.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    // ---- images: solid-colour PNGs

    private static final int[] PALETTE = {0xe53935, 0xd81b60, 0x8e24aa, 0x5e35b1, 0x3949ab, 0x1e88e5,
            0x00897b, 0x43a047, 0x7cb342, 0xfdd835, 0xfb8c00, 0x6d4c41};

    /** rrggbb names are that colour; any other name gets a colour derived from it. */
    static int colour(String name) {
        if (name.matches("[0-9a-fA-F]{6}")) return Integer.parseInt(name, 16);
        return PALETTE[(name.hashCode() & 0x7fffffff) % PALETTE.length];
    }

    static byte[] png(int width, int height, int rgb) throws IOException {
        byte[] row = new byte[1 + width * 3];                 // filter byte 0, then RGB pixels
        for (int x = 0; x < width; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) z.write(row);
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0});                  // 8 bits, truecolour, no interlace

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream png = new DataOutputStream(out);
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream png, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        png.writeInt(data.length);
        png.write(t);
        png.write(data);
        png.writeInt((int) crc.getValue());
    }
}

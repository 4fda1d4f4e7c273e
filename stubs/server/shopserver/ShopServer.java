// Server replacement (stub) for the shop and root servers the app talks to: HTTP on 127.0.0.1,
// dispatch, sessions, files and the update JSON. State lives in Data, endpoints in Shop.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement for the app's servers, which can't be had here: one JDK HTTP server on 127.0.0.1
 * that answers the root server (/appversion.do), the shop server (everything under /shop, see
 * {@link Shop}), the update JSON behind fir_pay_url (/fir/latest), and serves the shop's files
 * (placeholder images, the agreement page, uploaded suggestion photos, member codes, the APK).
 * State is kept in memory ({@link #data}), seeded from /shopserver/seed.json.
 */
public class ShopServer {
    public static final int DEFAULT_PORT = 18080;
    static final Map<Integer, ShopServer> RUNNING = new HashMap<>();
    static final SecureRandom RANDOM = new SecureRandom();

    final HttpServer http;
    final Shop shop = new Shop(this);
    final Gson gson = new Gson();
    public final int port;
    /** Everything the server holds; replaced by {@link #reset()}. */
    public Data data = Data.load();
    /** Verification codes by mobile, as getCheckCode sent them. */
    public final Map<String, String> codes = new HashMap<>();
    String newestCode;
    /** Uploaded files by relative path (suggestion photos). */
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** Session id -> {customerid, creation order}. */
    public final Map<String, int[]> sessions = new HashMap<>();
    /** Calls (by method) answered with this HTTP status and no JSON: 200 gives an empty body, others a failure. */
    public final Map<String, Integer> faults = new HashMap<>();
    public String appVersionName = "1.0.17", changelog = "";
    public int appVersionCode = 17;

    /**
     * Starts a server on 127.0.0.1:port, or returns the one this process already runs there. The
     * app's settings name one port, so while another test run on this machine holds it, this one
     * waits (up to 20 minutes) until that run has ended.
     */
    public static synchronized ShopServer start(int port) {
        ShopServer s = RUNNING.get(port);
        for (int tries = 0; s == null; tries++) {
            try {
                s = new ShopServer(port);
                RUNNING.put(port, s);
            } catch (BindException e) {
                if (tries == 600) throw new UncheckedIOException(e);
                if (tries == 0) System.out.println("port " + port + " is in use: waiting for the run that holds it to end");
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ie) {
                    throw new RuntimeException(ie);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return s;
    }

    public static void main(String[] args) {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("root server:   " + s.base());
        System.out.println("shop server:   " + s.shopBase());
        System.out.println("update (fir):  " + s.base() + "/fir/latest");
    }

    ShopServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.port = http.getAddress().getPort();
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shopserver");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Back to the seed: state, sessions, codes, uploads and version. */
    public synchronized void reset() {
        data = Data.load();
        codes.clear();
        uploads.clear();
        sessions.clear();
        faults.clear();
        setAppVersion("1.0.17", 17, "");
    }

    public String base() {
        return "http://127.0.0.1:" + port;
    }

    public String shopBase() {
        return base() + "/shop";
    }

    /** The version the root server and the update JSON offer; the APK URL names it. */
    public synchronized void setAppVersion(String versionName, int versionCode, String changelog) {
        appVersionName = versionName;
        appVersionCode = versionCode;
        this.changelog = changelog;
    }

    public String apkUrl() {
        return shopBase() + "/upload/app/app-" + appVersionName + ".apk";
    }

    /** The code last sent to this mobile, or null. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    public synchronized Data.User user(String mobile) {
        return data.users.stream().filter(u -> u.mobile.equals(mobile)).findFirst().orElse(null);
    }

    synchronized String newCode(String mobile) {
        newestCode = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(mobile, newestCode);
        // The code is only printed to standard output together with the mobile number; unlike the
        // app's real shop server, this server sends no SMS, so tests read the code back through
        // lastCode.
        System.out.println("[shopserver] SMS code for " + mobile + ": " + newestCode);
        return newestCode;
    }

    String newSession(Data.User u) {
        String id = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        sessions.put(id.toUpperCase(), new int[]{u.customerid, sessions.size()});
        return id.toUpperCase();
    }

    /** The newest session named by any Cookie header (JSESSIONID=..., or a bare id). */
    Data.User sessionUser(HttpExchange x) {
        int[] best = null;
        for (Map.Entry<String, List<String>> h : x.getRequestHeaders().entrySet()) {
            if (!h.getKey().equalsIgnoreCase("Cookie")) continue;
            for (String v : h.getValue())
                for (String c : v.split(";")) {
                    String t = c.trim();
                    if (t.regionMatches(true, 0, "JSESSIONID=", 0, 11)) t = t.substring(11).trim();
                    int[] s = sessions.get(t);
                    if (s != null && (best == null || s[1] > best[1])) best = s;
                }
        }
        return best == null ? null : data.user(best[0]);
    }

    void handle(HttpExchange x) throws IOException {
        try {
            String p = x.getRequestURI().getPath();
            if (p.startsWith("/shop/")) p = p.substring(5);
            Map<String, String> q = form(x.getRequestURI().getRawQuery());
            byte[] body = x.getRequestBody().readAllBytes();
            String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            if (p.endsWith(".do")) {
                JsonObject o = new JsonObject();
                List<Part> files = new ArrayList<>();
                if (type.contains("multipart/")) {
                    for (Part part : multipart(body, type))
                        if (part.filename != null) files.add(part);
                        else o.add(part.name, value(new String(part.body, StandardCharsets.UTF_8)));
                } else {
                    if (type.contains("x-www-form-urlencoded")) q.putAll(form(new String(body, StandardCharsets.UTF_8)));
                    JsonElement e = value(q.getOrDefault("requestData", "{}"));
                    if (e.isJsonObject()) o = e.getAsJsonObject();
                }
                api(x, p, q.get("method"), o, files);
            } else if (p.startsWith("/fir")) {
                send(x, 200, "application/json; charset=UTF-8", gson.toJson(Shop.m("name", "app", "version", appVersionCode,
                        "changelog", changelog, "versionShort", appVersionName, "install_url", apkUrl())).getBytes(StandardCharsets.UTF_8));
            } else {
                file(x, p, q);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    void api(HttpExchange x, String path, String method, JsonObject o, List<Part> files) throws IOException {
        Shop.Route r = shop.routes.get(path.toLowerCase() + "#" + method);
        if (r == null) {
            send(x, 404, "text/plain", ("no such call " + path + "?method=" + method).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Integer fault;
        synchronized (this) {
            fault = faults.get(method);
        }
        if (fault != null) {
            send(x, fault, "text/plain", fault == 200 ? new byte[0] : ("fault " + fault).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String json;
        synchronized (this) {
            Shop.Req req = new Shop.Req(o, sessionUser(x), files);
            json = gson.toJson(shop.call(r, req));
            if (req.session != null) x.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + req.session + "; Path=/");
        }
        send(x, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    void file(HttpExchange x, String p, Map<String, String> q) throws Exception {
        byte[] b;
        if (p.equals("/code/qr.png") || p.equals("/code/bar.png")) {
            b = code(q.getOrDefault("t", ""), p.contains("qr"));
        } else if (p.startsWith("/upload/app/") && p.endsWith(".apk")) {
            // Every requested version gets the same repeated line of text with that version name
            // in it, about tens of kilobytes. This is not an installable Android package as the
            // real download would be.
            b = ("placeholder package of version " + appVersionName + "\n").repeat(1000).getBytes(StandardCharsets.UTF_8);
        } else {
            synchronized (this) {
                b = uploads.get(p.substring(1));
            }
            if (b == null) {
                try (InputStream in = ShopServer.class.getResourceAsStream("/shopserver/files" + p)) {
                    b = in == null || p.contains("..") ? null : in.readAllBytes();
                }
            }
        }
        if (b == null) {
            send(x, 404, "text/plain", ("not found " + p).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = p.substring(p.lastIndexOf('.') + 1).toLowerCase();
        send(x, 200, switch (ext) {
            case "png" -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg";
            case "html" -> "text/html; charset=UTF-8";
            case "apk" -> "application/vnd.android.package-archive";
            default -> "application/octet-stream";
        }, b);
    }

    /** A QR code or a Code 128 barcode of the text, as PNG. */
    static byte[] code(String text, boolean qr) throws Exception {
        BitMatrix m = new MultiFormatWriter().encode(text.isEmpty() ? "0" : text,
                qr ? BarcodeFormat.QR_CODE : BarcodeFormat.CODE_128, qr ? 240 : 360, qr ? 240 : 100);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static void send(HttpExchange x, int status, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(b);
        }
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** A JSON object or quoted string as sent, else the raw text as a string. */
    static JsonElement value(String s) {
        try {
            if (s.startsWith("{") || s.startsWith("\"")) return JsonParser.parseString(s);
        } catch (RuntimeException ignored) {
        }
        return new JsonPrimitive(s);
    }

    static class Part {
        String name, filename;
        byte[] body;
    }

    static List<Part> multipart(byte[] body, String type) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        List<Part> parts = new ArrayList<>();
        if (!bm.find()) return parts;
        byte[] b = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(body, b, 0);
        while (i >= 0) {
            int start = i + b.length + 2, next = indexOf(body, b, start);
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || head < 0 || head > next) break;
            String h = new String(body, start, head - start, StandardCharsets.UTF_8);
            Part p = new Part();
            p.name = find(h, "[; ]name=\"([^\"]*)\"");
            p.filename = find(h, "filename=\"([^\"]*)\"");
            p.body = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            parts.add(p);
            i = next;
        }
        return parts;
    }

    static String find(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}

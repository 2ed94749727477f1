// Stand-in for the app's backend server (not in the project); see StubServer and the README.
package stubserver;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's backend, https://www.service-host.example/pay/api/... A JDK HttpsServer
 * on port 443 of the address the host name resolves to (so -Djdk.net.hosts.file picks it), TLS
 * from the PKCS12 keystore named by -Dstub.keystore
 * (password changeit). State comes from stubs/server/data.json (or -Dstub.data) and lives in {@link #state}.
 * This file: start/reset, routing, the reply envelope, form and multipart parsing, paging and small helpers.
 * The endpoints are in Customers, Payments, Products and Financing.
 */
public final class StubServer {
    public static final String HOST = "www.service-host.example";
    static final String API = "/pay/api/", FILES = "/pay/files/";

    /** The state the requests work on; {@link #reset()} replaces it with a fresh copy of the seed. */
    public static volatile State state;

    private static HttpsServer server;
    private static final Map<String, Handler> ROUTES = new HashMap<>();
    static {
        Customers.register(ROUTES);
        Payments.register(ROUTES);
        Products.register(ROUTES);
        Financing.register(ROUTES);
    }
    private static final Gson READ = new Gson();
    private static final Gson WRITE = new GsonBuilder().disableHtmlEscaping()
            .addSerializationExclusionStrategy(new ExclusionStrategy() {
                public boolean shouldSkipField(FieldAttributes f) { return f.getAnnotation(State.Hidden.class) != null; }
                public boolean shouldSkipClass(Class<?> c) { return false; }
            }).create();

    private StubServer() {}

    /** Starts the server once (daemon threads), then resets the state to the seed. */
    public static synchronized void start() {
        if (server == null) {
            try {
                HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 443), 50);
                s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                s.createContext("/", StubServer::exchange);
                // The dispatcher thread takes its daemon flag from the thread that starts it.
                Thread starter = new Thread(s::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                server = s;
            } catch (Exception e) {
                throw new IllegalStateException("stub server cannot start on " + HOST + ":443", e);
            }
        }
        reset();
    }

    /** Puts the state back to the seed in data.json (uploads, codes and new records are dropped). */
    public static synchronized void reset() {
        try {
            State s = READ.fromJson(Files.readString(Path.of(System.getProperty("stub.data", "stubs/server/data.json"))), State.class);
            s.prepare();
            state = s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server data file unreadable", e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("stub.keystore");
        if (file == null) throw new IllegalStateException("system property stub.keystore is not set");
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---------------------------------------------------------------- routing and envelope

    interface Handler { Map<String, Object> handle(Req r); }

    /** A failure reply: {"status":"0001","msg":message}. */
    static final class Fail extends RuntimeException {
        Fail(String msg) { super(msg, null, false, false); }
    }

    static Fail fail(String msg) { return new Fail(msg); }

    /** A success reply: status "0000", msg, then the key/value pairs. */
    static Map<String, Object> ok(String msg, Object... kv) {
        Map<String, Object> m = row("status", "0000", "msg", msg);
        m.putAll(row(kv));
        return m;
    }

    /** An ordered JSON object from key/value pairs. */
    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(FILES)) {
                serveFile(ex, path.substring(FILES.length()));
                return;
            }
            Map<String, Object> reply;
            try {
                Req r = Req.parse(ex);
                Handler h = path.startsWith(API) ? ROUTES.get(path.substring(API.length())) : null;
                if (h == null) throw fail("接口不存在: " + path);
                synchronized (StubServer.class) {
                    reply = h.handle(r);
                }
            } catch (Fail f) {
                reply = row("status", "0001", "msg", f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = row("status", "0001", "msg", "服务器内部错误: " + e);
            }
            send(ex, "application/json;charset=UTF-8", WRITE.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void serveFile(HttpExchange ex, String name) throws IOException {
        Upload u = state.files.get(name);
        if (u == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        send(ex, u.contentType, u.data);
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
    }

    // ---------------------------------------------------------------- requests

    /** An uploaded file part (also the seed's images), served at /pay/files/name. */
    public static final class Upload {
        public String fileName = "", contentType = "image/jpeg";
        public byte[] data;
    }

    /** One request: query, urlencoded and multipart text parts in params; file parts in files. */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();

        static Req parse(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Matcher b = type == null ? null : Pattern.compile("(?i)multipart/.*boundary=\"?([^\";]+)").matcher(type);
            if (b != null && b.find()) r.multipart(body, ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1));
            else r.form(new String(body, StandardCharsets.UTF_8));
            return r;
        }

        private void form(String s) {
            if (s == null) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                params.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
            }
        }

        private static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

        private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]*))");
        private static final Pattern FILENAME = Pattern.compile("(?i)filename\\s*=\\s*\"([^\"]*)\"");
        private static final Pattern TYPE = Pattern.compile("(?im)^content-type:\\s*([^\\r\\n;]+)");

        private void multipart(byte[] body, byte[] delim) {
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int next = indexOf(body, delim, start);
                int head = indexOf(body, blank, start);
                if (next < 0 || head < 0 || head > next) break;
                int end = next >= 2 && body[next - 2] == '\r' ? next - 2 : next;
                String headers = new String(body, start, head - start, StandardCharsets.UTF_8).trim();
                byte[] data = Arrays.copyOfRange(body, head + blank.length, Math.max(end, head + blank.length));
                Matcher n = NAME.matcher(headers), f = FILENAME.matcher(headers), t = TYPE.matcher(headers);
                if (n.find()) {
                    String name = n.group(1) != null ? n.group(1) : n.group(2);
                    if (!f.find()) params.put(name, new String(data, StandardCharsets.UTF_8));
                    else if (data.length > 0) {
                        Upload u = new Upload();
                        u.fileName = f.group(1);
                        if (t.find() && t.group(1).trim().startsWith("image/")) u.contentType = t.group(1).trim();
                        else if (u.fileName.toLowerCase().endsWith(".png")) u.contentType = "image/png";
                        u.data = data;
                        files.put(name, u);
                    }
                }
                pos = next;
            }
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = from; i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }

        /** The value trimmed; "" when missing, empty or the literal "null". */
        String str(String key) {
            String v = params.get(key);
            v = v == null ? "" : v.trim();
            return v.equals("null") ? "" : v;
        }

        String need(String key, String msg) {
            String v = str(key);
            if (v.isEmpty()) throw fail(msg);
            return v;
        }

        /** A decimal ("1234.5", "1.5E7", "1,234.50"), else a failure with msg. */
        BigDecimal decimal(String key, String msg) {
            try {
                return new BigDecimal(str(key).replace(",", ""));
            } catch (NumberFormatException e) {
                throw fail(msg);
            }
        }

        int integer(String key, int fallback) {
            try {
                return Integer.parseInt(str(key));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The logged-in user named by this key (the app sends the id under many prefixes). */
        State.User user(String key) {
            State.User u = state.user(str(key));
            if (u == null) throw fail("请先登录");
            return u;
        }
    }

    // ---------------------------------------------------------------- helpers for the endpoints

    /**
     * Paging: page prefix.pageNumber (1-based) of prefix.pageSize rows. Page 1 always
     * succeeds, perhaps empty; a later page with no rows fails with "已到最后页".
     */
    static <T> List<T> page(List<T> all, Req r, String prefix, int defaultSize) {
        int n = Math.max(1, r.integer(prefix + ".pageNumber", 1));
        int size = r.integer(prefix + ".pageSize", defaultSize);
        if (size < 1) size = defaultSize;
        long from = (long) (n - 1) * size;
        if (from >= all.size()) {
            if (n > 1) throw fail("已到最后页");
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    static <T> List<T> where(List<T> all, Predicate<T> keep) {
        return all.stream().filter(keep).collect(Collectors.toList());
    }

    /** The non-empty trimmed items of a comma-joined list ("11,13"). */
    static List<String> csv(String s) {
        List<String> out = new ArrayList<>();
        for (String item : s.split(",")) if (!item.trim().isEmpty()) out.add(item.trim());
        return out;
    }

    static String money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    private static final Pattern DATE = Pattern.compile("(\\d{4})\\D*(\\d{1,2})\\D*(\\d{1,2})");

    /** A date, year first, any or no separators ("2025-03-01", "20250301", "2025/3/1", "2025年3月1日 10:00"), else a failure. */
    static LocalDate date(String s, String msg) {
        Matcher m = DATE.matcher(s);
        try {
            if (m.find()) return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        } catch (RuntimeException e) {
            // falls through to the failure
        }
        throw fail(msg);
    }

    /** Keeps an upload under a new name and returns its https URL. */
    static String store(Upload u) {
        Matcher m = Pattern.compile("\\.[A-Za-z0-9]{1,5}$").matcher(u.fileName);
        String name = "f" + (++state.seq) + (m.find() ? m.group().toLowerCase() : ".jpeg");
        state.files.put(name, u);
        return "https://" + HOST + FILES + name;
    }
}

/*
 * Stand-in for the app's backend hosts (groceries BFF and REST API, profile host, feedback,
 * order tracking, check-in SDK hosts, store list, ads/analytics/A-B collectors), which cannot be
 * had here. A small working grocery backend on 127.0.0.1: it answers from its own data set
 * (stubs/server/data) and its own state. HTTPS with a certificate made at start, plain HTTP
 * beside it. Writes target/stub-server/{keystore.p12,truststore.p12,hosts,requests.log}.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    /** Every host name the app's production settings, SDKs and collectors name. */
    public static final List<String> HOSTS = Arrays.asList(
            "shop.example", "groceries.shop.example", "www.shop.example", "opinion.shop.example", "opinion.example",
            "direct.shop.example", "help.shop.example", "deliverytracking.retail.example",
            "groceries.example", "api-prod.example", "images.example", "images.shop.example", "groceries.retailer.example",
            "www.retailer.example", "storelocator.retailer.example", "api.bazaarvoice.com",
            "d.eu.criteo.com", "tk-global.storetail.io", "maps.googleapis.com", "api.proxy.example",
            "api.stg.proxy.example", "anivia.example");

    static final String PASS = "changeit";

    private final HttpsServer https;
    private final HttpServer http;
    private final PrintWriter log;
    private final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    final Store store;
    private final Api api;

    private BackendServer(int httpsPort, int httpPort, File dir) throws Exception {
        dir.mkdirs();
        store = new Store(Store.loadData());
        api = new Api(store);
        log = new PrintWriter(new FileWriter(new File(dir, "requests.log"), true), true);
        SSLContext ssl = sslContext(dir);
        jdkNamedGroups();
        writeHosts(new File(dir, "hosts"));
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        https = HttpsServer.create(new InetSocketAddress(lo, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
        https.setExecutor(pool);
        https.start();
        HttpServer plain = null;
        if (httpPort >= 0) {
            plain = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
            plain.createContext("/", this::handle);
            plain.setExecutor(pool);
            plain.start();
        }
        http = plain;
        say("stub server: https 127.0.0.1:" + https.getAddress().getPort()
                + (http != null ? ", http 127.0.0.1:" + http.getAddress().getPort() : "")
                + ", files in " + dir.getPath());
    }

    /** Starts on the given HTTPS port (0 = any free port) and the port of -Dstub.httpPort (80; -1 none). */
    public static BackendServer start(int port) throws Exception {
        int httpPort = Integer.getInteger("stub.httpPort", port == 443 ? 80 : -1);
        return new BackendServer(port, httpPort, new File(System.getProperty("stub.dir", "target/stub-server")));
    }

    public int port() {
        return https.getAddress().getPort();
    }

    /** The next {@code calls} bootstrap calls answer 503, as during an outage of the startup service. */
    public void failBootstraps(int calls) {
        synchronized (store) {
            store.bootstrapOutages = calls;
        }
    }

    /**
     * The next {@code calls} API calls answer 200 with {@code statusCode} "UNAVAILABLE", as the
     * gateway does while the service is down for maintenance (the app's service-unavailable page).
     */
    public void beUnavailable(int calls) {
        synchronized (store) {
            store.unavailableCalls = calls;
        }
    }

    /**
     * The next {@code calls} API calls answer 200 with the gateway's access-denied error for an
     * account that is being moved to the new service (the app's blocked page).
     */
    public void blockAccess(int calls) {
        synchronized (store) {
            store.blockedCalls = calls;
        }
    }

    public void stop() {
        https.stop(0);
        if (http != null) http.stop(0);
        pool.shutdownNow();
        log.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 443);
        BackendServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }

    private void say(String line) {
        System.out.println(line);
        log.println(line);
    }

    // ---- requests ----

    private void handle(HttpExchange ex) throws IOException {
        Req req = new Req();
        Res res;
        try {
            req.method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            req.host = host == null ? "" : host.replaceAll(":\\d+$", "");
            req.path = ex.getRequestURI().getRawPath();
            req.query = parseQuery(ex.getRequestURI().getRawQuery());
            req.headers = ex.getRequestHeaders();
            req.raw = readAll(ex.getRequestBody());
            req.body = parseJson(req.raw);
            String token = req.headers.getFirst("WM_SEC.AUTH_TOKEN");
            req.session = store.session(cookie(req, "SID"), token != null ? token : cookie(req, "WM_SEC.AUTH_TOKEN"));
            req.contract = req.body != null && req.body.isJsonObject() && req.body.getAsJsonObject().has("contract")
                    ? req.body.getAsJsonObject().get("contract").getAsString() : null;
            synchronized (store) {
                res = api.route(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = Res.error(500, "INTERNAL_ERROR", String.valueOf(e));
        }
        byte[] out = res.bytes();
        ex.getResponseHeaders().add("Content-Type", res.type);
        if (req.session != null) {
            ex.getResponseHeaders().add("Set-Cookie", "SID=" + req.session.id + "; Domain=shop.example; Path=/");
        }
        for (Map.Entry<String, String> h : res.headers.entrySet()) {
            // one value a line (several Set-Cookie headers)
            for (String v : h.getValue().split("\n")) ex.getResponseHeaders().add(h.getKey(), v);
        }
        ex.sendResponseHeaders(res.status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
        say(String.format("%s %s %s%s%s -> %d", req.method, req.host, req.path,
                req.query.isEmpty() ? "" : "?" + ex.getRequestURI().getRawQuery(),
                req.contract != null ? " [" + req.contract + "]" : req.note != null ? " [" + req.note + "]" : "", res.status));
    }

    private static String cookie(Req req, String name) {
        List<String> all = req.headers.get("Cookie");
        if (all == null) return null;
        for (String line : all) {
            for (String part : line.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
        }
        return null;
    }

    static Map<String, String> parseQuery(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        if (q == null || q.isEmpty()) return m;
        for (String p : q.split("&")) {
            String[] kv = p.split("=", 2);
            // a repeated name (reviews' Filter=ProductId:..&Filter=Rating:..) keeps all values, comma-joined
            m.merge(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "", (a, b) -> a + "," + b);
        }
        return m;
    }

    private static JsonElement parseJson(String s) {
        String t = s.trim();
        if (!(t.startsWith("{") || t.startsWith("["))) return null;
        try {
            return JsonParser.parseString(t);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        in.transferTo(bo);
        return bo.toString(StandardCharsets.UTF_8);
    }

    // ---- TLS material and hosts file ----

    private static SSLContext sslContext(File dir) throws Exception {
        File ks = new File(dir, "keystore.p12");
        File ts = new File(dir, "truststore.p12");
        File cer = new File(dir, "stub.cer");
        // made again when the host list has changed since (stub.san holds the names it was made for)
        File sanFile = new File(dir, "stub.san");
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1,dns:localhost");
        for (String h : HOSTS) san.append(",dns:").append(h);
        if (!ks.exists() || !ts.exists() || !sanFile.exists()
                || !san.toString().equals(new String(Files.readAllBytes(sanFile.toPath()), StandardCharsets.UTF_8))) {
            ks.delete();
            ts.delete();
            keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=shop.example", "-ext", san.toString(), "-storetype", "PKCS12",
                    "-keystore", ks.getPath(), "-storepass", PASS, "-keypass", PASS);
            keytool("-exportcert", "-alias", "stub", "-keystore", ks.getPath(), "-storepass", PASS,
                    "-rfc", "-file", cer.getPath());
            keytool("-importcert", "-noprompt", "-alias", "stub", "-file", cer.getPath(), "-storetype", "PKCS12",
                    "-keystore", ts.getPath(), "-storepass", PASS);
            Files.write(sanFile.toPath(), san.toString().getBytes(StandardCharsets.UTF_8));
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(ks)) {
            store.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /**
     * Under Robolectric, Conscrypt comes first among the security providers, and the JDK's TLS
     * server can't set up its named groups with Conscrypt's EC parameters: they are set up once
     * here with the JDK's own providers.
     */
    private static void jdkNamedGroups() throws Exception {
        Provider[] providers = Security.getProviders();
        for (Provider p : providers) {
            if (p.getName().startsWith("Conscrypt")) Security.removeProvider(p.getName());
        }
        try {
            Class.forName("sun.security.ssl.NamedGroup", true, null);
        } finally {
            for (int i = 0; i < providers.length; i++) {
                if (providers[i].getName().startsWith("Conscrypt")) Security.insertProviderAt(providers[i], i + 1);
            }
        }
    }

    private static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = readAll(p.getInputStream());
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
    }

    private static void writeHosts(File f) throws IOException {
        try (PrintWriter w = new PrintWriter(new FileWriter(f))) {
            w.println("127.0.0.1 localhost " + String.join(" ", HOSTS));
        }
    }

    // ---- request/response ----

    static final class Req {
        String method = "";
        String host = "";
        String path = "";
        String contract;
        /** What the request carried, for the log line (an analytics batch's events). */
        String note;
        Map<String, String> query = new LinkedHashMap<>();
        com.sun.net.httpserver.Headers headers;
        String raw = "";
        JsonElement body;
        Store.Session session;

        JsonObject obj() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }
    }

    static final class Res {
        int status = 200;
        String type = "application/json; charset=utf-8";
        String text;
        JsonElement json;
        final Map<String, String> headers = new LinkedHashMap<>();

        static Res json(JsonElement e) {
            return json(200, e);
        }

        static Res json(int status, JsonElement e) {
            Res r = new Res();
            r.status = status;
            r.json = e;
            return r;
        }

        static Res text(int status, String type, String text) {
            Res r = new Res();
            r.status = status;
            r.type = type;
            r.text = text;
            return r;
        }

        /** The BFF/REST error form: {"errors":[{"code","message"}]} with an HTTP status. */
        static Res error(int status, String code, String message) {
            return json(status, J.o("errors", J.a(J.o("code", code, "message", message))));
        }

        byte[] bytes() {
            String t = json != null ? json.toString() : text;
            return t == null ? new byte[0] : t.getBytes(StandardCharsets.UTF_8);
        }
    }
}

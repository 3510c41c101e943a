/*
 * Stand-in for every outside server the app talks to (cloud storage and its token and extra-storage service, the
 * check/sync servers, message pull, upgrade and download). Not the real servers: one small JDK-only program that
 * does their work on its own data folder. Each server module registers a handler for the host names it serves;
 * requests are routed by their Host header. Start it with `bash stubs/server/start`.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    /** Folder where the modules keep their state. */
    static File data;

    private static final Map<String, HttpHandler> HOSTS = new HashMap<>();

    /** Called by a module for each host name it serves. */
    static void register(String host, HttpHandler handler) {
        HOSTS.put(host, handler);
    }

    public static void main(String[] args) throws Exception {
        data = new File(args.length > 0 ? args[0] : "target/server-data");
        data.mkdirs();
        String dir = new File(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .getParent();
        StorageServer.register();
        UpgradeServer.register();
        MessageServer.register();
        CheckServer.register();
        AccountServer.register();
        AppListServer.register();

        HttpHandler router = StandInServer::route;
        for (int port : new int[] { 80, 8085, 10086 }) {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            http.createContext("/", router);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
        }
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        // The certificate comes from this local keystore rather than from the hosts named in
        // requests, so a TLS client reaches these HTTPS hosts only if it accepts this certificate
        // in place of the real hosts' own ones.
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File("stubs/server/standin.p12"))));
        https.createContext("/", router);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        System.out.println("stand-in server ready, data in " + data.getAbsolutePath());
    }

    private static SSLContext sslContext(File keystore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void route(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host != null && host.indexOf(':') > 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        HttpHandler handler = host == null ? null : HOSTS.get(host);
        try {
            if (handler == null) {
                send(ex, 404, "text/plain", "no stand-in for host " + host);
            } else {
                handler.handle(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    // ---- helpers shared by the modules ----

    /** Query-string parameters of the request, and form-encoded body parameters of a POST. */
    static Map<String, String> params(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Group 1 of each match of the regex in the text. */
    static List<String> all(String text, String regex) {
        List<String> values = new ArrayList<>();
        Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
        while (m.find()) {
            values.add(m.group(1));
        }
        return values;
    }

    static String md5(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] body(HttpExchange ex) throws IOException {
        return ex.getRequestBody().readAllBytes();
    }

    static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

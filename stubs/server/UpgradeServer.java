/*
 * Stand-in module of StandInServer for the self-upgrade servers: the vendor's status server (www.vendor.example),
 * the store's upgrade check and statistics (release.store.example) and the download of new APKs and patches.
 * It answers from what it holds in <data>/upgrade:
 *   maintain.txt                 present: the servers are in maintenance, its text is the message
 *   <product_code>/upgrade.properties   version_code, version_name, upgrade_flag (0 normal, 2 forced), comment
 *   <product_code>/new.apk       the newer APK;  <product_code>/<md5 of an old APK>.patch  a bsdiff patch from it
 *   <product_code>/statistics    count of "update now" clicks reported
 * Sizes and MD5s are computed from the files; downloads honour Range.
 */
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class UpgradeServer {
    private static final String HOST = "http://release.store.example";

    static void register() {
        StandInServer.register("www.vendor.example", UpgradeServer::status);
        StandInServer.register("release.store.example", UpgradeServer::store);
    }

    private static File dir() {
        return new File(StandInServer.data, "upgrade");
    }

    private static void status(HttpExchange ex) throws IOException {
        File maintain = new File(dir(), "maintain.txt");
        String msg = maintain.exists() ? Files.readString(maintain.toPath()).trim() : "";
        StandInServer.send(ex, 200, "text/xml", "<response><server_status>" + (maintain.exists() ? 1 : 0)
                + "</server_status><maintain_msg>" + esc(msg) + "</maintain_msg></response>");
    }

    private static void store(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/download/")) {
            download(ex, new File(dir(), path.substring("/download/".length())));
            return;
        }
        String req = new String(StandInServer.body(ex), StandardCharsets.UTF_8);
        File product = new File(dir(), tag(req, "product_code"));
        if (path.endsWith("/UpgradeStatistics.ashx")) {
            File stats = new File(product, "statistics");
            int count = stats.exists() ? Integer.parseInt(Files.readString(stats.toPath()).trim()) : 0;
            product.mkdirs();
            Files.writeString(stats.toPath(), String.valueOf(count + 1));
            StandInServer.send(ex, 200, "text/xml", "<response><result>0</result></response>");
            return;
        }
        File props = new File(product, "upgrade.properties");
        File apk = new File(product, "new.apk");
        Properties p = new Properties();
        if (props.exists()) {
            try (Reader in = Files.newBufferedReader(props.toPath())) {
                p.load(in);
            }
        }
        int newCode = Integer.parseInt(p.getProperty("version_code", "0"));
        String tagOpen;
        if (!apk.exists() || newCode <= Integer.parseInt(tag(req, "version_code"))) {
            tagOpen = "<product upgrade_flag=\"1\">";
        } else {
            String base = HOST + "/download/" + product.getName() + "/";
            StringBuilder b = new StringBuilder("<product version_code=\"" + newCode + "\"");
            b.append(" version_name=\"").append(esc(p.getProperty("version_name", ""))).append('"');
            b.append(" upgrade_flag=\"").append(p.getProperty("upgrade_flag", "0")).append('"');
            b.append(" download_url=\"").append(base).append("new.apk\"");
            b.append(" file_size=\"").append(apk.length()).append('"');
            b.append(" fileMD5=\"").append(md5(apk)).append('"');
            File patch = new File(product, tag(req, "checkMd5") + ".patch");
            if (patch.exists()) {
                b.append(" patch_url=\"").append(base).append(patch.getName()).append('"');
                b.append(" patch_size=\"").append(patch.length()).append('"');
                b.append(" patchMd5=\"").append(md5(patch)).append('"');
            }
            tagOpen = b.append('>').toString();
        }
        StandInServer.send(ex, 200, "text/xml", "<response>" + tagOpen + esc(p.getProperty("comment", ""))
                + "</product></response>");
    }

    private static void download(HttpExchange ex, File file) throws IOException {
        if (!file.isFile() || !file.getCanonicalPath().startsWith(dir().getCanonicalPath())) {
            StandInServer.send(ex, 404, "text/plain", "not found");
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String range = ex.getRequestHeaders().getFirst("Range");
        // As in the storage module, only the range start is read. bytes=100-199 is answered from
        // byte 100 to the end of the file, whereas HTTP range rules limit the reply to the bytes
        // requested.
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        if (from >= bytes.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            StandInServer.send(ex, 416, "text/plain", "");
            return;
        }
        if (range != null) {
            ex.getResponseHeaders().set("Content-Range",
                    "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(range == null ? 200 : 206, bytes.length - from);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes, from, bytes.length - from);
        }
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }

    private static String md5(File f) throws IOException {
        return StandInServer.md5(Files.readAllBytes(f.toPath()));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

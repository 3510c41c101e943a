/*
 * Stand-in module of StandInServer for the cloud storage (pcs.baidu.com, its REST calls under /rest/2.0/pcs/) and
 * its authorization server (openapi.baidu.com: the storage access token of a signed-in account, the offer of extra
 * storage). Not the real servers: each account's files are real files under <data>/storage/users/<user>/files,
 * uploaded blocks wait in .../blocks until joined, and the tokens and quotas are kept in properties files.
 * Errors are JSON {"error_code":..,"error_msg":..}.
 */
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

class StorageServer {

    static final long BASE_QUOTA = 5L << 30;
    static final long EXTRA_QUOTA = 10L << 30;

    /** access.<token> and account.<account token> to user names, user.count, quota.<user>, expanded.<user>. */
    private static final Properties STATE = new Properties();
    private static File stateFile;

    static void register() {
        stateFile = new File(StandInServer.data, "storage/state.properties");
        stateFile.getParentFile().mkdirs();
        if (stateFile.exists()) {
            try (InputStream in = new FileInputStream(stateFile)) {
                STATE.load(in);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        StandInServer.register("pcs.baidu.com", StorageServer::storage);
        StandInServer.register("openapi.baidu.com", StorageServer::openapi);
    }

    private static synchronized void save() throws IOException {
        try (OutputStream out = new FileOutputStream(stateFile)) {
            STATE.store(out, "storage stand-in state");
        }
    }

    private static void error(HttpExchange ex, int status, int code, String msg) throws IOException {
        StandInServer.send(ex, status, "application/json",
                "{\"error_code\":" + code + ",\"error_msg\":\"" + msg + "\",\"request_id\":" + System.nanoTime() + "}");
    }

    private static void json(HttpExchange ex, String body) throws IOException {
        StandInServer.send(ex, 200, "application/json", body);
    }

    private static Map<String, String> params(HttpExchange ex, byte[] body) {
        Map<String, String> p = StandInServer.params(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            p.putAll(StandInServer.params(new String(body, StandardCharsets.UTF_8)));
        }
        return p;
    }

    // ---- openapi.baidu.com: token and extra storage ----

    private static void openapi(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex, StandInServer.body(ex));
        String path = ex.getRequestURI().getPath();
        if (path.equals("/oauth/2.0/token")) {
            // Only account_token is read here; grant_type, which every OAuth 2.0 token request
            // must carry, is ignored, and an account token seen for the first time silently
            // creates a new user with the base quota.
            String account = p.get("account_token");
            if (account == null || account.isEmpty()) {
                error(ex, 400, 31023, "param error");
                return;
            }
            String user;
            String access = UUID.randomUUID().toString().replace("-", "");
            synchronized (STATE) {
                user = STATE.getProperty("account." + account);
                if (user == null) {
                    int n = Integer.parseInt(STATE.getProperty("user.count", "0")) + 1;
                    STATE.setProperty("user.count", String.valueOf(n));
                    user = "user" + n;
                    STATE.setProperty("account." + account, user);
                    STATE.setProperty("quota." + user, String.valueOf(BASE_QUOTA));
                }
                STATE.setProperty("access." + access, user);
                save();
            }
            // Unlike OAuth 2.0, where an access token lapses after expires_in seconds and a
            // refresh token can be traded for a new one, the access token stored here stays valid
            // for good and the refresh token is neither stored nor accepted.
            json(ex, "{\"access_token\":\"" + access + "\",\"refresh_token\":\"" + UUID.randomUUID().toString()
                    .replace("-", "") + "\",\"expires_in\":2592000,\"user_name\":\"" + user + "\"}");
        } else if (path.equals("/rest/2.0/expansion")) {
            String user = user(ex, p);
            if (user == null) {
                return;
            }
            synchronized (STATE) {
                if (STATE.getProperty("expanded." + user) != null) {
                    error(ex, 400, 36003, "add times exceed");
                } else if ("add".equals(p.get("method"))) {
                    long quota = Long.parseLong(STATE.getProperty("quota." + user)) + EXTRA_QUOTA;
                    STATE.setProperty("quota." + user, String.valueOf(quota));
                    STATE.setProperty("expanded." + user, "1");
                    save();
                    json(ex, "{\"quota\":" + quota + "}");
                } else {
                    json(ex, "{\"request_id\":" + System.nanoTime() + "}");
                }
            }
        } else {
            error(ex, 404, 3, "Unsupported openapi method");
        }
    }

    /** The account of the request's access token, or null after answering error 110. */
    private static String user(HttpExchange ex, Map<String, String> p) throws IOException {
        String user = STATE.getProperty("access." + p.get("access_token"));
        if (user == null) {
            error(ex, 401, 110, "Access token invalid or no longer valid");
        }
        return user;
    }

    // ---- pcs.baidu.com: storage ----

    private static void storage(HttpExchange ex) throws IOException {
        byte[] body = StandInServer.body(ex);
        Map<String, String> p = params(ex, body);
        String user = user(ex, p);
        if (user == null) {
            return;
        }
        File home = new File(StandInServer.data, "storage/users/" + user);
        File root = new File(home, "files");
        root.mkdirs();
        String method = p.get("method");
        if (ex.getRequestURI().getPath().endsWith("/quota")) {
            json(ex, "{\"quota\":" + STATE.getProperty("quota." + user) + ",\"used\":" + size(root) + "}");
            return;
        }
        if ("upload".equals(method) && "tmpfile".equals(p.get("type"))) {
            byte[] data = multipartFile(body);
            String md5 = StandInServer.md5(data);
            File block = new File(home, "blocks/" + md5);
            block.getParentFile().mkdirs();
            Files.write(block.toPath(), data);
            json(ex, "{\"md5\":\"" + md5 + "\",\"request_id\":" + System.nanoTime() + "}");
            return;
        }
        String path = p.get("path");
        File file = path == null ? null : new File(root, path).getCanonicalFile();
        if (file == null || !file.toPath().startsWith(root.getCanonicalFile().toPath())) {
            error(ex, 400, 31023, "param error");
            return;
        }
        if ("meta".equals(method) || "list".equals(method) || "delete".equals(method) || "download".equals(method)) {
            if (!file.exists()) {
                error(ex, 404, 31066, "file does not exist");
            } else if ("meta".equals(method)) {
                json(ex, "{\"list\":[" + info(file, path) + "]}");
            } else if ("list".equals(method)) {
                File[] files = file.listFiles();
                if (files == null) {
                    error(ex, 400, 31023, "param error");
                    return;
                }
                Arrays.sort(files, Comparator.comparing(File::getName));
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < files.length; i++) {
                    int k = "desc".equals(p.get("order")) ? files.length - 1 - i : i;
                    sb.append(i > 0 ? "," : "").append(info(files[k], path.replaceAll("/$", "") + "/" + files[k].getName()));
                }
                json(ex, "{\"list\":[" + sb + "]}");
            } else if ("delete".equals(method)) {
                delete(file);
                json(ex, "{\"request_id\":" + System.nanoTime() + "}");
            } else {
                download(ex, file);
            }
        } else if ("mkdir".equals(method)) {
            if (file.exists()) {
                error(ex, 400, 31061, "file already exists");
            } else {
                file.mkdirs();
                json(ex, info(file, path));
            }
        } else if ("createsuperfile".equals(method)) {
            createSuperFile(ex, user, home, root, file, path, p);
        } else {
            error(ex, 400, 3, "Unsupported openapi method");
        }
    }

    /** Joins the uploaded blocks listed in param into the file, as ondup says when its name exists. */
    private static void createSuperFile(HttpExchange ex, String user, File home, File root, File file, String path,
            Map<String, String> p) throws IOException {
        String param = p.getOrDefault("param", "");
        String list = param.substring(param.indexOf('[') + 1, param.lastIndexOf(']')).replace("\"", "").trim();
        String[] md5s = list.isEmpty() ? new String[0] : list.split("\\s*,\\s*");
        long length = 0;
        for (String md5 : md5s) {
            File block = new File(home, "blocks/" + md5);
            if (!block.isFile()) {
                error(ex, 400, 31363, "block miss in superfile2");
                return;
            }
            length += block.length();
        }
        synchronized (STATE) {
            if (file.exists()) {
                String ondup = p.get("ondup");
                if ("overwrite".equals(ondup)) {
                    delete(file);
                } else if ("newcopy".equals(ondup)) {
                    String name = file.getName();
                    file = new File(file.getParentFile(), System.currentTimeMillis() + "_" + name);
                    path = path.substring(0, path.lastIndexOf('/') + 1) + file.getName();
                } else {
                    error(ex, 400, 31061, "file already exists");
                    return;
                }
            }
            if (size(root) + length > Long.parseLong(STATE.getProperty("quota." + user))) {
                error(ex, 400, 31112, "exceed quota");
                return;
            }
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                for (String md5 : md5s) {
                    Files.copy(new File(home, "blocks/" + md5).toPath(), out);
                }
            }
        }
        json(ex, info(file, path));
    }

    /** Sends the file, from the Range header's first byte when there is one (206). */
    private static void download(HttpExchange ex, File file) throws IOException {
        if (file.isDirectory()) {
            error(ex, 400, 31074, "is not file");
            return;
        }
        long start = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            // Only the first byte of the Range header is used. A request such as bytes=100-199
            // still gets everything from byte 100 to the end of the file, whereas a server
            // following the HTTP range rules sends only the bytes asked for.
            start = Long.parseLong(range.substring(6, range.indexOf('-')));
        }
        long length = file.length() - start;
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        if (start > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (file.length() - 1) + "/" + file.length());
        }
        ex.sendResponseHeaders(start > 0 ? 206 : 200, length == 0 ? -1 : length);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(start);
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    private static String info(File file, String path) throws IOException {
        BasicFileAttributes a = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
        boolean subDir = file.isDirectory() && file.listFiles(File::isDirectory).length > 0;
        return "{\"fs_id\":" + Math.abs((long) file.getCanonicalPath().hashCode()) + ",\"path\":\"" + path
                + "\",\"ctime\":" + a.creationTime().toMillis() / 1000 + ",\"mtime\":" + a.lastModifiedTime().toMillis() / 1000
                + ",\"size\":" + (file.isDirectory() ? 0 : file.length()) + ",\"isdir\":" + (file.isDirectory() ? 1 : 0)
                + ",\"ifhassubdir\":" + (subDir ? 1 : 0) + "}";
    }

    static long size(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += size(f);
        }
        return size;
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        file.delete();
    }

    /** Bytes of the first part of a multipart/form-data body. */
    private static byte[] multipartFile(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = text.substring(0, text.indexOf("\r\n"));
        int start = text.indexOf("\r\n\r\n") + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        return Arrays.copyOfRange(body, start, end);
    }

}

/*
 * Stand-in module of StandInServer for the message pull server (host msg.example, port 10086, paths
 * /MessagePullCenterV2.0/<action>): registers and unregisters apps, answers whether an app is registered and hands out
 * the messages stored for it. Data in <data>/msg:
 *   apps/<package>            the app id given to a registered package
 *   last_app_id               the last app id given
 *   messages/<package>/<id>   a message for the package: first line "<startTime> <endTime>" (yyyyMMddHHmmss, the
 *                             push window), then the message text the app receives (sent base64 with its MD5).
 */
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class MessageServer {

    static void register() {
        StandInServer.register("msg.example", MessageServer::handle);
    }

    private static File dir(String name) {
        return new File(new File(StandInServer.data, "msg"), name);
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        String body = new String(StandInServer.body(ex), StandardCharsets.UTF_8);
        String action = ex.getRequestURI().getPath().replaceFirst("^/MessagePullCenterV2.0/", "");
        String reply;
        if (action.equals("registerAppAction")) {
            String pkg = StandInServer.all(between(body, "\"packages\"\\s*:\\s*\\[(.*?)\\]"), "\"([^\"]*)\"").get(0);
            reply = app(pkg, register(pkg));
        } else if (action.equals("unregisterAppAction")) {
            String pkg = field(body, "package");
            int id = appId(pkg);
            new File(dir("apps"), pkg).delete();
            reply = app(pkg, id > 0 ? id : Integer.parseInt(field(body, "appId")));
        } else if (action.equals("fetchRegisteredAppsAction")) {
            String pkg = field(body, "package");
            int id = appId(pkg);
            reply = id > 0 ? app(pkg, id) : "{\"retCode\":1}";
        } else if (action.equals("fetchMsgAction")) {
            reply = fetch(field(body, "registeredApps"), field(body, "recentMsgs"));
        } else {
            StandInServer.send(ex, 404, "text/plain", "no action " + action);
            return;
        }
        StandInServer.send(ex, 200, "application/json", reply);
    }

    private static String app(String pkg, int id) {
        return "{\"retCode\":1,\"apps\":{\"package\":\"" + pkg + "\",\"appId\":" + id + "}}";
    }

    private static int register(String pkg) throws IOException {
        int id = appId(pkg);
        if (id == 0) {
            File last = dir("last_app_id");
            id = (last.exists() ? Integer.parseInt(read(last).trim()) : 0) + 1;
            dir("apps").mkdirs();
            Files.writeString(last.toPath(), String.valueOf(id));
            Files.writeString(new File(dir("apps"), pkg).toPath(), String.valueOf(id));
        }
        return id;
    }

    /** App id of a registered package, 0 if it is not registered. */
    private static int appId(String pkg) throws IOException {
        File f = new File(dir("apps"), pkg);
        return f.exists() ? Integer.parseInt(read(f).trim()) : 0;
    }

    /** Per registered app id: its messages that are not among the ones the app has recently handled. */
    private static String fetch(String apps, String recent) throws IOException {
        List<String> seen = Arrays.asList(recent.split(","));
        StringBuilder sb = new StringBuilder("{\"retCode\":1,\"appMsgs\":[");
        String sep = "";
        for (String id : apps.split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            String pkg = null;
            File[] registered = dir("apps").listFiles();
            for (File f : registered == null ? new File[0] : registered) {
                if (read(f).trim().equals(id)) {
                    pkg = f.getName();
                }
            }
            sb.append(sep).append("{\"appId\":").append(id).append(",\"appState\":").append(pkg == null ? 0 : 1)
                    .append(",\"nextFetchInterval\":0,\"msgs\":[");
            sep = ",";
            File[] msgs = pkg == null ? null : new File(dir("messages"), pkg).listFiles();
            String msgSep = "";
            for (File m : msgs == null ? new File[0] : msgs) {
                if (seen.contains(m.getName())) {
                    continue;
                }
                String text = read(m);
                String[] window = text.substring(0, text.indexOf('\n')).trim().split(" ");
                String encoded = Base64.getEncoder().encodeToString(
                        text.substring(text.indexOf('\n') + 1).getBytes(StandardCharsets.UTF_8));
                sb.append(msgSep).append("{\"msgId\":").append(m.getName()).append(",\"startTime\":\"")
                        .append(window[0]).append("\",\"endTime\":\"").append(window[1])
                        .append("\",\"msgType\":\"text\",\"msgBody\":\"").append(encoded).append("\",\"msgMd5\":\"")
                        .append(StandInServer.md5(encoded.getBytes(StandardCharsets.UTF_8))).append("\"}");
                msgSep = ",";
            }
            sb.append("]}");
        }
        return sb.append("]}").toString();
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static String between(String body, String regex) {
        Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(body);
        return m.find() ? m.group(1) : "";
    }

    /** Value of a string or number field of the request's JSON. */
    private static String field(String body, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(?:\"([^\"]*)\"|([^,}\\s]*))").matcher(body);
        return !m.find() ? "" : m.group(1) != null ? m.group(1) : m.group(2);
    }

}

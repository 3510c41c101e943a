/*
 * Stand-in module of StandInServer for the health check's servers: the SMS check (api.example, /getapi/Check_User
 * gives a session for the account token, /getapi/Check_Sms;jsessionid=<id> compares the phone's message MD5s; gzip
 * XML) and the protobuf checks of DatagramProto (Check_CallRecord on sync.example, Check_BlackList on
 * i.pdata.nearme.com.cn, Check_ProgramList on i.ocloudapp.nearme.com.cn). Each answers by comparing what the phone
 * sends with the account's backed-up records. Data in <data>/check/<account token>/:
 *   sms        the MD5s of the backed-up messages, one a line
 *   calllog    the backed-up calls, "<number>#<date>" a line
 *   blacklist  the backed-up blacklist numbers, one a line
 * The app check answers from the app-list server's record of the last app backup (AppListServer's timestamp file).
 * The other apps' backups replace these records: BackUp_Sms (gzip or plain XML, the account token in <ukey>, each
 * message's <address> and <date>) and BackUp_CallRecord and BackUp_BlackList (a TransferRequest as their checks send).
 * No file: nothing backed up (204). Same records: 304. Otherwise 200 with the count of changed items (the MD5s the
 * server lacks, the page index of the protobuf header) or the app backup's time.
 */
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

class CheckServer {

    /** Session id of Check_User to the account token. */
    private static final Map<String, String> SESSIONS = new HashMap<>();

    static void register() {
        StandInServer.register("api.example", CheckServer::sms);
        StandInServer.register("sync.example", CheckServer::proto);
        StandInServer.register("i.pdata.nearme.com.cn", CheckServer::proto);
        StandInServer.register("i.ocloudapp.nearme.com.cn", CheckServer::proto);
    }

    /** The account's folder of its backed-up records. */
    private static File dir(String token) {
        return new File(new File(StandInServer.data, "check"), String.valueOf(token));
    }

    /** The account's records of the kind, or null when it has none backed up. */
    private static Set<String> records(String token, String kind) throws IOException {
        File f = kind.equals("apps") ? new File(AppListServer.dir(token), "timestamp") : new File(dir(token), kind);
        return f.exists() ? new LinkedHashSet<>(Files.readAllLines(f.toPath())) : null;
    }

    /** Replaces the account's records of the kind by those of a backup. */
    private static void save(String token, String kind, Iterable<String> lines) throws IOException {
        dir(token).mkdirs();
        Files.write(new File(dir(token), kind).toPath(), lines);
    }

    // ---- SMS check: gzip XML ----

    private static synchronized void sms(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = gunzip(StandInServer.body(ex));
        if (path.equals("/getapi/Check_User")) {
            String token = StandInServer.all(body, "<ukey>(.*?)</ukey>").get(0);
            String session = UUID.randomUUID().toString();
            SESSIONS.put(session, token);
            xml(ex, 200, "<response><result>0</result><sessionid>" + session + "</sessionid></response>");
        } else if (path.equals("/getapi/BackUp_Sms")) {
            List<String> addresses = StandInServer.all(body, "<address>(.*?)</address>");
            List<String> dates = StandInServer.all(body, "<date>(.*?)</date>");
            List<String> md5s = new ArrayList<>();
            for (int i = 0; i < addresses.size(); i++) { // as the check sends them: MD5 of address#date
                md5s.add(StandInServer.md5((addresses.get(i) + "#" + dates.get(i)).getBytes(StandardCharsets.UTF_8)));
            }
            save(StandInServer.all(body, "<ukey>(.*?)</ukey>").get(0), "sms", md5s);
            xml(ex, 200, "<response><result>0</result></response>");
        } else if (path.startsWith("/getapi/Check_Sms;jsessionid=")) {
            String token = SESSIONS.get(path.substring(path.indexOf('=') + 1));
            Set<String> saved = token == null ? null : records(token, "sms");
            if (token == null) {
                StandInServer.send(ex, 401, "text/plain", "no session");
            } else if (saved == null) {
                StandInServer.send(ex, 204, "text/xml", "");
            } else {
                List<String> lacking = StandInServer.all(body, "<md5>(.*?)</md5>");
                int removed = saved.size() - (int) lacking.stream().filter(saved::contains).count();
                lacking.removeAll(saved);
                if (lacking.isEmpty() && removed == 0) {
                    StandInServer.send(ex, 304, "text/xml", "");
                } else {
                    StringBuilder list = new StringBuilder();
                    lacking.forEach(m -> list.append("<md5>").append(m).append("</md5>"));
                    xml(ex, 200, "<response><smsNum>" + (lacking.size() + removed) + "</smsNum><list>" + list
                            + "</list></response>");
                }
            }
        } else {
            StandInServer.send(ex, 404, "text/plain", "no action " + path);
        }
    }

    private static String gunzip(byte[] data) throws IOException {
        if (data.length < 2 || (data[0] & 0xff) != 0x1f || (data[1] & 0xff) != 0x8b) {
            return new String(data, StandardCharsets.UTF_8);
        }
        return new String(new GZIPInputStream(new ByteArrayInputStream(data)).readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void xml(HttpExchange ex, int status, String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Encoding", "gzip");
        StandInServer.send(ex, status, "text/xml; charset=UTF-8", out.toByteArray());
    }

    // ---- protobuf checks: TransferRequest in, TrasnferResponse out (the result in its header) ----

    private static synchronized void proto(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String token = null;
        Set<String> sent = new HashSet<>();
        for (Field f : fields(StandInServer.body(ex))) {
            if (f.number == 1) { // headers: token is field 1
                for (Field h : fields(f.bytes)) {
                    token = h.number == 1 ? new String(h.bytes, StandardCharsets.UTF_8) : token;
                }
            } else if (f.number == 2) { // add: number 1, date 2
                String number = "", date = null;
                for (Field e : fields(f.bytes)) {
                    number = e.number == 1 ? new String(e.bytes, StandardCharsets.UTF_8) : number;
                    date = e.number == 2 ? new String(e.bytes, StandardCharsets.UTF_8) : date;
                }
                sent.add(date == null ? number : number + "#" + date);
            }
        }
        String kind = path.endsWith("_CallRecord") ? "calllog" : path.endsWith("_BlackList")
                ? "blacklist" : path.endsWith("/Check_ProgramList") ? "apps" : null;
        if (kind == null) {
            StandInServer.send(ex, 404, "text/plain", "no action " + path);
            return;
        }
        Set<String> saved = records(token, kind);
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        if (path.contains("/BackUp_")) {
            save(token, kind, sent);
            varint(header, 3 << 3, 200);
        } else if (saved == null) {
            varint(header, 3 << 3, 204);
        } else if (kind.equals("apps")) {
            varint(header, 3 << 3, 200);
            long time = Timestamp.valueOf(saved.iterator().next().trim()).getTime(); // the phone sent Timestamp text
            bytes(header, 4 << 3 | 2, String.valueOf(time).getBytes(StandardCharsets.UTF_8));
        } else {
            Set<String> changed = new HashSet<>(sent);
            changed.addAll(saved);
            sent.retainAll(saved);
            changed.removeAll(sent); // in one list only: added on the phone or not there any more
            varint(header, 3 << 3, changed.isEmpty() ? 304 : 200);
            varint(header, 6 << 3, changed.size());
        }
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        bytes(response, 1 << 3 | 2, header.toByteArray());
        StandInServer.send(ex, 200, "application/x-protobuf", response.toByteArray());
    }

    /** A field of a protobuf message: varints (wire type 0) and length-delimited fields (2) are read. */
    static final class Field {
        int number;
        long value;
        byte[] bytes = new byte[0];
    }

    static List<Field> fields(byte[] data) {
        List<Field> list = new ArrayList<>();
        int[] pos = { 0 };
        while (pos[0] < data.length) {
            long key = readVarint(data, pos);
            Field f = new Field();
            f.number = (int) (key >>> 3);
            if ((key & 7) == 0) {
                f.value = readVarint(data, pos);
            } else if ((key & 7) == 2) {
                int len = (int) readVarint(data, pos);
                f.bytes = Arrays.copyOfRange(data, pos[0], pos[0] + len);
                pos[0] += len;
            } else {
                throw new IllegalArgumentException("wire type " + (key & 7));
            }
            list.add(f);
        }
        return list;
    }

    private static long readVarint(byte[] data, int[] pos) {
        long value = 0;
        for (int shift = 0;; shift += 7) {
            byte b = data[pos[0]++];
            value |= (long) (b & 0x7f) << shift;
            if (b >= 0) {
                return value;
            }
        }
    }

    private static void writeVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7fL) != 0) {
            out.write((int) (value & 0x7f) | 0x80);
            value >>>= 7;
        }
        out.write((int) value);
    }

    static void varint(ByteArrayOutputStream out, int key, long value) {
        writeVarint(out, key);
        writeVarint(out, value);
    }

    static void bytes(ByteArrayOutputStream out, int key, byte[] value) {
        writeVarint(out, key);
        writeVarint(out, value.length);
        out.write(value, 0, value.length);
    }
}

/*
 * Stand-in module of StandInServer for the app-list server (apps.cloudsvc.example, /getapi/BackUp_ProgramList,
 * /getapi/BackDown_ProgramList, /getapi/Count_ProgramList; protobuf bodies of DatagramProto, TransferRequest in,
 * TrasnferResponse out). It keeps each account's last recorded app list in <data>/apps/<account token>/:
 *   timestamp  the backup's timestamp as the phone sent it
 *   list       the TransferEntity records of the apps (package, name, sizes, icon) as the phone sent them
 * BackUp_ProgramList replaces the list; BackDown_ProgramList answers 204 (no list), 304 (the phone's timestamp is the
 * list's) or 200 with the list and its timestamp; Count_ProgramList answers 200 with the count in the page index.
 */
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

class AppListServer {

    static void register() {
        StandInServer.register("apps.cloudsvc.example", AppListServer::handle);
    }

    /** The account's folder of its recorded app list. */
    static File dir(String token) {
        return new File(new File(StandInServer.data, "apps"), String.valueOf(token));
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String token = null, stamp = null;
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        for (CheckServer.Field f : CheckServer.fields(StandInServer.body(ex))) {
            if (f.number == 1) { // headers: token 1, timestamp 4
                for (CheckServer.Field h : CheckServer.fields(f.bytes)) {
                    token = h.number == 1 ? new String(h.bytes, StandardCharsets.UTF_8) : token;
                    stamp = h.number == 4 ? new String(h.bytes, StandardCharsets.UTF_8) : stamp;
                }
            } else if (f.number == 2) { // add: the apps
                CheckServer.bytes(sent, 2 << 3 | 2, f.bytes);
            }
        }
        File dir = dir(token);
        File list = new File(dir, "list");
        File timestamp = new File(dir, "timestamp");
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        if (path.endsWith("/BackUp_ProgramList")) {
            dir.mkdirs();
            Files.write(list.toPath(), sent.toByteArray());
            Files.write(timestamp.toPath(), String.valueOf(stamp).getBytes(StandardCharsets.UTF_8));
            CheckServer.varint(header, 3 << 3, 200);
        } else if (path.endsWith("/BackDown_ProgramList")) {
            String saved = timestamp.exists() ? Files.readString(timestamp.toPath()) : null;
            CheckServer.varint(header, 3 << 3, saved == null ? 204 : saved.equals(stamp) ? 304 : 200);
            if (saved != null && !saved.equals(stamp)) {
                CheckServer.bytes(header, 4 << 3 | 2, saved.getBytes(StandardCharsets.UTF_8));
                response.write(Files.readAllBytes(list.toPath()));
            }
        } else if (path.endsWith("/Count_ProgramList")) {
            List<CheckServer.Field> apps = list.exists() ? CheckServer.fields(Files.readAllBytes(list.toPath()))
                    : List.of();
            CheckServer.varint(header, 3 << 3, 200);
            CheckServer.varint(header, 6 << 3, apps.size());
        } else {
            StandInServer.send(ex, 404, "text/plain", "no action " + path);
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CheckServer.bytes(out, 1 << 3 | 2, header.toByteArray());
        out.write(response.toByteArray());
        StandInServer.send(ex, 200, "application/x-protobuf", out.toByteArray());
    }
}

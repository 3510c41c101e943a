/*
 * Stand-in module of StandInServer for the account servers of the account popup: the avatar server
 * (avatar.cloudsvc.example, POST /GetUserImage, the body is the account token) and the capacity server
 * (storage.cloudsvc.example, POST /QueryCapacity?access_token=<account token>). Not the real servers: each
 * account's data is a folder <data>/account/<account token>/ holding
 *   photo   the account's picture (any image file), sent base64 as {"imageByte":..}; none: "default"
 *   quota   the account's space in bytes (none: 5 GiB)
 *   files/  the account's stored files; their sizes add up to the space used
 * An unknown account (no folder) gets 401 {"error_code":..,"error_msg":..}.
 */
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

class AccountServer {

    static void register() {
        StandInServer.register("avatar.cloudsvc.example", AccountServer::avatar);
        StandInServer.register("storage.cloudsvc.example", AccountServer::capacity);
    }

    /** The account's folder, or null after answering 401 when the server does not know the account. */
    private static File account(HttpExchange ex, String token) throws IOException {
        File dir = new File(new File(StandInServer.data, "account"), token.trim());
        if (token.trim().isEmpty() || !dir.isDirectory()) {
            StandInServer.send(ex, 401, "application/json", "{\"error_code\":110,\"error_msg\":\"unknown account\"}");
            return null;
        }
        return dir;
    }

    private static void avatar(HttpExchange ex) throws IOException {
        File dir = account(ex, new String(StandInServer.body(ex), StandardCharsets.UTF_8));
        if (dir == null) {
            return;
        }
        File photo = new File(dir, "photo");
        String image = photo.isFile() ? Base64.getEncoder().encodeToString(Files.readAllBytes(photo.toPath()))
                : "default";
        StandInServer.send(ex, 200, "application/json", "{\"imageByte\":\"" + image + "\"}");
    }

    private static void capacity(HttpExchange ex) throws IOException {
        String token = StandInServer.params(ex.getRequestURI().getRawQuery()).getOrDefault("access_token", "");
        File dir = account(ex, token);
        if (dir == null) {
            return;
        }
        File quota = new File(dir, "quota");
        String total = quota.isFile() ? Files.readString(quota.toPath()).trim() : String.valueOf(5L << 30);
        StandInServer.send(ex, 200, "application/json",
                "{\"quota\":\"" + total + "\",\"used\":\"" + StorageServer.size(new File(dir, "files")) + "\"}");
    }
}

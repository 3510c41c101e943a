/*
 * Stand-in for the one-key backup services of other apps on the phone (contacts, SMS, blacklist, call log and bookmarks
 * of com.nearme.sync, notes of com.nearme.note), which use the same service SDK (PriravelService). Not those apps: for
 * its item it copies the rows of the item's provider (a TableProvider a run registers) to a file of that app's data and
 * back, and writes the item's row through the SDK; it ends failed when the provider is missing. A backup first marks the
 * rows as synced, as those apps do (the columns the health check reads), and sends the messages, calls and blacklist
 * to the account's records on the stand-in check server (BackUp_Sms, BackUp_CallRecord, BackUp_BlackList).
 */
package com.nearme.standin;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.nearme.pim.model.DatagramProto.Transfer.Header;
import com.nearme.pim.model.DatagramProto.Transfer.Header.RequestType;
import com.nearme.pim.model.DatagramProto.Transfer.TransferEntity;
import com.nearme.pim.model.DatagramProto.Transfer.TransferRequest;
import com.oppo.service.account.AccountAgent;
import com.priravel.service.sdk.DBHelper;
import com.priravel.service.sdk.PriravelService;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemService extends PriravelService {

    /** The provider each item's app reads and writes, by the item's action. */
    public static final Map<String, Uri> PROVIDERS = new HashMap<String, Uri>();

    static {
        PROVIDERS.put("com.nearme.sync.contacts.OCLOUDSERVICE", Uri.parse("content://com.android.contacts/raw_contacts"));
        PROVIDERS.put("com.nearme.sync.sms.OCLOUDSERVICE", Uri.parse("content://sms"));
        PROVIDERS.put("com.nearme.sync.blacklist.OCLOUDSERVICE", Uri.parse("content://com.oppo.provider.blacklist/blacklist"));
        PROVIDERS.put("com.nearme.sync.calllog.OCLOUDSERVICE", Uri.parse("content://call_log/calls"));
        PROVIDERS.put("com.nearme.sync.bookmarks.OCLOUDSERVICE", Uri.parse("content://com.android.browser/bookmarks"));
        PROVIDERS.put("com.nearme.note.OCLOUDSERVICE", Uri.parse("content://com.nearme.note/notes"));
    }

    private String action;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        action = intent.getAction();
        return super.onStartCommand(intent, flags, startId);
    }

    /** The item's file in its app's data: /data/data/<package>/ocloud/<provider's table>.json. */
    private File file() {
        Uri uri = PROVIDERS.get(action);
        String app = action.startsWith("com.nearme.note") ? "com.nearme.note" : "com.nearme.sync";
        return new File("/data/data/" + app + "/ocloud/" + uri.getAuthority() + uri.getPath().replace('/', '_') + ".json");
    }

    @Override
    public void dobackup(Handler dataSyncHandler) {
        int state = DBHelper.STATE_FAILED;
        ContentResolver resolver = getContentResolver();
        Uri uri = PROVIDERS.get(action);
        try (Cursor probe = resolver.query(uri, null, "0", null, null)) {
            if (probe != null) {
                markSynced(resolver, uri);
                JSONArray rows = new JSONArray();
                try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
                    while (cursor.moveToNext()) {
                        JSONObject row = new JSONObject();
                        for (int i = 0; i < cursor.getColumnCount(); i++) {
                            row.put(cursor.getColumnName(i), cursor.getString(i));
                        }
                        rows.put(row);
                    }
                }
                file().getParentFile().mkdirs();
                Files.write(file().toPath(), rows.toString().getBytes("UTF-8"));
                state = upload(rows) ? DBHelper.STATE_SUCESSED : DBHelper.STATE_FAILED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DBHelper.writeFinishState(getContentResolver(), action, OP_TYPE_BACKUP, state, System.currentTimeMillis());
    }

    /** Marks the item's rows as synced, as its app does once they are sent. */
    private void markSynced(ContentResolver resolver, Uri uri) {
        ContentValues synced = new ContentValues();
        if (action.contains("contacts") || action.contains("note") || action.contains("bookmarks")) {
            resolver.delete(uri, "deleted = 1", null);
        }
        if (action.contains("contacts")) {
            synced.put("dirty", 0);
        } else if (action.contains("note")) {
            synced.put("state", 3);
            uri = Uri.parse("content://com.nearme.note/notes_attributes");
        } else if (action.contains("bookmarks")) {
            try (Cursor added = resolver.query(uri, new String[] { "_id" }, "sourceid IS NULL OR sourceid = ''",
                    null, null)) {
                while (added.moveToNext()) { // the server's id of a new bookmark
                    ContentValues sourceId = new ContentValues();
                    sourceId.put("sourceid", "bookmark-" + added.getLong(0));
                    resolver.update(ContentUris.withAppendedId(uri, added.getLong(0)), sourceId, null, null);
                }
            }
            synced.put("version", 1);
        }
        if (synced.size() > 0) {
            resolver.update(uri, synced, null, null);
        }
    }

    /** Sends the messages, calls or blacklist numbers to the account's records; true for the other items. */
    private boolean upload(JSONArray rows) throws Exception {
        String token = AccountAgent.getTokenByProvider(this, getPackageName());
        byte[] body;
        URL url;
        if (action.contains("sms")) {
            StringBuilder xml = new StringBuilder("<request><ukey>" + token + "</ukey>");
            for (int i = 0; i < rows.length(); i++) {
                xml.append("<sms><address>").append(rows.getJSONObject(i).optString("address")).append("</address><date>")
                        .append(rows.getJSONObject(i).optString("date")).append("</date></sms>");
            }
            body = xml.append("</request>").toString().getBytes("UTF-8");
            url = new URL("http://api.example/getapi/BackUp_Sms");
        } else if (action.contains("calllog") || action.contains("blacklist")) {
            TransferRequest.Builder request = TransferRequest.newBuilder()
                    .setHeaders(Header.newBuilder().setToken(token).setRequestType(RequestType.FULL));
            for (int i = 0; i < rows.length(); i++) {
                TransferEntity.Builder entity = TransferEntity.newBuilder()
                        .setNumber(rows.getJSONObject(i).optString("number"));
                request.addAdd(action.contains("calllog") ? entity.setDate(rows.getJSONObject(i).optString("date"))
                        : entity);
            }
            body = request.build().toByteArray();
            url = new URL(action.contains("calllog") ? "http://sync.example/getapi/BackUp_CallRecord"
                    : "https://i.pdata.nearme.com.cn/getapi/BackUp_BlackList");
        } else {
            return true;
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("Connection", "close"); // no kept-alive socket left for the JDK's cleaner thread
        connection.setDoOutput(true);
        connection.getOutputStream().write(body);
        int status = connection.getResponseCode();
        connection.disconnect();
        return status == 200;
    }

    @Override
    public void doRecovery(Handler dataSyncHandler) {
        int state = DBHelper.STATE_FAILED;
        ContentResolver resolver = getContentResolver();
        Uri uri = PROVIDERS.get(action);
        try (Cursor probe = resolver.query(uri, null, "0", null, null)) {
            if (probe != null) {
                JSONArray rows = new JSONArray(new String(Files.readAllBytes(file().toPath()), "UTF-8"));
                resolver.delete(uri, null, null);
                for (int i = 0; i < rows.length(); i++) {
                    ContentValues values = new ContentValues();
                    JSONObject row = rows.getJSONObject(i);
                    for (Iterator<String> keys = row.keys(); keys.hasNext();) {
                        String key = keys.next();
                        values.put(key, row.isNull(key) ? null : row.getString(key));
                    }
                    resolver.insert(uri, values);
                }
                state = DBHelper.STATE_SUCESSED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DBHelper.writeFinishState(getContentResolver(), action, OP_TYPE_RECOVERY, state, System.currentTimeMillis());
    }
}

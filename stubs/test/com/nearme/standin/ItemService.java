/*
 * Stand-in for the one-key backup services of other apps on the phone (contacts, SMS, blacklist, call log and bookmarks
 * of com.nearme.sync, notes of com.nearme.note), which use the same service SDK (PriravelService). Not those apps: for
 * its item it copies the rows of the item's provider (a TableProvider a run registers) to a file of that app's data and
 * back, and writes the item's row through the SDK; it ends failed when the provider is missing.
 */
package com.nearme.standin;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.priravel.service.sdk.DBHelper;
import com.priravel.service.sdk.PriravelService;

import java.io.File;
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
        try (Cursor cursor = getContentResolver().query(PROVIDERS.get(action), null, null, null, null)) {
            if (cursor != null) {
                JSONArray rows = new JSONArray();
                while (cursor.moveToNext()) {
                    JSONObject row = new JSONObject();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        row.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    rows.put(row);
                }
                file().getParentFile().mkdirs();
                Files.write(file().toPath(), rows.toString().getBytes("UTF-8"));
                state = DBHelper.STATE_SUCESSED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DBHelper.writeFinishState(getContentResolver(), action, OP_TYPE_BACKUP, state, System.currentTimeMillis());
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

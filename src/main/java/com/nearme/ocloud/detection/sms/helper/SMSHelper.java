/*
 * Loads stored text messages from the SMSConstants content URI into a map keyed by message id.
 * Each cursor row becomes an SMSEntity by matching column names. Any failure during the query or
 * the read is printed and swallowed, and the map keeps whatever rows were read before it.
 */
package com.nearme.ocloud.detection.sms.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.nearme.ocloud.detection.sms.modle.SMSEntity;
import com.nearme.ocloud.detection.sms.util.Utilities;

import java.util.HashMap;

public class SMSHelper {
    /**
     * Restricts the query to rows whose type column is 1, 2 or 4, so other rows are never read.
     */
    private static final String selection = "type = \"1\" or type = \"2\" or type = \"4\"";

    /**
     * Returns an empty map rather than null when the query yields no rows or fails.
     */
    public static HashMap<Integer, SMSEntity> getSMSMap(Context context) {
        HashMap<Integer, SMSEntity> SMSMap = new HashMap<Integer, SMSEntity>();
        Cursor cur = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            // A null projection asks for every column, which is why the loop below matches columns
            // by name rather than by index.
            cur = resolver.query(SMSConstants.CONTENT_URI, null, selection, null, null);
            // If query returns null, this call throws and the catch leaves the map empty.
            if (cur.moveToFirst()) {
                do {
                    SMSEntity smsEntity = new SMSEntity();
                    // Columns not named below are ignored, so extra provider columns do no harm.
                    for (int j = 0; j < cur.getColumnCount(); j++) {
                        if (cur.getColumnName(j).equals("_id")) {
                            smsEntity.setSmsID(Utilities.getInt(cur.getString(j)));
                        } else if (cur.getColumnName(j).equals("address")) {
                            smsEntity.setAddress(cur.getString(j));
                        } else if (cur.getColumnName(j).equals("date")) {
                            smsEntity.setDate(cur.getLong(j));
                        } else if (cur.getColumnName(j).equals("protocol")) {
                            smsEntity.setProtocol(cur.getString(j));
                        } else if (cur.getColumnName(j).equals("read")) {
                            smsEntity.setRead(Utilities.getInt(cur.getString(j)));
                        } else if (cur.getColumnName(j).equals("status")) {
                            smsEntity.setStatus(Utilities.getInt(cur.getString(j)));
                        } else if (cur.getColumnName(j).equals("type")) {
                            smsEntity.setType(Utilities.getInt(cur.getString(j)));
                        } else if (cur.getColumnName(j).equals("reply_path_present")) {
                            smsEntity.setReply_path_present(cur.getString(j));
                        } else if (cur.getColumnName(j).equals("body")) {
                            smsEntity.setBody(cur.getString(j));
                        }
                    }
                    // Rows that share an id overwrite each other, and the last one read is kept.
                    SMSMap.put(smsEntity.getSmsID(), smsEntity);
                } while (cur.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cur != null) {
                cur.close();
            }
        }
        return SMSMap;
    }


}

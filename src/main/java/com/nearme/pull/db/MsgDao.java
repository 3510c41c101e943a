/*
 * Records the ids of handled messages together with their end time in the pull database's message
 * table. saveMsg inserts or replaces by msg_id, existsMsgId and getMsgIds read the ids back, and
 * deleteExpired removes rows whose end time has passed.
 */
package com.nearme.pull.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.nearme.pull.service.PullMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 已下发的消息记录，到期后删除
 */
public class MsgDao {

    public static void saveMsg(Context context, PullMessage msg) {
        ContentValues values = new ContentValues();
        values.put("msg_id", msg.msgId);
        values.put("end_time", msg.endTime);
        // replace is INSERT OR REPLACE, and msg_id is the primary key, so saving the same id twice
        // leaves one row with the newer end_time.
        PullDb.get(context).replace(PullDb.TABLE_MSG, null, values);
    }

    public static boolean existsMsgId(Context context, int msgId) {
        return DatabaseUtils.queryNumEntries(PullDb.get(context), PullDb.TABLE_MSG,
                "msg_id=?", new String[] { String.valueOf(msgId) }) > 0;
    }

    /** 最近处理过的消息ID */
    public static List getMsgIds(Context context) {
        // Raw List filled with boxed Integer ids, in whatever order the query returns them.
        List result = new ArrayList();
        Cursor c = PullDb.get(context).query(PullDb.TABLE_MSG, new String[] { "msg_id" },
                null, null, null, null, null);
        while (c.moveToNext()) {
            result.add(c.getInt(0));
        }
        c.close();
        return result;
    }

    public static void deleteExpired(Context context) {
        // Compares against the current time in milliseconds; a row whose end_time equals the
        // current time is kept.
        PullDb.get(context).delete(PullDb.TABLE_MSG, "end_time<?",
                new String[] { String.valueOf(System.currentTimeMillis()) });
    }
}

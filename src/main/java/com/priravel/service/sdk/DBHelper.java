/*
 * Writes backup and restore status into a content provider table, where a row is picked by its
 * action column and holds type, state, percent and last-run times. Start, progress, finish and
 * failure writes are queued on one background thread, so callers never block and the writes reach
 * the provider in call order. Every write is an update, and a provider failure is printed and
 * dropped.
 */
package com.priravel.service.sdk;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DBHelper {

    /**
     * Every helper calls update on this URI with the selection action = ? bound to the caller's
     * action string, and none of them inserts rows.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.nearme.priravel.provider.ocloudprovider/backup_restore");

    public static final String KEY_ID = "_id";
    public static final String COLUMN_TYPE = "type";// 0:备份1:恢复
    public static final String COLUMN_STATE = "state";// 1:开始2:成功3:失败4:无需进行的5:app内部进行
    public static final String COLUMN_ACTION = "action";
    public static final String COLUMN_PERCENT = "percent";
    public static final String COLUMN_CREATETIME = "create_time";
    public static final String COLUMN_LASTBACKUPTIME = "last_backup_time";
    public static final String COLUMN_LASTRESTORETIME = "last_restore_time";

    /**
     * Values of the type column, equal to PriravelService's op types, so a service's op type is
     * stored unchanged.
     */
    public static final int TYPE_BACKUP = 0;
    public static final int TYPE_RECOVERY = 1;

    /**
     * Values of the state column; only STATE_SUCESSED also makes writeFinishState stamp a last-run
     * time.
     */
    public static final int STATE_WORKING = 1;
    public static final int STATE_SUCESSED = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_NO_NEED = 4;
    public static final int STATE_WORKING_BY_APP = 5;

    public static String[] projection = new String[] { KEY_ID };

    /** 状态写入按调用顺序执行，开始状态不会覆盖已写入的结束状态 */
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();

    /**
     * Resets the row to working with percent "0"; since the queue is single-threaded, any finish
     * or failure write queued after this call lands after it.
     */
    public static void writeStartState(final ContentResolver cr, final String actionArgs, final int opType) {
        WRITER.execute(new Runnable() {
            public void run() {
                try {
                    ContentValues valuse = new ContentValues();
                    valuse.put(COLUMN_TYPE, opType);
                    valuse.put(COLUMN_STATE, STATE_WORKING);
                    valuse.put(COLUMN_PERCENT, "0");
                    cr.update(CONTENT_URI, valuse, "action = ?", new String[] { actionArgs });
                } catch (Exception ex) {
                    // The failure is only printed, so the queue thread keeps serving later writes.
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Leaves percent untouched and runs the update at once on the caller's thread instead of
     * joining the queue.
     */
    public static void writeStartByAppState(final ContentResolver cr, final String actionArgs, final int opType) {
        try {
            ContentValues valuse = new ContentValues();
            valuse.put(COLUMN_TYPE, opType);
            valuse.put(COLUMN_STATE, STATE_WORKING_BY_APP);
            cr.update(CONTENT_URI, valuse, "action = ?", new String[] { actionArgs });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the percent column only, as the given string, the same form as the "0" written at
     * start.
     */
    public static void refreshProgress(final ContentResolver cr, final String actionArgs, final String percentage) {
        WRITER.execute(new Runnable() {
            public void run() {
                try {
                    ContentValues valuse = new ContentValues();
                    valuse.put(COLUMN_PERCENT, percentage);
                    cr.update(CONTENT_URI, valuse, "action = ?", new String[] { actionArgs });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Queues the end state; the timestamp goes to the backup column for TYPE_BACKUP and to the
     * restore column for any other type.
     */
    public static void writeFinishState(final ContentResolver cr, final String actionArgs, final int opType,
            final int state, final long timeStamp) {
        WRITER.execute(new Runnable() {
            public void run() {
                try {
                    ContentValues valuse = new ContentValues();
                    valuse.put(COLUMN_STATE, state);
                    // For example state 2 with opType 0 writes state 2 and last_backup_time, while
                    // state 3 writes the state alone and leaves both time columns as they were.
                    if (STATE_SUCESSED == state) {
                        if (opType == TYPE_BACKUP) {
                            valuse.put(COLUMN_LASTBACKUPTIME, timeStamp);
                        } else {
                            valuse.put(COLUMN_LASTRESTORETIME, timeStamp);
                        }
                    }
                    cr.update(CONTENT_URI, valuse, "action = ?", new String[] { actionArgs });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * Queues a bare STATE_FAILED, leaving type, percent and times as they were; only the action
     * string is needed.
     */
    public static void writeExceptionState(final ContentResolver cr, final String actionArgs) {
        WRITER.execute(new Runnable() {
            public void run() {
                try {
                    ContentValues valuse = new ContentValues();
                    valuse.put(COLUMN_STATE, STATE_FAILED);
                    cr.update(CONTENT_URI, valuse, "action = ?", new String[] { actionArgs });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}

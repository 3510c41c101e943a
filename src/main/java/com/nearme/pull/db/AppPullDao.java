/*
 * Reads and writes the per-package row of the pull database's app table. Every query goes through
 * read(), which returns the four COLUMNS values as a long array, or null when the package has no
 * row. The boolean helpers combine those values to decide whether a package must be registered,
 * unregistered or pulled again. saveRegister is the only method that inserts a row, so the other
 * writers change nothing until a row exists. removeUninstalled drops rows for packages the
 * PackageManager no longer knows.
 */
package com.nearme.pull.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 应用的注册与拉取状态：本地是否要注册(registered)、服务器分配的ID(app_id)、
 * 最近一次拉取的分组时间及其是否成功
 */
public class AppPullDao {

    /**
     * The order fixes the array indexes used below: 0 registered, 1 app_id, 2 group_time, 3
     * pull_success.
     */
    private static final String[] COLUMNS = { "registered", "app_id", "group_time", "pull_success" };

    /** 该应用的记录，无记录时为null */
    private static long[] read(Context context, String pkg) {
        long[] result = null;
        Cursor c = PullDb.get(context).query(PullDb.TABLE_APP, COLUMNS, "package=?",
                new String[] { pkg }, null, null, null);
        // package is the table's primary key, so at most one row can match and only the first is
        // read.
        if (c.moveToFirst()) {
            result = new long[] { c.getLong(0), c.getLong(1), c.getLong(2), c.getLong(3) };
        }
        c.close();
        return result;
    }

    /**
     * Matches by package only; with no row for pkg, nothing is written and nothing is inserted.
     */
    private static void update(Context context, String pkg, ContentValues values) {
        PullDb.get(context).update(PullDb.TABLE_APP, values, "package=?", new String[] { pkg });
    }

    public static boolean exists(Context context, String pkg) {
        return read(context, pkg) != null;
    }

    public static boolean isRegistered(Context context, String pkg) {
        long[] app = read(context, pkg);
        return (app != null) && (app[0] == 1);
    }

    public static int getAppId(Context context, String pkg) {
        long[] app = read(context, pkg);
        // A missing row also gives 0, which hasAppId treats the same as an id not yet assigned.
        return (app == null) ? 0 : (int) app[1];
    }

    public static boolean hasAppId(Context context, String pkg) {
        return getAppId(context, pkg) > 0;
    }

    /** 要注册但服务器还未分配ID */
    public static boolean needsRegister(Context context, String pkg) {
        // Each helper runs its own query, so this check reads the row twice.
        return isRegistered(context, pkg) && !hasAppId(context, pkg);
    }

    /** 已取消注册但服务器上仍有ID */
    public static boolean needsUnregister(Context context, String pkg) {
        // Example: registered 0 with app_id 57 gives true; registered 0 with app_id 0, or
        // registered 1, gives false.
        return exists(context, pkg) && !isRegistered(context, pkg) && hasAppId(context, pkg);
    }

    /**
     * Performs an insert or an update. package is put into the values so an insert creates the
     * key, and an existing row has registered and app_id overwritten while group_time and
     * pull_success are kept.
     */
    public static void saveRegister(Context context, String pkg, boolean registered, int appId) {
        ContentValues values = new ContentValues();
        values.put("package", pkg);
        values.put("registered", registered ? 1 : 0);
        values.put("app_id", appId);
        long[] app = read(context, pkg);
        if (app == null) {
            PullDb.get(context).insert(PullDb.TABLE_APP, null, values);
        } else {
            update(context, pkg, values);
        }
    }

    /**
     * Only the flag is cleared and app_id is kept, so needsUnregister turns true for this package
     * until clearAppId runs.
     */
    public static void clearRegister(Context context, String pkg) {
        ContentValues values = new ContentValues();
        values.put("registered", 0);
        update(context, pkg, values);
    }

    public static void saveAppId(Context context, String pkg, int appId) {
        ContentValues values = new ContentValues();
        values.put("app_id", appId);
        update(context, pkg, values);
    }

    /**
     * Keyed on app_id rather than package, so every row holding that id is reset to 0.
     */
    public static void clearAppId(Context context, int appId) {
        ContentValues values = new ContentValues();
        values.put("app_id", 0);
        PullDb.get(context).update(PullDb.TABLE_APP, values, "app_id=?",
                new String[] { String.valueOf(appId) });
    }

    /** 该分组时间内还没有成功拉取过 */
    public static boolean shouldPull(Context context, String pkg, long groupTime) {
        long[] app = read(context, pkg);
        // Example: a stored group_time of 1000 with pull_success 1 gives false for 1000 and true
        // for 2000; pull_success 0 gives true for either value.
        return (app == null) || (app[2] != groupTime) || (app[3] != 1);
    }

    public static void updatePullResult(Context context, String pkg, long groupTime, boolean success) {
        ContentValues values = new ContentValues();
        values.put("group_time", groupTime);
        values.put("pull_success", success ? 1 : 0);
        // Both columns are written together so shouldPull compares the success flag against the
        // group time it belongs to.
        update(context, pkg, values);
    }

    /** 删除已卸载应用的记录 */
    public static void removeUninstalled(Context context) {
        SQLiteDatabase db = PullDb.get(context);
        PackageManager pm = context.getPackageManager();
        Cursor c = db.query(PullDb.TABLE_APP, new String[] { "package" }, null, null, null, null, null);
        while (c.moveToNext()) {
            String pkg = c.getString(0);
            try {
                // Used only as an installed check: getPackageInfo throws NameNotFoundException for
                // a package that is not installed.
                pm.getPackageInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                db.delete(PullDb.TABLE_APP, "package=?", new String[] { pkg });
            }
        }
        c.close();
    }
}

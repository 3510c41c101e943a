/*
 * Builds, once at class load, the catalogue of items offered for one-tap backup and restore,
 * grouped into a data category and a system category. Parallel 2-D tables hold each item's intent
 * action, package name, display name and backup/restore hint string IDs, indexed [category][item].
 * FILTER_POSITION marks which cells are kept. The static block copies the kept cells into nested
 * lists, and the getters expose those lists so callers can walk categories and items by the same
 * pair of indexes across every list.
 */
package com.nearme.priravel.br.helper;

import com.nearme.priravel.R;

import java.util.ArrayList;
import java.util.List;

public class OneKeyProvider {
    /**
     * The system-category actions share this app's package prefix, and PACKAGE_NAME pairs them
     * with com.nearme.priravel. The data-category actions are paired with com.nearme.sync or
     * com.nearme.note.
     */
    public static final String ACTION_THEME = "com.nearme.priravel.br.THEME";

    public static final String ACTION_CALENDAR = "com.nearme.priravel.br.CALENDAR";

    public static final String ACTION_LAUNCHER = "com.nearme.priravel.br.LAUNCHER";

    public static final String ACTION_LOCKSCREEN = "com.nearme.priravel.br.LOCKSCREEN";

    public static final String ACTION_RINGTONE = "com.nearme.priravel.br.RINGTONE";

    public static final String ACTION_WIFI = "com.nearme.priravel.br.WIFI";

    public static final String ACTION_CONTACT = "com.nearme.sync.contacts.OCLOUDSERVICE";

    public static final String ACTION_SMS = "com.nearme.sync.sms.OCLOUDSERVICE";

    public static final String ACTION_NOTE = "com.nearme.note.OCLOUDSERVICE";

    public static final String ACTION_CALLLOG = "com.nearme.sync.calllog.OCLOUDSERVICE";

    public static final String ACTION_BOOKMARKS = "com.nearme.sync.bookmarks.OCLOUDSERVICE";

    public static final String ACTION_BLACKLIST = "com.nearme.sync.blacklist.OCLOUDSERVICE";

    /**
     * Row i of every table below belongs to category i, whose title is CATEGORY_TITLE[i]. All
     * tables must keep the same shape as FILTER_POSITION, or the static block reads past a row and
     * fails with ArrayIndexOutOfBoundsException.
     */
    private static final int[] CATEGORY_TITLE = {
            R.string.one_key_category_data, R.string.one_key_category_system
    };

    private static final String[][] ACTIONS = {
            {
                    ACTION_CONTACT, ACTION_SMS, ACTION_NOTE, ACTION_BLACKLIST,
                    ACTION_CALLLOG, ACTION_BOOKMARKS }, {
                    ACTION_THEME, ACTION_CALENDAR, ACTION_LAUNCHER, ACTION_LOCKSCREEN,
                    ACTION_RINGTONE, ACTION_WIFI
            }
    };

    private static final String[][] PACKAGE_NAME = {
            {
                    "com.nearme.sync", "com.nearme.sync", "com.nearme.note", "com.nearme.sync",
                    "com.nearme.sync", "com.nearme.sync"
            }, {
                    "com.nearme.priravel", "com.nearme.priravel", "com.nearme.priravel", "com.nearme.priravel",
                    "com.nearme.priravel", "com.nearme.priravel"
            }
    };

    private static final int[][] APP_NAME_IDS = {
            {
                    R.string.one_key_contact, R.string.one_key_sms, R.string.one_key_note,
                    R.string.one_key_blacklist, R.string.one_key_calllog,
                    R.string.one_key_bookmarks
            }, {
                R.string.one_key_theme, R.string.one_key_calendar, R.string.one_key_launcher,
                R.string.one_key_lockscreen, R.string.one_key_ring, R.string.one_key_wifi
            }
    };

    private static final int[][] BACKUP_HINT_IDS = {
            {
                    R.string.backup_hint_contact, R.string.backup_hint_sms, R.string.backup_hint_note,
                    R.string.backup_hint_blacklist, R.string.backup_hint_calllog,
                    R.string.backup_hint_bookmarks
            }, {
                    R.string.backup_hint_theme, R.string.backup_hint_calendar,
                    R.string.backup_hint_launcher, R.string.backup_hint_lockscreen,
                    R.string.backup_hint_ring, R.string.backup_hint_wifi
            }
    };

    private static final int[][] RECOVER_HINT_IDS = {
            {
                    R.string.recover_hint_contact, R.string.recover_hint_sms, R.string.recover_hint_notes,
                    R.string.recover_hint_blacklist, R.string.recover_hint_calllog,
                    R.string.recover_hint_bookmarks
            }, {
                    R.string.recover_hint_theme, R.string.recover_hint_calendar,
                    R.string.recover_hint_launcher, R.string.recover_hint_lockscreen,
                    R.string.recover_hint_ring, R.string.recover_hint_wifi
            }
    };

    /**
     * 1 keeps the item and 0 drops it from every exposed list. With these values the data row
     * keeps all six items and the system row keeps five. Position [1][1], the calendar entry, is
     * dropped, so the system lists read theme, launcher, lockscreen, ringtone, wifi.
     */
    private static final int[][] FILTER_POSITION = {
            {
                    1, 1, 1, 1, 1, 1
            }, {
                1, 0, 1, 1, 1, 1
            }
    };

    /**
     * The outer index is the category position after filtering. A category with no kept items is
     * absent, so these indexes can differ from the table row numbers.
     */
    private static List<Integer> mCategoryTitleIds = new ArrayList<Integer>();

    private static List<List<String>> mActions = new ArrayList<List<String>>();

    private static List<List<String>> mPackageNames = new ArrayList<List<String>>();

    private static List<List<Integer>> mAppNameIds = new ArrayList<List<Integer>>();

    private static List<List<Integer>> mBackupHintIds = new ArrayList<List<Integer>>();

    private static List<List<Integer>> mRecoverHintIds = new ArrayList<List<Integer>>();

    /**
     * Returns the live list, not a copy, so changes made by one caller are seen by every other
     * caller.
     */
    public static List<Integer> getCategoryTitleIds() {
        return mCategoryTitleIds;
    }

    public static List<List<String>> getActions() {
        return mActions;
    }

    public static List<List<String>> getPackageNames() {
        return mPackageNames;
    }

    public static List<List<Integer>> getAppNameIds() {
        return mAppNameIds;
    }

    public static List<List<Integer>> getBackupHintIds() {
        return mBackupHintIds;
    }

    public static List<List<Integer>> getRecoverHintIds() {
        return mRecoverHintIds;
    }

    static {
        mCategoryTitleIds.clear();
        mActions.clear();
        mPackageNames.clear();
        mAppNameIds.clear();
        mBackupHintIds.clear();
        mRecoverHintIds.clear();
        // Runs once when the class is initialised. For each category, the kept cells are collected
        // in column order into fresh lists, so at any position k the action, package, name and
        // both hints refer to the same item.
        for (int i = 0; i < FILTER_POSITION.length; i++) {
            boolean isHasTitle = false;
            List<String> actions = new ArrayList<String>();
            List<String> packageNames = new ArrayList<String>();
            List<Integer> appNameIds = new ArrayList<Integer>();
            List<Integer> backupHintIds = new ArrayList<Integer>();
            List<Integer> recoverHintIds = new ArrayList<Integer>();
            for (int j = 0; j < FILTER_POSITION[i].length; j++) {
                if (FILTER_POSITION[i][j] == 1) {
                    isHasTitle = true;
                    actions.add(ACTIONS[i][j]);
                    packageNames.add(PACKAGE_NAME[i][j]);
                    appNameIds.add(APP_NAME_IDS[i][j]);
                    backupHintIds.add(BACKUP_HINT_IDS[i][j]);
                    recoverHintIds.add(RECOVER_HINT_IDS[i][j]);
                }
            }

            // A category is added only if at least one cell was kept. Adding the title and all
            // lists together keeps the six outer lists the same length and aligned.
            if (isHasTitle) {
                mCategoryTitleIds.add(CATEGORY_TITLE[i]);
                mActions.add(actions);
                mPackageNames.add(packageNames);
                mAppNameIds.add(appNameIds);
                mBackupHintIds.add(backupHintIds);
                mRecoverHintIds.add(recoverHintIds);
            }
        }

    }

}

package com.nearme.ocloud.detection.bookmarks.helper;

import android.net.Uri;

public class BookmarksUtil {

    public static final String AUTHORITY = "com.android.browser";
    private static final String PATH = "bookmarks";

    private static final String SCHEME = "content";

    private static final String NEARME_BACK_UP_FLAG = "NearMeSync-";
    public static final String BOOKMARK_ID = "_id";
    public static final String BOOKMARK_TITLE = "title";
    public static final String BOOKMARK_URL = "url";

    public static final String BOOKMARK_SOURCE_ID = "sourceid";

    private static final String QUERY_PARAMETER_KEY = "show_deleted";
    private static final String QUERY_PARAMETER_VALUE = "1";
    public static final String BOOKMARK_VERSION = "version";

    public static final String BOOKMARK_DELETED = "deleted";

    public static final String BOOKMARK_FOLDER = "folder";
    /**
     * These codes are set on BookmarkModel by BookMarksHelper, which uses -1 for rows it drops. No
     * code here may therefore be -1.
     */
    public static final int TYPE_UPDATE_BOOKMARK = 1;
    public static final int TYPE_ADD_BOOKMARK = 0;


    public static final int TYPE_DEL_BOOKMARK = 2;
    private static final String CALLER_IS_SYNCADAPTER = "caller_is_syncadapter";

    public static Uri getDeletedBookmarksUri() {
        Uri parseUri = new Uri.Builder().authority(AUTHORITY).scheme(SCHEME).appendEncodedPath(PATH)
                .appendQueryParameter(QUERY_PARAMETER_KEY, QUERY_PARAMETER_VALUE).build();
        return parseUri;
    }

    public static Uri getDoSynDeleteBookmarksUri() {
        Uri parseUri = getDeletedBookmarksUri();
        Uri.Builder builder = parseUri.buildUpon();
        builder.appendQueryParameter(CALLER_IS_SYNCADAPTER, "true");
        parseUri = builder.build();
        return parseUri;
    }

    public static String getSyncFlag(int id) {
        StringBuilder builder = new StringBuilder().append(NEARME_BACK_UP_FLAG).append(id);
        String hashFlag = builder.toString();
        return hashFlag;
    }
}

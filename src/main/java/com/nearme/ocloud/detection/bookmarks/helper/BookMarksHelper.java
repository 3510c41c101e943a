/*
 * Reads the browser's bookmarks table through the ContentResolver and turns rows into
 * BookmarkModel lists. Both queries use the URI from BookmarksUtil.getDeletedBookmarksUri and
 * match only rows whose folder column is 0. queryAllIncrementBookmarks sorts rows into add, update
 * and delete types and drops the rest. getAllBookmarksKeys returns the title and URL of each row
 * not flagged deleted. Each method returns null when the query yields no cursor or no rows, and
 * each closes its cursor in a finally block.
 */
package com.nearme.ocloud.detection.bookmarks.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.nearme.ocloud.detection.bookmarks.modle.BookmarkModel;

import java.util.LinkedList;

public class BookMarksHelper {

    /**
     * Builds a list of rows typed with BookmarksUtil's TYPE_ codes. Id, title and URL are copied
     * into each item. The deleted, version and sourceid columns are read only to choose the type.
     */
    public static LinkedList<BookmarkModel> queryAllIncrementBookmarks(Context context) {
        LinkedList<BookmarkModel> newSmsList = null;

        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        String[] projection =
                new String[] {BookmarksUtil.BOOKMARK_ID, BookmarksUtil.BOOKMARK_TITLE,
                        BookmarksUtil.BOOKMARK_URL, BookmarksUtil.BOOKMARK_DELETED,
                        BookmarksUtil.BOOKMARK_VERSION, BookmarksUtil.BOOKMARK_SOURCE_ID};
        // This URI adds show_deleted=1; the deleted == 1 branch below relies on flagged rows being
        // returned by this query.
        Uri uri = BookmarksUtil.getDeletedBookmarksUri();
        String selection = BookmarksUtil.BOOKMARK_FOLDER + "    = ?";
        // The folder value is bound as the string "0" through selectionArgs rather than
        // concatenated into the selection.
        String[] selectionArgs = new String[] {"0"};
        try {
            cursor = cr.query(uri, projection, selection, selectionArgs, null);
            // The list is created only after moveToFirst succeeds, so an empty result returns null
            // rather than an empty list.
            if (cursor != null && cursor.moveToFirst()) {
                newSmsList = new LinkedList<BookmarkModel>();
                do {
                    BookmarkModel item = new BookmarkModel();

                    int id = cursor.getInt((cursor.getColumnIndex(BookmarksUtil.BOOKMARK_ID)));
                    item.setId(id);

                    String title = cursor.getString(cursor.getColumnIndex(BookmarksUtil.BOOKMARK_TITLE));
                    item.setTitle(title);

                    String url = cursor.getString(cursor.getColumnIndex(BookmarksUtil.BOOKMARK_URL));
                    item.setUrl(url);

                    int deleted = cursor.getInt((cursor.getColumnIndex(BookmarksUtil.BOOKMARK_DELETED)));
                    int version = cursor.getInt((cursor.getColumnIndex(BookmarksUtil.BOOKMARK_VERSION)));
                    String sourceId = cursor.getString(cursor.getColumnIndex(BookmarksUtil.BOOKMARK_SOURCE_ID));
                    // Classify the row as deleted, added or updated since the last sync; others are skipped
                    if ((!TextUtils.isEmpty(sourceId)) && (1 == deleted)) {
                        item.setType(BookmarksUtil.TYPE_DEL_BOOKMARK);
                    } else if (TextUtils.isEmpty(sourceId) && (deleted == 0)) {
                        item.setType(BookmarksUtil.TYPE_ADD_BOOKMARK);
                    } else if ((!TextUtils.isEmpty(sourceId)) && (deleted == 0) && (version > 1)) {
                        item.setType(BookmarksUtil.TYPE_UPDATE_BOOKMARK);
                    } else {
                        // Some rows match none of the three cases, for example a row with a source
                        // id, deleted 0 and version 1, or a row with no source id and deleted 1.
                        // Such rows get -1 and are left out. If every row is left out, the result
                        // is an empty list, not null.
                        item.setType(-1);
                    }
                    if (-1 != item.getType()) {
                        newSmsList.add(item);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // An exception thrown partway through the loop is only printed. Any list built so far,
            // possibly partial, is still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return newSmsList;
    }

    /**
     * Each returned model has only title and URL set; its other fields keep their defaults. Rows
     * need both folder 0 and deleted 0.
     */
    public static LinkedList<BookmarkModel> getAllBookmarksKeys(Context context) {
        LinkedList<BookmarkModel> bookmarks = null;

        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        String[] projection = new String[] {BookmarksUtil.BOOKMARK_TITLE, BookmarksUtil.BOOKMARK_URL};
        Uri uri = BookmarksUtil.getDeletedBookmarksUri();
        String selection = BookmarksUtil.BOOKMARK_FOLDER + "    =  ? and " + BookmarksUtil.BOOKMARK_DELETED + " = ?";
        String[] selectionArgs = new String[] {"0", "0"};
        try {
            cursor = cr.query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                bookmarks = new LinkedList<BookmarkModel>();
                do {
                    BookmarkModel bookmarkDto = new BookmarkModel();
                    String title = cursor.getString(cursor.getColumnIndex(BookmarksUtil.BOOKMARK_TITLE));
                    bookmarkDto.setTitle(title);
                    String url = cursor.getString(cursor.getColumnIndex(BookmarksUtil.BOOKMARK_URL));
                    bookmarkDto.setUrl(url);
                    bookmarks.add(bookmarkDto);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bookmarks;
    }
}

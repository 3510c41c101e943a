/*
 * Reads every blacklisted number from the blacklist content provider into a list of BlackList
 * entries, one entry per row.
 */
package com.nearme.ocloud.detection.blacklist.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.nearme.ocloud.detection.blacklist.modle.BlackList;

import java.util.ArrayList;
import java.util.List;

public class BlacklistHelper {

	private static final Uri mBlacklistUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
			.authority("com.oppo.provider.blacklist").path("blacklist").build();

	public static List<BlackList> readAllBRBlackList(Context context) {
		List<BlackList> mList = new ArrayList<BlackList>();
		// A null context gives an empty list rather than null, and so does a null cursor.
		if (context == null) {
			return mList;
		}
		// 1 获取ContentResolver
		ContentResolver resolver = context.getContentResolver();
		// Only the number column is requested, with no filter and no sort order, so rows come back
		// in the provider's default order.
		String[] projection = new String[] { "number" };
		String selection = null;
		String[] selectionArgs = null;
		String sortOrder = null;
		// 2 查询语句
		Cursor cursor = resolver.query(mBlacklistUri, projection, selection, selectionArgs, sortOrder);
		if (cursor != null) {
			// 3 获得结果
			if (cursor.getCount() != 0) {
				// Placing the cursor before the first row lets the moveToNext loop visit each row,
				// starting with the first.
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					BlackList entry = new BlackList();
					entry.number = cursor.getString(cursor.getColumnIndexOrThrow("number"));
					mList.add(entry);
				}
			}
			cursor.close();
		}
		return mList;

	}

}

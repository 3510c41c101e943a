/*
 * Keeps the access token, refresh token, user name and token expiry time in one private
 * preferences file named "global". Each setter skips a null context and writes with commit, which
 * persists synchronously. The getters need a non-null context and return "" or 0 when a key is
 * absent.
 */
package com.nearme.cs.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceUtil {
	private static final String P_ACCESS_TOKEN = "access_token";
	private static final String P_REFRESH_TOKEN = "refresh_token";
	private static final String P_LAST_SNAPSHOT = "last_snapshot";
	private static final String P_USER_NAME = "user_name";
	private static final String GLOBAL_PREFERENCES = "global";
	
	private PreferenceUtil() {
		
	}

	public static void setToken(Context context, String accessToken) {
		if (context != null) {
			getSharedPreferences(context).edit().putString(P_ACCESS_TOKEN, accessToken).commit();
		}
	}
	
	public static String getToken(Context context) {
		return getSharedPreferences(context).getString(P_ACCESS_TOKEN, "");
	}
	
	public static void setRefreshToken(Context context, String refreshToken) {
		if (context != null) {
			getSharedPreferences(context).edit().putString(P_REFRESH_TOKEN, refreshToken).commit();
		}
	}
	
	public static String getRefreshToken(Context context) {
		return getSharedPreferences(context).getString(P_REFRESH_TOKEN, "");
	}
	
	public static void setUserName(Context context, String userName) {
		if (context != null) {
			getSharedPreferences(context).edit().putString(P_USER_NAME, userName).commit();
		}
	}
	
	public static String getUserName(Context context) {
		return getSharedPreferences(context).getString(P_USER_NAME, "");
	}
	
	/**
	 * @param context
	 * @param lastSnapshot 新的token过期时间，单位毫秒
	 */
	public static void setSnapshot(Context context, Long lastSnapshot) {
		if (context != null) {
			// A null Long here would throw when it is unboxed for putLong.
			getSharedPreferences(context).edit().putLong(P_LAST_SNAPSHOT, lastSnapshot).commit();
		}
	}
	
	/**
	 * This returns 0 when nothing has been stored, which isTokenExpired treats as expired.
	 */
	private static Long getSnapshot(Context context) {
		return getSharedPreferences(context).getLong(P_LAST_SNAPSHOT, 0);
	}
	
	public static boolean isTokenExpired(Context context) {
		boolean rst = false;
		Long lastSnapshot = getSnapshot(context);
		
		// A missing or non-positive expiry time counts as expired without reading the clock.
		if (0 >= lastSnapshot) {
			rst = true;
		}
		
		if (!rst) {
			long dateelta = System.currentTimeMillis();
			dateelta = dateelta - lastSnapshot;
			// The stored value is the expiry instant, so the token is expired once the current
			// time passes it; for example, a value of 1000 read at time 1500 gives 500 > 0, which
			// is expired, while a reading taken exactly at 1000 is not.
			if (dateelta > 0) {
				rst = true;
			}
		}
		return rst;
	}
	
	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(GLOBAL_PREFERENCES, Context.MODE_PRIVATE);
	}
}

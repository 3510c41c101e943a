/*
 * True for null or zero length; a string of spaces counts as non-empty.
 */
package com.baidu.pcs.common;

public final class StringUtil {

	private StringUtil() {
	}

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}
}

/*
 * Hashes a string with MD5 and renders the digest as lowercase hex.
 */
package com.baidu.pcs;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class BaiduPCSUtil {

	private static final String TAG = "PCSUtil";

	private static final char[] hexChar = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static String md5String(String md5out) {
		String md5string = "";
		// Null or empty input returns "" without hashing; a failed digest also returns "".
		if (TextUtils.isEmpty(md5out)) {
			return md5string;
		} else {
			try {
				MessageDigest mdTemp = MessageDigest.getInstance("MD5");
				// getBytes uses the platform default charset.
				mdTemp.update(md5out.getBytes()); // 输入待计算的字节
				md5string = byte2HexString(mdTemp.digest()); // 使用编码函数抓这个byte数字转成字符串
			} catch (NoSuchAlgorithmException e) {
				BaiduPCSLog.e(TAG, e.getMessage());
			} catch (NullPointerException e) {
				BaiduPCSLog.e(TAG, e.getMessage());
			}
		}
		return md5string;
	}

	public static String byte2HexString(byte[] b) {
		if (b != null) {
			StringBuilder sb = new StringBuilder(b.length * 2);

			for (byte c : b) {
				// Masking drops sign extension, e.g. byte 0xAB gives 'a' then 'b'; a 16-byte
				// digest yields 32 characters.
				sb.append(hexChar[(c & 0xf0) >>> 4]);
				sb.append(hexChar[c & 0xf]);
			}
			return sb.toString();

		}

		return "";
	}
}

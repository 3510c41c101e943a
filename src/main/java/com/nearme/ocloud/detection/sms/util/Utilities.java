/*
 * Provides stateless static helpers used across the app: lenient text-to-number parsing with
 * fallbacks, UTF-8 conversion, version comparison, readable byte sizes, MD5 hex digests, package
 * install, uninstall and kill requests, badge bitmap drawing, ContentValues building, and decoding
 * response bodies that may be gzip-compressed. The only shared state is the HEXADECIMAL table,
 * which only encode uses. Many helpers build on one another. All getInt overloads funnel into the
 * radix version. getBoolean and compareVersion build on getInt. getMD5(File) hands its digest to
 * encode. getContentValues combines the two setters.
 */
package com.nearme.ocloud.detection.sms.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Some public utilities
 * 
 */
public class Utilities {
	/**
	 * Escape special Character for URL Segments
	 * 
	 * @param src
	 * @return
	 */
	public static String escapeSpecialCharForUrlSegments(String src) {
		// Only space, brackets and pipe are percent-encoded, and every other character passes
		// through unchanged, so "a b|c" becomes "a%20b%7Cc"; src must be non-null.
		String result = src.replace(" ", "%20");
		result = result.replace("[", "%5B");
		result = result.replace("]", "%5D");
		result = result.replace("|", "%7C");
		return result;
	}

	/**
	 * Returns the UTF-8 representation of the string. Returns an empty byte
	 * array if the string is null or if there's a problem encoding the string.
	 * 
	 * @param string
	 *            the string to encode
	 * @return the UTF-8 representation of the string
	 */
	public static byte[] getUTF8Bytes(String string) {
		// Null maps to an empty array rather than null, so callers can read length without a
		// check.
		if (string == null) {
			return new byte[0];
		}

		try {
			return string.getBytes("UTF-8");
		} catch (UnsupportedEncodingException uee) {
			// fall back to DataOutputStream's UTF encoding, dropping its two-byte length prefix
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bos);
				dos.writeUTF(string);
				byte[] jdata = bos.toByteArray();
				bos.close();
				dos.close();
				// writeUTF emits modified UTF-8, so in this path NUL and supplementary characters
				// are encoded differently from standard UTF-8.
				byte[] bs = new byte[jdata.length - 2];
				System.arraycopy(jdata, 2, bs, 0, bs.length);
				return bs;
			} catch (IOException e) {
				return new byte[0];
			}
		}
	}

	public static String getUTF8String(byte[] b) {
		// Both overloads return "" rather than null, both for null input and for a failed decode.
		return b == null ? "" : getUTF8String(b, 0, b.length);
	}

	public static String getUTF8String(byte[] b, int offset, int length) {
		String s = "";
		try {
			s = b == null ? "" : new String(b, offset, length, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return s;
	}

	public static int getInt(int radix, String str, int defInt) {
		int ret = defInt;
		long value = defInt;
		if (str != null) {
			try {
				// Text is trimmed and parsed as a long, then narrowed by the cast, so
				// out-of-int-range input wraps: radix 16 with "ffffffff" gives -1. Any parse
				// failure keeps defInt.
				value = Long.parseLong(str.trim(), radix);
				ret = (int) value;
			} catch (NumberFormatException e) {
			}
		}
		return ret;
	}

	public static int getInt(int radix, String str) {
		return getInt(radix, str, 0);
	}

	public static int getInt(String str, int defInt) {
		return getInt(10, str, defInt);
	}

	/**
	 * Null or unparsable text yields 0; getDouble and getLong below follow the same rule.
	 */
	public static float getFloat(String str) {
		float value = 0;
		if (str != null) {
			try {
				value = Float.parseFloat(str.trim());
			} catch (NumberFormatException e) {
			}
		}
		return value;
	}

	public static double getDouble(String str) {
		double value = 0;
		if (str != null) {
			try {
				value = Double.parseDouble(str.trim());
			} catch (NumberFormatException e) {
			}
		}
		return value;
	}

	public static boolean getBoolean(String str) {
		// Any nonzero decimal integer is true: "1" and " -3 " give true, while "0", "abc" and null
		// give false.
		return (getInt(str) != 0);
	}

	public static int getInt(String str) {
		return getInt(str, 0);
	}

	public static long getLong(String str) {
		long value = 0;
		if (str != null) {
			try {
				value = Long.parseLong(str.trim());
			} catch (NumberFormatException e) {
			}
		}
		return value;
	}

	/**
	 * Segments are compared numerically, and non-numeric ones read as 0. The first nonzero
	 * difference is returned, else the segment-count difference, so "1.10" vs "1.9" gives 1 and
	 * "1.2" vs "1.2.0" gives -1. Both arguments must be non-null.
	 */
	public static int compareVersion(String v1, String v2) {
		String[] s1 = v1.split("\\.");
		String[] s2 = v2.split("\\.");
		int length1 = s1.length;
		int length2 = s2.length;
		int diff = 0;

		for (int i = 0; i < length1 && i < length2; i++) {
			diff = getInt(s1[i]) - getInt(s2[i]);
			if (diff != 0) {
				return diff;
			}
		}
		return length1 - length2;
	}

	/**
	 * Get size String from a long value.
	 * 
	 * @param size
	 * @return
	 */
	public static String getSizeString(long size) {
		// Thresholds are 1024, 1024² and 1024³, with up to two decimals and trailing zeros
		// dropped: 1536 gives "1.5KB" and 1048576 gives "1MB".
		String str = "";
		if (size < 1024) {
			str = String.valueOf(size) + "B";
		} else if (size < 1048576) {
			float kbSize = size / 1024.0F;
			DecimalFormat df = new DecimalFormat("###0.##");
			str = df.format(kbSize) + "KB";
		} else if (size < 1073741824) {
			float mbSize = size / (1024.0F * 1024.0F);
			DecimalFormat df = new DecimalFormat("###0.##");
			str = df.format(mbSize) + "MB";
		} else {
			float gbSize = size / (1024.0F * 1024.0F * 1024.0F);
			DecimalFormat df = new DecimalFormat("#######0.##");
			str = df.format(gbSize) + "GB";
		}
		return str;
	}
	/**
	 * check whether package is installed or not
	 */
	public static boolean isInstalled(Context context, String pkgName) {
		PackageManager packageManager = context.getPackageManager();
		// Scans every installed package, comparing names ignoring case, and stops at the first
		// match.
		List<PackageInfo> info = packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES);
		for (PackageInfo pInfo : info) {
			if (pkgName.equalsIgnoreCase(pInfo.packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return Android MODEL
	 */
	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * Runs ps, takes the first output line containing this app's package name and uses its second
	 * whitespace-separated token as the process id. It then sends signal 15 (SIGTERM). IOException
	 * is only logged.
	 */
	public static void killProcess(Context mAct) {
		String packageName = mAct.getPackageName();
		Process p = null;
		int count = 0;
		String inline = "";
		String processId = "";
		try {
			Runtime r = Runtime.getRuntime();
			p = r.exec("ps");
			BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
			while ((inline = br.readLine()) != null) {
				if (inline.contains(packageName)) {
					break;
				}
			}
			br.close();

			StringTokenizer processInfoTokenizer = new StringTokenizer(inline);
			while (processInfoTokenizer.hasMoreTokens()) {
				count++;
				processId = processInfoTokenizer.nextToken();
				if (count == 2) {
					break;
				}
			}
			r.exec("kill -15 " + processId);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	public static void installByService(Context context, String fileToInstall, int pid){
		Intent i = new Intent();
		i.setAction("com.oppo.install.installpackage");
		i.addCategory("android.intent.category.DEFAULT");
		i.setData(Uri.parse("file://" + fileToInstall));
		i.putExtra("PID", pid);
		context.sendBroadcast(i);
	}
	
	   /**
     * 卸载普通APK
     * 
     * @param context
     * @param pkgName包名
     */
    public static void uninstallAPK(Context context, String pkgName) {
        Uri packageURI = Uri.parse("package:" + pkgName);
        // ACTION_DELETE with a package: URI asks the system to uninstall pkgName. The context is
        // cast to ContextWrapper, so any other kind throws ClassCastException.
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        ((ContextWrapper)context).startActivity(uninstallIntent);
    }

	/**
	 * The whole file is buffered in memory before hashing, so memory grows with file size. Any
	 * exception is logged and "" returned.
	 */
	public static String getMD5(File file) {
		String md5Str = "";
		BufferedInputStream bi = null;
		try {
			FileInputStream fs = new FileInputStream(file);
			bi = new BufferedInputStream(fs);

			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int length = 0;
			while ((length = bi.read(b, 0, b.length)) != -1) {
				bo.write(b, 0, length);
			}
			bo.close();
			MessageDigest md5 = MessageDigest
					.getInstance("MD5");
			byte[] md5Bytes = md5.digest(bo.toByteArray());
			// The MD5 digest is always 16 bytes, so encode yields 32 lowercase hex characters
			// here.
			md5Str = encode(md5Bytes);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bi != null) {
				try {
					bi.close();
				} catch (IOException e) {
				}
			}
		}
		return md5Str;
	}

	/**
	 * Used building output as Hex
	 */
	private static final char[] HEXADECIMAL = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Converts a 16-byte digest to lowercase hex; returns null for any other length.
	 */
	public static String encode(byte[] binaryData) {
		if (binaryData.length != 16)
			return null;
		char[] buffer = new char[32];
		for (int i = 0; i < 16; i++) {
			// Masking stops negative bytes from sign-extending, and the high nibble is written
			// first, so byte 0xA7 becomes "a7".
			int low = (int) (binaryData[i] & 0x0f);
			int high = (int) ((binaryData[i] & 0xf0) >> 4);
			buffer[i * 2] = HEXADECIMAL[high];
			buffer[i * 2 + 1] = HEXADECIMAL[low];
		}
		return new String(buffer);
	}

	public static String getMD5(byte[] body) {
		String md5Str = "";
		try {
			MessageDigest md5 = MessageDigest
					.getInstance("MD5");
			byte[] md5Bytes = md5.digest(body); // get MD5 bytes
			StringBuffer hexValue = new StringBuffer();

			for (int m = 0; m < md5Bytes.length; m++) {
				// The mask keeps the byte unsigned, e.g. -1 becomes 255 and prints "ff", and a
				// padded 5 prints "05", so every byte spans two characters.
				int val = ((int) md5Bytes[m]) & 0xff;
				if (val < 16) // if missing hex, need to put leading zero
					hexValue.append("0");
				hexValue.append(Integer.toHexString(val));
			}
			md5Str = hexValue.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5Str;
	}

	public static Bitmap getNumBitmap(int num) {
		// Draws a 30x30 badge: a translucent red filled circle of radius 14 and a white outline of
		// radius 15, both centred at (15,15).
		Bitmap b = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		Paint p = new Paint(Paint.DITHER_FLAG);
		p.setAntiAlias(true);
		p.setARGB(155, 255, 0, 0);
		p.setStyle(Paint.Style.FILL);
		canvas.drawCircle(15, 15, 14, p);
		p.setARGB(155, 255, 255, 255);
		p.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(15, 15, 15, p);
		p.setARGB(155, 255, 255, 255);

		p.setTextSize(18);
		// The x value centres the measured text width; 20 is the text baseline, not its top.
		canvas.drawText(String.valueOf(num),
				(30 - p.measureText(String.valueOf(num))) / 2, 20, p);
		return b;
	}

	/**
	 * Null content is ignored; the value goes under key "positionInfo", and setHighLight below
	 * uses "highLight".
	 */
	public static void setPositionInfo(ContentValues content, int key) {
		if (content != null) {
			content.put("positionInfo", key);
		}
	}
	
	
	public static void setHighLight(ContentValues content, int key) {
		if (content != null) {
			content.put("highLight", key);
		}
	}
	
	/**
	 * Returns a new ContentValues holding both keys.
	 */
	public static ContentValues getContentValues(int positionKey, int highLightKey) {
		ContentValues content = new ContentValues();
		setPositionInfo(content, positionKey);
		setHighLight(content, highLightKey);
		return content;
	}
	
	 private static boolean checkGzipType(byte[] source) {
			// Only the two-byte gzip magic at the start is checked; input shorter than two bytes
			// counts as not gzip.
			byte[] GZIP_PREFIX = new byte[] { (byte) 0x1f, (byte) 0x8b };
			if (source.length >= GZIP_PREFIX.length) {
				for (int i = 0; i < GZIP_PREFIX.length; i++) {
					if (source[i] != GZIP_PREFIX[i])
						return false;
				}
				return true;
			}
			return false;
		}
	    
	    /**
	     * Gzip bodies go through GzipUtil.uncompress and all others are read as UTF-8. The result
	     * is null if either step throws.
	     */
	    public static String getStringBody(byte[] source) {
	    	String result = null;
	    	if (checkGzipType(source)) {
	    		try {
					result = GzipUtil.uncompress(source);
				} catch (IOException e) {
					e.printStackTrace();
				}
	    	} else {
	    		try {
					result = new String(source, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
	    	}
	    	return result;
	    }
}

/*
 * Static helpers for the upgrade code: storage paths under an app directory read from preferences,
 * parsing XML replies and reading nodes from them, lenient number parsing, device and locale
 * strings, elapsed time since stored timestamps, storage space checks, MD5 file hashing and
 * readable file sizes. Several helpers depend on state kept elsewhere: PrefUtil supplies the app
 * directory, stored times and patch details, and CheckUpgrade's static fields replace the package
 * name and product code when their flags are set. Many helpers catch their own exceptions and
 * return null, zero or an empty string instead, so callers must check for those values.
 */
package com.oppo.upgrade.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.oppo.common.EnvConstants;
import com.oppo.upgrade.main.CheckUpgrade;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Util {
	/**
	 * Results of getMobileRom: NEW when either platform feature flag is present, OLD when only the
	 * brand string matches, OTHER otherwise.
	 */
	public static final int ROM_OPPO_OLD = 0;
	public static final int ROM_OPPO_NEW = 1;
	public static final int ROM_OTHER = 2;
	/**
	 * Controls whether debugMsg logs anything; it starts from the build's debug constant and is
	 * public and mutable, so callers can switch it at runtime.
	 */
	public static boolean debug = EnvConstants.DEBUG;

	/**
	 * Returns null if the node is null or is not an Element, such as a text node, because the
	 * failed cast is caught. DOM returns an empty string, not null, for a missing attribute on an
	 * Element.
	 */
	public static String getAttributeValue(Node item, String key) {
		String s = null;
		try {
			Element element = (Element) item;
			s = element.getAttribute(key);
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * All four path helpers build on the same root: external storage, then the preference app
	 * directory, then the hidden ".sysdir" folder. For an app directory "foo" this gives
	 * ".../foo/.sysdir/file".
	 */
	public static String getDownloadPath(Context context) {
		return Environment.getExternalStorageDirectory() + "/"
				+ PrefUtil.getAppDir(context) + "/.sysdir/file";
	}

	public static String getPatchFileDownloadPath(Context context) {
		return Environment.getExternalStorageDirectory() + "/"
				+ PrefUtil.getAppDir(context) + "/.sysdir/patchFile.patch";
	}

	public static String getNewApkFilePath(Context context) {
		return Environment.getExternalStorageDirectory() + "/"
				+ PrefUtil.getAppDir(context) + "/.sysdir/newApk";
	}

	public static String getDownloadDir(Context context) {
		return Environment.getExternalStorageDirectory() + "/"
				+ PrefUtil.getAppDir(context) + "/.sysdir/";
	}

	/**
	 * Keeps characters from '!' to '~' unchanged, reserved ones like '&' and '/' included. Every
	 * other char, including space, is written as its UTF-8 bytes in %XX form, so a space becomes
	 * "%20" and 'é' becomes "%C3%A9".
	 */
	public static String Utf8URLencode(String text) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c > ' ' && c < 127) {
				result.append(c);
			} else {
				byte[] b = new byte[0];
				try {
					b = Character.toString(c).getBytes("UTF-8");
				} catch (Exception ex) {
				}
				for (int j = 0; j < b.length; j++) {
					// Java bytes are signed, so adding 256 turns a value such as -61 back into 195
					// (0xC3) before it is converted to hex.
					int k = b[j];
					if (k < 0)
						k += 256;
					// Values below 16 get a leading zero, so a newline (10) becomes "%0A" and not
					// "%A".
					result.append("%" + (k < 16 ? "0" : "") + Integer.toHexString(k).toUpperCase());
				}
			}
		}
		return result.toString();
	}

	/**
	 * A null array gives "" and is never passed on to the range overload.
	 */
	public static String getUTF8String(byte[] b) {
		return b == null ? "" : getUTF8String(b, 0, b.length);
	}

	/**
	 * Only the encoding exception is caught, so start and length must lie within the array or the
	 * String constructor throws.
	 */
	public static String getUTF8String(byte[] b, int start, int length) {
		String s = "";
		try {
			s = b == null ? "" : new String(b, start, length, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return s;
	}

	/**
	 * Returns the root element, or null when parsing fails for any reason, null input included,
	 * after printing the stack trace.
	 */
	public static Element parseXmlStr(String xmlStr) {
		Element root = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// Coalescing merges CDATA sections into the text around them, so an element's text is
			// read as one node.
			factory.setCoalescing(true);
			// reject DTDs so no external entities get resolved
			try {
				factory.setFeature(
						"http://apache.org/xml/features/disallow-doctype-decl",
						true);
			} catch (ParserConfigurationException e) {
				// the parser does not know this feature
			}
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse(new ByteArrayInputStream(xmlStr
					.toString().getBytes("utf-8")));

			root = dom.getDocumentElement();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return root;
	}

	/**
	 * Searches only direct children and returns the first one whose name matches
	 * case-insensitively, or null. Text nodes are named "#text", so they match only that key.
	 */
	public static Node getChildNode(Node item, String key) {
		NodeList data = item.getChildNodes();
		Node temp;
		for (int i = 0; i < data.getLength(); i++) {
			temp = data.item(i);
			if (temp.getNodeName().equalsIgnoreCase(key)) {
				return temp;
			}
		}
		return null;
	}

	/**
	 * Null, "", the literal "null" and any text that is not a number all return 0, so a result of
	 * 0 cannot tell a real "0" from bad input. parseLong below follows the same rule.
	 */
	public static int parseInt(String str) {
		int rs = 0;
		if (!isEmpty(str)) {
			try {
				rs = Integer.parseInt(str);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return rs;
	}

	public static long parseLong(String str) {
		long rs = 0l;
		if (!isEmpty(str)) {
			try {
				rs = Long.parseLong(str);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return rs;
	}

	/**
	 * Treats the literal string "null" as empty too. This covers values built by concatenating a
	 * null reference. Any object is judged by its toString().
	 */
	public static boolean isEmpty(Object o) {
		return (o == null) || o.toString().equals("")
				|| o.toString().equals("null");
	}

	/**
	 * Gives language and country joined by a hyphen, such as "zh-CN"; getSystemLanguage2 drops the
	 * hyphen ("zhCN"). With no country the result ends after the language, as in "en-".
	 */
	public static String getSystemLanguage() {
		return Locale.getDefault().getLanguage() + "-"
				+ Locale.getDefault().getCountry();
	}

	public static String getSystemLanguage2() {
		return Locale.getDefault().getLanguage()
				+ Locale.getDefault().getCountry();
	}

	/**
	 * Puts the longer side first so the result does not depend on orientation. A 1080x1920
	 * portrait screen and its landscape form both give "1920#1080".
	 */
	public static String getScreenSize(Context ctx) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) (ctx
				.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
		windowManager.getDefaultDisplay().getMetrics(dm);
		String screenSize;
		if (dm.heightPixels > dm.widthPixels) {
			screenSize = dm.heightPixels + "#" + dm.widthPixels;
		} else {
			screenSize = dm.widthPixels + "#" + dm.heightPixels;
		}
		return screenSize;
	}

	/**
	 * useSetFlag chooses the code's source: the manifest metadata, or the value set on
	 * CheckUpgrade. Any text that does not parse as an int, null included, lands in the catch and
	 * returns "".
	 */
	public static String getRightProduct(Context context,boolean useSetFlag) {
		try {
			String product_code;
			if(!useSetFlag){
				product_code = ManifestData.getString(context, "upgrade_product_code");
			}else{
				product_code = CheckUpgrade.product_code;
			}
			// Codes whose value is below 7 are left-padded with zeros to three characters, so "5"
			// becomes "005" and "06" becomes "006". Codes of 7 and up are returned as given.
			if (Integer.parseInt(product_code) < 7) {
				int len = product_code.length();
				for (int i = 0; i < 3 - len; i++) {
					product_code = "0" + product_code;
				}
				return product_code;
			} else {
				return product_code;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Writes under the "upgrade" tag with a "-->" prefix, and only while debug is true.
	 */
	public static void debugMsg(String msg) {
		try {
			if (debug) {
				Log.d("upgrade", "-->" + msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Nothing is caught here, so a missing telephony service or a denied phone-state permission
	 * throws to the caller.
	 */
	public static String getIMEI(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * CheckUpgrade's package name replaces the context's own name only while its packageNameFlag
	 * is set.
	 */
	public static String getPackageName(Context context) {
		return CheckUpgrade.packageNameFlag ? CheckUpgrade.package_name : context
				.getPackageName();
	}

	/**
	 * Returns whole days since the stored "yyyyMMdd" day, or 100 when none is stored. The stored
	 * day parses as local midnight, so 36 hours later the result is 1.
	 */
	public static int getRemindInervalDay(Context context) {
		int interval = 100;
		String lastDay = PrefUtil.getLastShowDialogDay(context);

		if (lastDay != null && !lastDay.equals("") && !lastDay.equals("null")) {

			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
			Date oldDate = null;
			try {
				oldDate = df.parse(lastDay);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Date nowDate = Calendar.getInstance().getTime();
			// Integer division by the milliseconds in a day drops any partial day.
			long intervalTemp = (nowDate.getTime() - oldDate.getTime())
					/ (1000 * 60 * 60 * 24);
			String temp = "" + intervalTemp;
			interval = Integer.parseInt(temp);

			return interval;
		} else {
			return interval;
		}
	}

	/**
	 * Returns whole seconds since the stored "yyyyMMddHHmmss" time. The result is 0 when nothing
	 * is stored, when parsing fails, or when the count is too big for an int, since each of these
	 * ends in the catch.
	 */
	public static int getTimeInterval(Context context) {
		int interval = 0;
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

		String oldDateStr = PrefUtil.getLastNoticeTime(context);
		if (oldDateStr == null) {
			return 0;
		} else {
			try {
				Date oldDate = df.parse(oldDateStr);
				Date nowDate = Calendar.getInstance().getTime();
				long intervalTemp = (nowDate.getTime() - oldDate.getTime())
						/ (1000);
				String temp = "" + intervalTemp;
				interval = Integer.parseInt(temp);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return interval;
		}
	}

	/**
	 * Needs more free bytes than 3000 filesystem blocks. With 4096-byte blocks that is more than
	 * 12,288,000 bytes.
	 */
	public static boolean hasEnoughMusicSpace() {
		return getSDCardAvailable() > (getSDCardBlockSize() * 3000);
	}

	public static long getSDCardAvailable() {
		String sdcard = Environment.getExternalStorageDirectory().getPath();
		File file = new File(sdcard);
		StatFs statFs = new StatFs(file.getPath());
		// The cast to long comes before the multiply so the int product cannot overflow. 4096
		// bytes times 1,000,000 blocks is already past Integer.MAX_VALUE.
		long count = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
		return count;
	}

	public static int getSDCardBlockSize() {
		String sdcard = Environment.getExternalStorageDirectory().getPath();
		File file = new File(sdcard);
		StatFs statFs = new StatFs(file.getPath());
		return statFs.getBlockSize();
	}

	public static void shortToast(Context context,int resId) {
		Toast.makeText(context,context.getString(resId), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Lowercase digits, so hex output from toHexString and getMD5 is lowercase.
	 */
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	/**
	 * Writes the high nibble and then the low nibble of each byte. The masks stop sign extension,
	 * so byte -85 (0xAB) gives "ab". A null array throws.
	 */
	public static String toHexString(byte[] b) {

        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);

            sb.append(HEX_DIGITS[b[i] & 0x0f]);

        }
        return sb.toString();
    }

	/**
	 * Hashes the file in 1 KB chunks and returns 32 lowercase hex characters. It returns null on
	 * any failure, such as a missing file, and the stream is closed in finally either way.
	 */
	public static String getMD5(File file) {

		InputStream fis = null;
		try {
			byte[] buffer = new byte[1024];
			int numRead = 0;
			MessageDigest md5 = null;
			fis = new FileInputStream(file);
			md5 = MessageDigest.getInstance("MD5");
			// read returns -1 at end of file; it returns 0 only for an empty buffer, so testing >
			// 0 ends the loop correctly.
			while ((numRead = fis.read(buffer)) > 0) {
				md5.update(buffer, 0, numRead);
			}
			return toHexString(md5.digest());
		}catch (Exception e) {
			debugMsg("getMd5Exception:"+e.getMessage());
		}catch (OutOfMemoryError e) {
			debugMsg("getMd5OutOfMemoryError:"+e.getMessage());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}

	/**
	 * Either feature flag alone makes the result ROM_OPPO_NEW. Only when neither is present does
	 * the code fall back to the brand, which must match the fixed uppercase string exactly, case
	 * included.
	 */
	public static int getMobileRom(Context context) {
		boolean rom_flag = context.getPackageManager().hasSystemFeature("oppo.sw.solution.rom");
		boolean device_blag = context.getPackageManager().hasSystemFeature("oppo.sw.solution.device");
		
		int rom;
		if(rom_flag || device_blag){
			rom = Util.ROM_OPPO_NEW;
		}else{
			if(getMobileBrand().equals("OPPO")){
				rom = Util.ROM_OPPO_OLD;
			}else{
				rom = Util.ROM_OTHER;
			}
		}
		return rom;
	}
	
	public static String getMobileBrand() {
		String brand = Build.BRAND;
		return brand;
	}
	
	/**
	 * Returns null when loading the icon throws.
	 */
	public static Drawable getAppIcon(Context context){
		Drawable drawable = null;
		try {
			drawable = context.getApplicationInfo().loadIcon(context.getPackageManager());
		}catch (Exception e) {

		}
		return drawable;
	}
	
	/**
	 * True only when both the stored patch URL and its MD5 pass isEmpty, so a stored "null" string
	 * counts as absent.
	 */
	public static boolean isDownloadPatchFile(Context ctx) {
        return !Util.isEmpty(PrefUtil.getPatchFileUrl(ctx)) && !Util.isEmpty(PrefUtil.getPatchFileMD5(ctx));
    }
	
	 /**
	  * Limits are 1024, 1048576 and 1073741824 bytes. Up to two decimals are kept and trailing
	  * zeros dropped: 500 gives "500B", 1536 gives "1.5KB", 5242880 gives "5MB". DecimalFormat
	  * uses the default locale, so the decimal mark may be a comma.
	  */
	 public static String getSizeString(long size) {
	        return (size < 1024) ? String.valueOf(size) + "B" : (size < 1048576) ? new DecimalFormat("###0.##").format((float) size / (float) 1024) + "KB" : (size < 1073741824) ? new DecimalFormat("###0.##").format((float) size / (float) 1048576) + "MB" : new DecimalFormat("#######0.##").format((float) size / (float) 1073741824) + "GB";
	    }
}

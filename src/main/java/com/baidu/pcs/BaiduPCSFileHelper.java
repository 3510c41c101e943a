/*
 * Static helpers for the transfer code. They convert between a target path and its '.tmp' working
 * copy, and check storage by requiring a mounted external card only for paths under its root. They
 * also extract a zip archive beside itself, skipping entries that resolve outside the target
 * folder, and compute a whole file's MD5 digest as lowercase hex. Zip errors are reported by
 * writing into the caller's PCSSimplefiedResponse rather than through a return value.
 */
package com.baidu.pcs;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class BaiduPCSFileHelper {

    private static final String TAG = "FileHelper";

    private static final String TMP_FILEEXTNAME = ".tmp";

    /** 获取文件名 */
    public static String getFileName(String pFilePath) {
        // Takes the text after the last '/', or the whole path if there is none, then drops one
        // trailing '.tmp'. For example, '/a/b/c.txt.tmp' gives 'c.txt'. A null path throws
        // NullPointerException.
        String fileName = pFilePath.substring(pFilePath.lastIndexOf('/') + 1);
        if (fileName.endsWith(TMP_FILEEXTNAME)) {
            fileName = changeToFormalPath(fileName);
        }
        return fileName;
    }

    /** 获取文件父目录 */
    public static String getFileDirectory(String pFilePath) {
        String fileDirectory = "";
        // Keeps the trailing slash, so '/a/b/c.txt' gives '/a/b/'. A path with no '/' gives an
        // empty string.
        int index = pFilePath.lastIndexOf('/');
        if (index != -1) {
            fileDirectory = pFilePath.substring(0, index + 1);
        }
        return fileDirectory;
    }

    /**
     * 描述：加载文件是否正常
     * 
     * @param filePath
     *            加载的地址
     * @return true or false
     * @throws
     */
    public static boolean loadFileSuccess(String filePath) {
        boolean success = false;
        // Null or empty paths fail. Any other path that does not contain the external storage root
        // succeeds without the file being checked.
        if (filePath == null || "".equals(filePath)) {
            BaiduPCSLog.i(TAG, "filePath is null or empty");
        } else {
            String SDCardRoot = Environment.getExternalStorageDirectory()
                    + File.separator;
            if (filePath.contains(SDCardRoot)) {
                // SDCard作为存储空间
                if (isSDCardReady()) {
                    success = true;
                } else {
                    BaiduPCSLog.i(TAG, "sdcard is not ready");
                }
            } else {
                // 手机自带内存作为存储空间
                success = true;
            }
        }
        return success;
    }

    /** 判断SD卡是否已挂载 */
    public static boolean isSDCardReady() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
    
    /**
     * 生成临时文件 
     * @param pFilePath
     * @return
     */
    public static String createTempPath(String pFilePath) {
        // String.valueOf turns a null path into 'null.tmp' instead of throwing.
        String tmpPath = new StringBuilder(String.valueOf(pFilePath))
                .append(TMP_FILEEXTNAME).toString();
        return tmpPath;
    }
    
    /**
     * 还原初始文件路径
     * 
     * @param pFilePath
     * @return
     */
    public static String changeToFormalPath(String pFilePath) {
        // Removes only the last '.tmp', and only when the path ends with it, so 'x.tmp.tmp'
        // becomes 'x.tmp'. A null path passes through unchanged.
        if(pFilePath != null && pFilePath.endsWith(TMP_FILEEXTNAME)){
            pFilePath = pFilePath.substring(0, pFilePath.lastIndexOf(TMP_FILEEXTNAME));
        }
        return  pFilePath;
    }

    /******************************************* 解压压缩文件 **********************************************/

    public static void unZipToCurrentPath(String pUnZipfileName, BaiduPCSActionInfo.PCSSimplefiedResponse pResult) {
        // Extracts next to the archive, into the directory returned by getFileDirectory. A missing
        // path or a directory instead sets error 31066 and the message.
        File unZipfile = new File(pUnZipfileName);
        if (unZipfile.exists() && unZipfile.isFile()) {
            String dirPath = getFileDirectory(unZipfile.getAbsolutePath());
            unZip(pUnZipfileName, dirPath, pResult);
        }else{
            BaiduPCSLog.e(TAG, "get File info error with " + pUnZipfileName);
            pResult.errorCode = 31066;
            pResult.message = "get File info error with " + pUnZipfileName;
        }
    }

    
    @SuppressWarnings({ "rawtypes" })
    public static void unZip(String unZipfileName, String mDestPath, BaiduPCSActionInfo.PCSSimplefiedResponse ret) {
        FileOutputStream fileOut = null;
        InputStream inputStream = null;
        ZipEntry zipEntry = null;
        String szName = "";
        ZipFile zipFile = null;
        try {
            // Entry names are decoded as GBK. Any exception stops extraction at that entry,
            // leaving earlier files in place, and its message is copied into ret.
            zipFile = new ZipFile(unZipfileName, "gbk");
            Enumeration e = zipFile.getEntries(); // gets enumeration of archive
                                                  // entries

            while (e.hasMoreElements()) {
                zipEntry = (ZipEntry) e.nextElement();

                szName = zipEntry.getName();
                // Entries whose canonical target falls outside mDestPath are logged and skipped,
                // so one bad entry does not fail the whole archive.
                if (!isInsideDir(mDestPath, szName)) {
                    BaiduPCSLog.e(TAG, "zip entry outside target folder: " + szName);
                    continue;
                }
                // Directory entry names end with a separator, which is cut off before the folder
                // is created.
                if (zipEntry.isDirectory()) {
                    // strip the trailing separator
                    szName = szName.substring(0, szName.length() - 1);
                    mkDirs(mDestPath + File.separator + szName);
                } else {
                    String fname = zipEntry.getName();
                    // Parent folders are created before the file. A root-level entry has no '/',
                    // so the empty pathname resolves to mDestPath itself.
                    int slashIndex = fname.lastIndexOf("/");
                    // entries at the archive root have no parent folder
                    String pathname = slashIndex >= 0 ? fname.substring(0, slashIndex) : "";
                    mkDirs(mDestPath + File.separator + pathname);
                    File f = new File(mDestPath + File.separator + zipEntry.getName());
                    // createNewFile leaves an existing file alone, and the FileOutputStream below
                    // truncates it, so existing files are overwritten.
                    f.createNewFile();
                    inputStream = zipFile.getInputStream(zipEntry);
                    fileOut = new FileOutputStream(f);
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buf)) != -1) {
                        fileOut.write(buf, 0, len);
                    }
                    fileOut.close();
                    inputStream.close();
                }
            }
        } catch (Exception ex) {
            BaiduPCSLog.e(TAG, "解压文件异常" + ex.getMessage());
            ret.message = ex.getMessage();
            ex.printStackTrace();
        } finally {
            try {
                if (fileOut != null) {
                    fileOut.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
    
    private static boolean isInsideDir(String destDir, String entryName) throws IOException {
        // Both paths are made canonical so that '..' segments and symbolic links are resolved
        // before comparing. For example, an entry '../x' resolves beside destDir and returns
        // false.
        String base = new File(destDir + File.separator).getCanonicalPath();
        String target = new File(destDir + File.separator + entryName).getCanonicalPath();
        // Adding the separator to the prefix stops a sibling such as '/out2/a' from matching base
        // '/out'.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    public static boolean mkDirs(String folderPath) throws Exception {
        boolean result = false;
        // Null or empty paths return false. An existing path returns true without anything being
        // created.
        if (folderPath != null && !folderPath.equals("")) {
            File folder = new File(folderPath);
            if (folder.exists()) {
                result = true;
            } else {
                result = folder.mkdirs();
            }
        }
        return result;
    }

    
    /***********************************************************************
     * 文件MD5码获取
     ***********************************************************************/
    public static String getFileMD5(String filePath) {
        FileInputStream in = null;
        try {
            File file = new File(filePath);
            // Missing and zero-length files return null, the same value returned for any read or
            // digest failure below.
            if (file == null || !file.exists() || file.length() <= 0) {
                return null;
            }

            in = new FileInputStream(file);
            FileChannel ch = in.getChannel();

            // Maps the whole file read-only and digests it in a single update. The result is 32
            // hex characters, two for each of MD5's 16 bytes.
            MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(byteBuffer);

            return bufferToHex(digest.digest());
        } catch (Exception e) {
            BaiduPCSLog.e(TAG, e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    private static final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
            'f' };

    private static String bufferToHex(byte bytes[]) {
        return bufferToHex(bytes, 0, bytes.length);
    }

    private static String bufferToHex(byte bytes[], int m, int n) {
        // Converts n bytes starting at offset m into two characters per byte, so the buffer is
        // sized 2 * n.
        StringBuffer stringbuffer = new StringBuffer(2 * n);
        int k = m + n;
        for (int l = m; l < k; l++) {
            appendHexPair(bytes[l], stringbuffer);
        }
        return stringbuffer.toString();
    }

    private static void appendHexPair(byte bt, StringBuffer stringbuffer) {
        // Masking before shifting avoids sign extension of negative bytes. For example, 0xAF gives
        // index 10 for 'a' and then index 15 for 'f'.
        char c0 = hexDigits[(bt & 0xf0) >> 4];

        char c1 = hexDigits[bt & 0xf];
        stringbuffer.append(c0);
        stringbuffer.append(c1);
    }

}

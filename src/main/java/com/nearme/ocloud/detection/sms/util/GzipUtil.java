/*
 * Turns a string into gzip bytes and back, using UTF-8 on both sides, so uncompress(compress(s))
 * returns s.
 */
package com.nearme.ocloud.detection.sms.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    /**
     * 把字符串按UTF-8编码后gzip压缩
     */
    public static byte[] compress(String str) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes("UTF-8"));
        // Closing writes the gzip trailer; reading the bytes before this would give cut-short
        // data.
        gzip.close();
        return out.toByteArray();
    }

    /**
     * 解压gzip数据，按UTF-8解码成字符串
     */
    public static String uncompress(byte[] data) throws IOException {
        // Data that is not in gzip format makes this constructor throw a ZipException, which is an
        // IOException.
        GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        // Reads in 1 KB chunks until read returns -1 at the end of the stream.
        while ((n = gzip.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        gzip.close();
        return out.toString("UTF-8");
    }
}

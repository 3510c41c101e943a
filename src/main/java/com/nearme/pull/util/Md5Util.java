/*
 * Checks a string against an expected hex MD5 of its UTF-8 bytes, ignoring case. Either input
 * being null, or any exception, gives false.
 */
package com.nearme.pull.util;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 消息校验
 */
public class Md5Util {

    /** 校验内容的MD5(十六进制)是否与给出的一致 */
    public static boolean checkMd5(String content, String md5) {
        boolean result = false;

        if ((content != null) && (md5 != null)) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(
                    content.getBytes("UTF-8"));
                // BigInteger drops leading zeros, so "%032x" pads back to 32 digits; a digest
                // beginning with byte 0x0f then prints as "0f..." instead of "f...".
                String hex = String.format("%032x", new BigInteger(1, digest));
                result = hex.equalsIgnoreCase(md5);
            }
            catch (Exception e) {
                PullLogUtil.logException(e);
            }
        }

        return result;
    }
}

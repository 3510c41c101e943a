/*
 * Turns a message body's bytes into a UTF-8 string, returning null for null input. An encoding
 * exception is only logged, and the result then stays null.
 */
package com.nearme.pull.util;

import java.io.UnsupportedEncodingException;

/**
 * 二进制消息体转换
 */
public class BinaryUtil {

    /** 二进制消息体转为字符串(UTF-8) */
    public static String decode(byte[] bytes) {
        String result = null;

        if (bytes != null) {
            try {
                result = new String(bytes, "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                PullLogUtil.logException(e);
            }
        }

        return result;
    }
}

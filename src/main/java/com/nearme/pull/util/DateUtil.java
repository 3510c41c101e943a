/*
 * Time helpers working on epoch milliseconds: parsing with a caller-supplied pattern, checking a
 * time against the current clock, and formatting with a fixed pattern. All of them use the default
 * time zone and locale.
 */
package com.nearme.pull.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具
 */
public class DateUtil {

    /** 按格式解析时间，失败时返回0 */
    public static long parseTime(String format, String time) {
        long result = 0;

        try {
            // A new SimpleDateFormat is made per call, so no formatter is shared between threads;
            // an invalid pattern throws IllegalArgumentException, which is not caught here.
            result = new SimpleDateFormat(format).parse(time).getTime();
        }
        catch (ParseException e) {
            PullLogUtil.logException(e);
        }

        return result;
    }

    /** 是否是将来的时间 */
    public static boolean isFuture(long time) {
        return time > System.currentTimeMillis();
    }

    /** 时间转为可读的字符串 */
    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }
}

/*
 * Two string helpers: one returns an HttpResult's content field as is, and one fills two counts
 * into a template split on Constants.Separator.
 */
package com.nearme.ocloud.util;

import com.nearme.priravel.net.http.HttpResult;

import java.util.regex.Pattern;

public class DataFormatUtil {

    public static String formatBaiduDataInfo(HttpResult httpResult) {

        String content = httpResult.content;

        return content;
    }
    
    /**
     * With str "a+b+c", 3 and 5, this returns "a3b5c". Fewer than three pieces return str
     * unchanged, and pieces after the third are dropped.
     */
    public static String Format(String str, int beckupcount, int synccount) {
        // the separator is a regex metacharacter, so it must be quoted
        String[] al = str.split(Pattern.quote(Constants.Separator));
        if (al.length >= 3) {
            StringBuffer be = new StringBuffer();
            be.append(al[0]);
            be.append(beckupcount);
            be.append(al[1]);
            be.append(synccount);
            be.append(al[2]);
            str = be.toString();
        }
        return str;
    }
}

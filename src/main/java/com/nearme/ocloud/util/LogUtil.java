/*
 * Static logging facade under the tag PriraVel. The level methods v, d, i, w and e pass the
 * matching android.util.Log priority to one private log method. The startLog overloads build a
 * directory under external storage and pass it down the chain to the four-argument form.
 * getStackTraceString formats a caller frame as "SimpleName-> method : line".
 */
package com.nearme.ocloud.util;

import android.os.Environment;
import android.util.Log;

public class LogUtil {

    public static final String  TAG                       = "PriraVel";

    /**
     * CrashHandler.DEBUG copies this value.
     */
    public static final boolean DECISION                  = false;

    private static int          _LEVEL                    = Log.DEBUG;

    private LogUtil() {

    }

    public static void v(String msg) {

        log(Log.VERBOSE, msg);
    }

    public static void d(String msg) {

        log(Log.DEBUG, msg);
    }

    public static void i(String msg) {

        log(Log.INFO, msg);
    }

    public static void w(String msg) {

        log(Log.WARN, msg);
    }

    public static void e(String msg) {

        log(Log.ERROR, msg);
    }

    public static void startMethodTracing(String name) {
    };

    public static void stopMethodTracing() {
    }

    private static void log(int priority, String msg) {
    }

    private static String getStackTraceString() {
        StringBuffer result = new StringBuffer();

        // Frame 0 is this method, so frame 3 is three calls further up the stack.
        StackTraceElement[] stack = new Throwable().getStackTrace();

        if (stack.length >= 3) {
            StackTraceElement ste = stack[3];

            String cName = "";

            try {
                // If the class cannot be loaded, the name stays empty and the method and line are
                // still written.
                cName = Class.forName(ste.getClassName()).getSimpleName();
            } catch (ClassNotFoundException e) {
            }

            result.append(cName).append("-> ").append(ste.getMethodName()).append(" : ")
                    .append(ste.getLineNumber()).append('\n');
        }
        return result.toString();
    }

    public static void startLog(String lfn) {
    }

    public static void startLog(String fileName, String lfn) {
        // A null fileName falls back to lfn. saveDir is passed as null, so the file goes to the
        // external storage root.
        startLog(null, fileName != null ? fileName : lfn, lfn);
    }

    public static void startLog(String saveDir, String fileName, String lfn) {
        if (saveDir == null) {
            // Both branches fix the priority at "V". With saveDir "logs", the directory becomes
            // the external storage path plus "/logs/".
            startLog(Environment.getExternalStorageDirectory().getPath() + "/", fileName, lfn, "V");
        } else {
            startLog(Environment.getExternalStorageDirectory().getPath() + "/" + saveDir + "/", fileName,
                    lfn, "V");
        }
    }

    private static String cmd;

    public static void startLog(String saveDir, String fileName, String lfn, String priority) {

    }

}

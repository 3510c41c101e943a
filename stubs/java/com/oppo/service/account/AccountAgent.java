/*
 * Stand-in for the phone's account service SDK (sign-in service com.oppo.service.account): only the calls the app
 * makes. The signed-in account (a name and a token) is what a run or a test gives with setAccount; with none given,
 * nobody is signed in. Version codes are those of the user center and account service packages installed, 0 if absent.
 */
package com.oppo.service.account;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.nearme.aidl.UserEntity;

public class AccountAgent {

    private static String sName;
    private static String sToken;

    /** Signs in the account with this name and token; null, null signs it out. */
    public static void setAccount(String name, String token) {
        sName = name;
        sToken = token;
    }

    public static boolean isLogin(Context context) {
        return sToken != null;
    }

    public static boolean isLogin(Context context, String appCode) {
        return isLogin(context);
    }

    public static String getNameByProvider(Context context, String appCode) {
        return sName;
    }

    public static String getTokenByProvider(Context context, String appCode) {
        return sToken;
    }

    /**
     * Answers on the handler with the signed-in account's token; with nobody signed in, opens the account service's
     * login screen instead (the answer would come once the user has signed in there).
     */
    public static void reqToken(Context context, Handler handler, String appCode) {
        if (sToken == null) {
            context.startActivity(new Intent(Intent.ACTION_MAIN).setPackage("com.oppo.service.account")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        handler.sendMessage(handler.obtainMessage(0, new UserEntity(sToken)));
    }

    public static int getUserCenterVersionCode(Context context) {
        return versionCode(context, "com.oppo.usercenter");
    }

    public static int getUCServiceVersionCode(Context context) {
        return versionCode(context, "com.oppo.service.account");
    }

    private static int versionCode(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}

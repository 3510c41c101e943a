/*
 * Reads the installed account service's versionCode, and at 110 or higher asks OcloudAccountAgent
 * for a token. When the reply carries a non-empty auth token, it runs the caller's Runnable and
 * then sets a boolean preference, which removeSSOID clears.
 */
package com.nearme.ocloud.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.nearme.aidl.UserEntity;
import com.nearme.ocloud.account.OcloudAccountAgent;
import com.oppo.account.Utilities;

public class AccountUtil {

    public static final String FLAG_USERDATA_MAIN_ACCOUNT = "true";

    private AccountUtil() {

    }

    public static boolean isNeedLaunchUC(Context context) {
        // A missing package gives 0, so the result is false. For example, versionCode 109 gives
        // false and 110 gives true.
        return getAccountVersionCode(context) >= 110;
    }

    private static int getAccountVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    "com.oppo.service.account", 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e.getMessage());
        }
        return versionCode;
    }

    public static void setSSOID(Context context) {
        if (!PrefUtil.getBooleanData("p_has_set_ssoid", false)) {
            PrefUtil.setBooleanData("p_has_set_ssoid", true);
        }
    }

    public static void removeSSOID(Context context) {
        PrefUtil.setBooleanData("p_has_set_ssoid", false);
    }

    public static void startKekeClient(final Context context, final Runnable r) {
        if (isNeedLaunchUC(context)) {
            // new Handler() binds to the calling thread's Looper, so the caller must be on a
            // thread that has one, and the reply is handled on that thread.
            OcloudAccountAgent.reqToken(context, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    UserEntity ue = (UserEntity) msg.obj;
                    if (ue != null) {
                        if (!Utilities.isEmpty(ue.getAuthToken())) {
                            // r runs before the flag is stored. Neither happens for a null entity
                            // or an empty token.
                            if (r != null) {
                                r.run();
                            }
                            setSSOID(context);
                        }

                    }
                }
            });
        }

    }

}

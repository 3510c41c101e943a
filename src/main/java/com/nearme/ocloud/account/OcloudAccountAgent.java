package com.nearme.ocloud.account;

import android.content.Context;
import android.os.Handler;

import com.oppo.service.account.AccountAgent;

/**
 * The app's access to the account service, under the app's own code.
 */
public class OcloudAccountAgent {

    private static final String APP_CODE = String.valueOf(2011);

    public static boolean isLogin(Context context) {
        return AccountAgent.isLogin(context, APP_CODE);
    }

    public static String getNameByProvider(Context context) {
        return AccountAgent.getNameByProvider(context, APP_CODE);
    }

    public static String getTokenByProvider(Context context) {
        return AccountAgent.getTokenByProvider(context, APP_CODE);
    }

    /** The handler's message carries a UserEntity with the token. */
    public static void reqToken(Context context, Handler handler) {
        AccountAgent.reqToken(context, handler, APP_CODE);
    }
}

/*
 * Starts the PullService that receives pushed messages and manages their data, tagging the intent
 * with an action built from the package name and passing the "group_time" value saved in the
 * "pull_message_data" preferences (0 if it was never saved).
 */
package com.nearme.priravel.promotion.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.nearme.pull.service.PullService;

public class PromotionHelper {

    /**
     * 开启推送消息接收与消息数据管理的服务
     * 
     * @param context
     */
    public static void startPullService(Context context) {
        try {
            Intent intent = new Intent(context, PullService.class);
            intent.setAction(context.getPackageName() + ".pull.service");
            SharedPreferences sp = context.getSharedPreferences("pull_message_data", Context.MODE_PRIVATE);
            long group_time = sp.getLong("group_time", 0);
            intent.putExtra("group_time", group_time);
            context.startService(intent);
        } catch (Exception e) {
            // Any failure, such as the service not starting, is only printed, so callers never see
            // an exception.
            e.printStackTrace();
        }
    }

}

package com.nearme.priravel.promotion.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nearme.priravel.R;
import com.nearme.ocloud.activity.MainActivity;
import com.nearme.priravel.promotion.activity.DialogMsgActivity;
import com.nearme.priravel.promotion.activity.PromotionActivity;
import com.nearme.priravel.promotion.activity.UpgradeActivity;
import com.nearme.priravel.promotion.dboperation.DelayedMsgDBHelper;
import com.nearme.priravel.promotion.manager.DelayedMsgManager;
import com.nearme.priravel.promotion.modle.DelayedMsgModle;
import com.nearme.priravel.promotion.modle.DialogMsgModle;
import com.nearme.priravel.promotion.modle.MsgModle;
import com.nearme.priravel.promotion.modle.NotifyMsgModle;
import com.nearme.priravel.promotion.modle.PromotedTweetsModle;
import com.nearme.priravel.promotion.modle.UpgradeMsgModle;
import com.nearme.priravel.promotion.parser.JsonParser;
import com.nearme.priravel.promotion.util.PromotionUtil;
import com.nearme.ocloud.util.LogUtil;

import org.json.JSONObject;

/**
 * 接收推送过来的消息
 *
 */
public class PullMsgReceiver extends BroadcastReceiver {
    private Context mContext;

    @Override
    public void onReceive(final Context context, Intent intent) {
        mContext = context;
        final String msg = intent.getStringExtra("message");
        LogUtil.e("PullMsgReceiver: " + msg);

        new Thread() {
            @Override
            public void run() {
                String jsonString = JsonParser.getJsonString(msg);
                LogUtil.e(jsonString);
                MsgModle modle = JsonParser.parseMsgJson(jsonString);
                if (null != modle) {
                    long startTime = modle.getStartTime();
                    long endTime = modle.getEndTime();
                    PromotionUtil.MsgState state = PromotionUtil.judgeMsgState(startTime, endTime);
                    switch (state) {
                    case APPROPRIATE:
                        // 适当的消息直接分发处理
                        dispatchMsg(modle, context);
                        break;
                    case UNDUE:
                        // 不适当的消息
                        DelayedMsgDBHelper.getInstance().insert(startTime, endTime, msg);
                        DelayedMsgModle delayedMsgModle = DelayedMsgDBHelper.getInstance()
                                .readDataGroupByStartTime().get(0);// 开启的准备定时要用到的组的消息体
                        DelayedMsgManager.setCheckPlan(mContext, delayedMsgModle.getStartTime(),
                                delayedMsgModle.getEndTime());// 设置下次检查的计划
                        break;
                    default:
                        // 其他状态的消息不处理
                        break;
                    }
                }
            }
        }.start();
    }

    /**
     * 分发各个类型的数据
     * 
     * @param modle
     *            消息体
     * @param context
     */
    private void dispatchMsg(MsgModle modle, Context context) {
        if (null != modle) {
            // 将服务发过来的消息体分发给不用的消息处理方法
            String typeString = modle.getMsgType();
            int type = Integer.parseInt(typeString);
            JSONObject msgContent = modle.getMsgContent();
            if (null != msgContent) {
                NotificationManager nm = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                switch (type) {
                case 1: {
                    // 界面通知，类型为1
                    NotifyMsgModle notifyMsgModle = JsonParser.parseNotifyMsg(msgContent);
                    if (null != notifyMsgModle) {
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("extras_main_from", 9);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                                PendingIntent.FLAG_ONE_SHOT);
                        Notification.Builder builder = new Notification.Builder(context)
                                .setContentTitle(context.getString(R.string.app_name))
                                .setContentText(notifyMsgModle.getMsgTitle())
                                .setWhen(System.currentTimeMillis())
                                .setContentIntent(contentIntent).setAutoCancel(true)
                                .setSmallIcon(R.drawable.ic_launcher_nearme_cloudservice);
                        Notification notification = builder.build();
                        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
                        nm.notify(1, notification);
                    }
                    break;
                }
                case 2: {
                    // 应用升级
                    UpgradeMsgModle upgradeDataModle = JsonParser.parseUpgradeMsgModle(msgContent);
                    if (null != upgradeDataModle) {
                        upgradeDataModle.setPackageName(modle.getPackageName());
                        Intent intent = new Intent(context, UpgradeActivity.class);
                        intent.putExtra("extras_upgrade_data", upgradeDataModle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);

                    }
                    break;
                }
                case 3: {
                    // 推广链接
                    PromotedTweetsModle pTmodle = JsonParser.parsePromotedTweets(msgContent);
                    if (null != pTmodle) {
                        Intent intent = new Intent(context, PromotionActivity.class);
                        intent.putExtra("extras_promotion_url", pTmodle.getMsgUrl());
                        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                        Notification.Builder builder = new Notification.Builder(context)
                                .setContentTitle(context.getString(R.string.app_name))
                                .setContentText(pTmodle.getMsgTitle())
                                .setWhen(System.currentTimeMillis())
                                .setContentIntent(contentIntent).setAutoCancel(true)
                                .setSmallIcon(R.drawable.ic_launcher_nearme_cloudservice);
                        Notification notification = builder.build();
                        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
                        nm.notify(3, notification);
                    }
                    break;
                }
                case 4: {
                    DialogMsgModle dialogMsgModle = JsonParser.parseDialogMsg(msgContent);
                    if (null != dialogMsgModle) {
                        Intent intent = new Intent(context, DialogMsgActivity.class);
                        intent.putExtra("extras_dialog_msg_modle", dialogMsgModle);
                        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                        Notification.Builder builder = new Notification.Builder(context)
                                .setContentTitle(context.getString(R.string.app_name))
                                .setWhen(System.currentTimeMillis())
                                .setContentText(dialogMsgModle.getMsgTitle())
                                .setContentIntent(contentIntent).setAutoCancel(true)
                                .setSmallIcon(R.drawable.ic_launcher_nearme_cloudservice);
                        Notification notification = builder.build();
                        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
                        nm.notify(4, notification);
                    }
                    break;
                }
                }
            }
        }
    }
}

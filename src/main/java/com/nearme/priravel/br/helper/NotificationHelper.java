/*
 * Posts and removes three ongoing status-bar notifications for backup and restore progress, each
 * under its own fixed ID so they can be shown and cancelled independently. Every public method
 * first calls init to get the NotificationManager. It then either builds a notification whose tap
 * opens a progress activity, or cancels by ID. Each show method has a matching cancel method.
 * Because the notifications are ongoing, the user cannot swipe them away, so the cancel call is
 * what removes them.
 */
package com.nearme.priravel.br.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.nearme.priravel.R;
import com.nearme.ocloud.br.BackupRecoverProgressActivity;
import com.nearme.priravel.br.application.BackupProgressActivity;
import com.nearme.priravel.br.application.RestoreProgressActivity;

@SuppressWarnings("deprecation")
public class NotificationHelper {

    /**
     * The three IDs count down from Integer.MAX_VALUE, so they are distinct from one another.
     * Posting again with the same ID replaces the earlier notification rather than adding a
     * second.
     */
    private static final int WORKQUEQUE_NOTIFICATION_ID = Integer.MAX_VALUE;

    private static final int APP_BACK_NOTIFICATION_ID = Integer.MAX_VALUE - 1;

    private static final int APP_RESTORE_NOTIFICATION_ID = Integer.MAX_VALUE - 2;

    /**
     * Shared by all methods and filled lazily; it stays null until the first call reaches init.
     */
    private static NotificationManager mNotificationManager;

    /**init
     * @param context
     */
    private static void init(Context context) {
        // Only the first caller's context is used to look up the service; later calls reuse the
        // cached manager.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    /**
     * 显示备份/恢复通知
     * 
     * @param context
     * @param from 0 备份，1 恢复
     */
    public static void showWorkqueueNotification(Context context, int from) {
        init(context);
        String contentText = null;
        Resources res = context.getResources();
        // 0 selects the backup text and 1 the restore text. Any other value leaves contentText
        // null, so the notification carries only the title.
        switch (from) {
          case 0:
              contentText = res.getString(R.string.notification_backup);
              break;
          case 1:
              contentText = res.getString(R.string.notification_recover);
              break;
          default :
              break;

        }
        Intent resultIntent = new Intent(context, BackupRecoverProgressActivity.class);
        // SINGLE_TOP makes a tap reuse the progress activity when it is already on top, instead of
        // stacking a new instance.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_CANCEL_CURRENT cancels an earlier PendingIntent for an equal intent before making
        // this one. The three show methods all use request code 0 but target different activity
        // classes, so they do not cancel each other's PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        Notification.Builder build = new Notification.Builder(context)
                .setContentTitle(res.getString(R.string.app_name)).setContentText(contentText)
                .setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.icon_downup).setOngoing(true);

        Notification notification = build.build();
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(WORKQUEQUE_NOTIFICATION_ID, notification);
    }

    /**取消Workqueue通知
     * @param context
     */
    public static void cancelWorkquequeNotification(Context context) {
        init(context);
        mNotificationManager.cancel(WORKQUEQUE_NOTIFICATION_ID);
    }

    /**显示备份应用通知
     * @param context
     */
    public static void showAppBackNotification(Context context) {
        init(context);
        Intent resultIntent = new Intent(context, BackupProgressActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        String backupApp = context.getString(R.string.backing_app);
        Notification.Builder build = new Notification.Builder(context)
                .setContentTitle(context.getString(R.string.app_name)).setContentText(backupApp)
                .setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.icon_downup).setOngoing(true);
        Notification notification = build.build();
        mNotificationManager.notify(APP_BACK_NOTIFICATION_ID, notification);
    }

    /**取消备份应用通知
     * @param context
     */
    public static void cancelAppBackNofification(Context context) {
        init(context);
        mNotificationManager.cancel(APP_BACK_NOTIFICATION_ID);
    }

    /**
     * 显示恢复通知
     * 
     * @param context
     */
    public static void showAppRestoreNotification(Context context) {
       init(context);
        Resources res = context.getResources();
        Intent resultIntent = new Intent(context, RestoreProgressActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        String contentTitle = res.getString(R.string.app_name);
        String contentText = res.getString(R.string.restoring_app);
        Notification.Builder build = new Notification.Builder(context)
                .setContentTitle(contentTitle).setContentText(contentText)
                .setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.icon_downup).setOngoing(true);
        Notification notification = build.build();
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(APP_RESTORE_NOTIFICATION_ID, notification);
    }

    /**
     * 取消应用恢复通知
     * @param context
     */
    public static void cancelAppRestoreNotification(Context context) {
        init(context);
        mNotificationManager.cancel(APP_RESTORE_NOTIFICATION_ID);
    }
}

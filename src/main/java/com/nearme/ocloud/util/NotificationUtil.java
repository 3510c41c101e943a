/*
 * Shows and removes one notification that opens MainActivity, and keeps a static flag that records
 * which of the two was called last. Both methods use the drawable id icon_cloud as the
 * notification id, so a second show replaces the first and cancel removes it.
 */
package com.nearme.ocloud.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.nearme.priravel.R;
import com.nearme.ocloud.activity.MainActivity;

public class NotificationUtil {

    /**
     * Reflects only calls made through this class. A notification removed any other way leaves it
     * true.
     */
    private static boolean isNotificationShown;

    public static void showNotification(Context context) {
        Log.e("NotificationUtil", "showNotification");
        isNotificationShown = true;
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, MainActivity.class);
        // SINGLE_TOP reuses a MainActivity that is already at the top of its task instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same request code 0 and
        // intent before this one is created.
        PendingIntent resultIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        String text = context.getString(R.string.priravel_notification);
        // The drawable resource id is used as the notification id, and cancelNotitication must
        // pass the same value.
        notificationManager
                .notify(
                        R.drawable.icon_cloud,
                        new Notification.Builder(context)
                                .setContentTitle(context.getString(R.string.app_name))
                                .setContentText(text)
                                .setWhen(System.currentTimeMillis())
                                .setTicker(text)
                                .setContentIntent(resultIntent)
                                .setLargeIcon(
                                        BitmapFactory.decodeResource(context.getResources(),
                                                R.drawable.ic_launcher_nearme_cloudservice))
                                .setSmallIcon(R.drawable.notification_small).build());
    }

    public static void cancelNotitication(Context context) {
        isNotificationShown = false;
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling an id that is not showing does nothing, but the flag is still cleared.
        notificationManager.cancel(R.drawable.icon_cloud);
    }

    public static boolean isNotificationShown() {
        return isNotificationShown;
    }
}

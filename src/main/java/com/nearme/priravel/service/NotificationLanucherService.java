/*
 * Shows a reminder notification that opens MainActivity. While the "p_first_detection" preference
 * is true or absent, it also schedules this service to start again two weeks later through
 * AlarmManager. Each alarm start repeats the check, so the cycle ends once that preference is
 * false. The static flag records whether showNofification or cancelNotitication was called last in
 * this process.
 */
package com.nearme.priravel.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import com.nearme.priravel.R;
import com.nearme.ocloud.activity.MainActivity;
import com.nearme.ocloud.util.LogUtil;
import com.nearme.ocloud.util.PrefUtil;
import com.nearme.ocloud.util.Util;

public class NotificationLanucherService extends Service {

    /**
     * Static and held in memory only, so it starts false after a process restart even if the
     * notification is still visible.
     */
    private static boolean isNotificationShown;

    @Override
    public IBinder onBind( Intent intent ) {
        return null;
    }

    @Override
    public int onStartCommand( Intent intent, int flags, int startId ) {
        boolean isFirstTime = PrefUtil.getBooleanData( "p_first_detection", true );
        if ( !isFirstTime ) {
            stopSelf();
        } else {
            showNofification( this );
            setNotifiationPlan( this );
        }
        return super.onStartCommand( intent, flags, startId );
    }

    public static void showNofification( Context context ) {
        isNotificationShown = true;
        NotificationManager notificationManager = ( NotificationManager ) context
                .getSystemService( Context.NOTIFICATION_SERVICE );
        Intent intent = new Intent( context, MainActivity.class );
        intent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );

        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so the tap
        // target is rebuilt on every call.
        PendingIntent pendingIntent = PendingIntent.getActivity( context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT );

        String text = context.getString( R.string.priravel_notification );

        Notification notification = new Notification.Builder( context )
                .setContentTitle( context.getString( R.string.app_name ) ).setContentText( text )
                .setWhen( System.currentTimeMillis() ).setTicker( text ).setContentIntent( pendingIntent )
                .setLargeIcon( BitmapFactory.decodeResource( context.getResources(),
                        R.drawable.ic_launcher_nearme_cloudservice ) ).setSmallIcon( R.drawable.notification_small )
                .build();

        // R.drawable.icon_cloud doubles as the notification id. cancelNotitication uses the same
        // value, so both must change together.
        notificationManager.notify( R.drawable.icon_cloud, notification );
    }

    public static void cancelNotitication( Context context ) {
        isNotificationShown = false;
        NotificationManager notificationManager = ( NotificationManager ) context
                .getSystemService( Context.NOTIFICATION_SERVICE );
        notificationManager.cancel( R.drawable.icon_cloud );
    }

    public static boolean isNotificationShown() {
        return isNotificationShown;
    }

    public static void setNotifiationPlan( Context context ) {
        boolean isFirstTime = PrefUtil.getBooleanData( "p_first_detection", true );
        if ( isFirstTime ) {
            Intent intent = new Intent();
            intent.setClass( context, NotificationLanucherService.class );
            // The target and request code are the same on every call, so the cancel below removes
            // an alarm set by an earlier call before the new one is set.
            PendingIntent pendingIntent = PendingIntent.getService( context, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT );
            AlarmManager alarmManager = ( AlarmManager ) context.getSystemService( Context.ALARM_SERVICE );
            // two weeks from now
            long time = System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 14;
            // The delay above is 1000 × 60 × 60 × 24 × 14 = 1,209,600,000 ms. It is computed in
            // int arithmetic, within int range, before being added to the long clock.
            LogUtil.e( "setCheckPlan time is " + Util.formatTime( time ) );
            alarmManager.cancel( pendingIntent );
            alarmManager.set( AlarmManager.RTC_WAKEUP, time, pendingIntent );
        }
    }
}

/*
 * Schedules when DelayedMsgManageService should run again to check stored delayed messages.
 * setCheckPlan works out a wake-up time from a message's start and end times and replaces any
 * pending alarm with a one-shot RTC_WAKEUP alarm for that time. cancelCheckPlan removes the
 * pending alarm. Both use the same PendingIntent, built by getCheckPendingIntent, which is what
 * lets cancel find the alarm that set created.
 */
package com.nearme.priravel.promotion.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;

import com.nearme.priravel.promotion.service.DelayedMsgManageService;
import com.nearme.ocloud.util.LogUtil;
import com.nearme.ocloud.util.Util;

/**
 * 延迟消息管理器
 *
 */
public class DelayedMsgManager {

    /**
     * 令检查消息是否该显示的闹钟取消
     * 
     * @param context
     */
    public static void cancelCheckPlan(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getCheckPendingIntent(context);
        // Cancelling matches on an equal intent and request code, so this removes the alarm that
        // setCheckPlan scheduled.
        alarmManager.cancel(pendingIntent);
    }

    /**
     * 设置下一次检查的计划
     * 
     * @param context
     * @param startTime
     *            消息开始时间
     * @param endTime
     *            消息结束时间
     */
    public static void setCheckPlan(Context context, long startTime, long endTime) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getCheckPendingIntent(context);
        long time = getChckPlanTime(startTime, endTime);
        LogUtil.e("setCheckPlan time is " + Util.formatTime(time));
        // 将以前的闹钟取消
        alarmManager.cancel(pendingIntent);
        // 设置新的闹钟
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);

    }

    /**
     * 得出从当前时刻计算将来某个时间点的机制
     * 
     * @param startTime
     *            消息开始时间
     * @param endTime
     *            消息结束时间
     * @return 需要的闹钟计划时间
     */
    private static long getChckPlanTime(long startTime, long endTime) {
        // The trigger time is the current time with minutes added; toMillis normalises minute
        // overflow into hours and days and keeps the current seconds.
        Time time = new Time();
        long currentTime = System.currentTimeMillis();
        time.set(currentTime);
        int time_interval = 2;// 离当前时刻多少分钟后进行下一次检查。默认两分钟后在进行检查
        // The window is used only when it has not started yet and is non-empty; otherwise the
        // check repeats two minutes from now.
        if (currentTime <= startTime && startTime < endTime) {
            int currentToStart_interval = calculateInterval(currentTime, startTime);
            int startToEnd_interval = calculateInterval(startTime, endTime);
            if (-1 != currentToStart_interval && -1 != startToEnd_interval) {
                // Example: it is 10:00, the window is 10:30 to 11:20, so the intervals are 30 and
                // 50, and 50/10 = 5 gives a check at 10:35. For a window under ten minutes the
                // tenth is 0, so the check falls one minute after the start, at 10:31.
                time_interval = startToEnd_interval / 10;
                if (time_interval == 0)
                    time_interval = currentToStart_interval + 1;
                else
                    time_interval = currentToStart_interval + time_interval;
            }
        }
        time.minute += time_interval;
        return time.toMillis(true);
    }

    /**
     * 计算两个时间点相差多少分钟
     * 
     * @param smallTime
     * @param bigTime
     * @return 相差的分钟
     */
    private static int calculateInterval(long smallTime, long bigTime) {
        int minute;
        // Integer division truncates, so a gap of 59 seconds counts as 0 minutes.
        minute = (int) ((bigTime - smallTime) / 1000 / 60);
        return minute;
    }

    /**
     * @param context
     * @return 启动延迟消息检查服务的PendingIntent
     */
    private static PendingIntent getCheckPendingIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DelayedMsgManageService.class);
        // Request code 0 and an intent that never changes yield the same PendingIntent on every
        // call.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        return pendingIntent;
    }

}

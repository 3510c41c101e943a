/*
 * Decides when PullService runs next and arms it through AlarmManager. Each alarm carries a group
 * time. scheduleAlarm stores the group time only when it equals the pull time, so setting both to
 * the same moment starts a new group, while retries inside a group keep the stored value.
 * schedulePull re-arms a saved plan that is still in the future, or else falls through to
 * scheduleNext; scheduleForDelay applies the server's interval. The random helpers keep pulls
 * between 08:00 and 21:59 local time, and schedulePull and scheduleNext do nothing once the
 * stopped flag is set in PullPrefs.
 */
package com.nearme.pull.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;

import com.nearme.pull.PackageHelper;
import com.nearme.pull.db.AppPullDao;
import com.nearme.pull.db.PullPrefs;
import com.nearme.pull.util.DateUtil;
import com.nearme.pull.util.ReportUtil;

import java.util.Random;

/**
 * 拉取处理任务，负责分析结果，制定下次拉取时间
 */
public class PullScheduler {
    /**
     * Picks a random moment tomorrow. Hour 8 + nextInt(14) spans 8..21 and the minute and second
     * are random; for example, nextInt returning 5 gives 13:mm:ss the next day.
     */
    private static long randomNextDayTime() {
        Time result = new Time();
        long now = System.currentTimeMillis();
        result.set(now);
        Random random = new Random();
        result.monthDay += 1;
        result.hour = 8 + random.nextInt(14);
        result.minute = random.nextInt(60);
        result.second = random.nextInt(60);
        return result.toMillis(true);
    }

    /** 策略规划 */
    public static void schedulePull(Context context) {
        boolean stopped = PullPrefs.isServiceStopped(context);

        do {
            if (stopped) {
                break;
            }

            // A saved plan still in the future is re-armed with its saved group time instead of
            // drawing a new random time. A zero or past plan falls through to scheduleNext.
            long pullTime = PullPrefs.getPullTime(context);
            boolean hasFuturePlan = (pullTime > 0)
                && DateUtil.isFuture(pullTime);

            if (hasFuturePlan) {
                long groupTime = PullPrefs.getGroupTime(context);
                scheduleAlarm(context, groupTime, pullTime);
            }
            else {
                scheduleNext(context);
            }
        } while (false);
    }

    /** 闹钟调度 */
    private static void scheduleAlarm(Context context,
        long groupTime, long pullTime) {
        do {
            // Equal values mark the start of a new group, so only then is the stored group time
            // overwritten. Otherwise the group stays and only the pull time moves.
            if (groupTime == pullTime) {
                PullPrefs.saveGroupTime(context, groupTime);
            }

            PullPrefs.savePullTime(context, pullTime);
            Intent intent = createPullIntent(context);
            intent.putExtra("group_time", groupTime);
            // Request code 0 with the same action matches the PendingIntent rebuilt in
            // cancelAlarm. FLAG_UPDATE_CURRENT replaces the group_time extra on an existing
            // PendingIntent.
            int reqCode = 0;

            int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
            PendingIntent pending = PendingIntent.getService(
                context, reqCode, intent, pendingFlags);

            AlarmManager am = (AlarmManager) context.getSystemService(
                Context.ALARM_SERVICE);
            // Clears any earlier alarm for this PendingIntent before setting the new time.
            am.cancel(pending);

            // Type 0 is AlarmManager.RTC_WAKEUP, so pullTime is wall-clock milliseconds and the
            // alarm wakes the device.
            int dateType = 0;
            am.set(dateType, pullTime, pending);

            String dateTime = DateUtil.formatTime(pullTime);
            String reportMsg = "pkg: "
                    + PackageHelper.getPackageName(context)
                    + "\nPull Plan: " + dateTime;
            ReportUtil.reportEvent(context, reportMsg);
        } while (false);
    }

    /** 在指定时间进行调度 */
    public static void scheduleForDelay(Context context, Long delay) {
        // delay is in seconds and is unboxed here, so it must not be null. One special value stops
        // the service completely by cancelling the alarm and setting the stopped flag.
        if (delay.longValue() == -173L) { // 停止拉取服务
            cancelAlarm(context);
            PullPrefs.setServiceStopped(context, true);
        }
        else if (delay <= 60) {
            long next = randomNextDayTime();
            scheduleAlarm(context, next, next);
        }
        else {
            // For example, a delay of 3600 puts the next pull one hour from now, as a new group of
            // its own.
            long now = System.currentTimeMillis();
            long next = now + (delay * 1000L);
            scheduleAlarm(context, next, next);
        }
    }

    /** 生成近期的随机拉取时间 */
    private static long randomTodayTime() {
        Time result = new Time();
        long now = System.currentTimeMillis();
        result.set(now);

        Random random = new Random();

        // Before 08:00, picks a random hour from 8 to 21 today. From 08:00 to 20:59, moves one
        // hour ahead, so 14:20 becomes 15:mm:ss. From 21:00 on, moves to tomorrow.
        if (result.hour < 8) { // 还是午夜
            result.hour = 8 + random.nextInt(14);
        }
        else if (result.hour < 21) {
            // 还是21点之前, 进行后续时间的预约
            result.hour += 1;
        }
        else {
            // 没办法进行后续的预约了，预订下一天
            result.monthDay += 1;
            result.hour = 8 + random.nextInt(14);
        }

        // Minute and second are randomized in every branch, so the hour+1 case can land anywhere
        // from seconds to nearly two hours ahead; for example, 14:59 can become 15:00:05.
        result.minute = random.nextInt(60);
        result.second = random.nextInt(60);

        return result.toMillis(true);
    }

    /**
     * 下次的拉取进行规划
     * @param context
     */
    public static void scheduleNext(Context context) {
        String currPackage = PackageHelper.getPackageName(context);
        boolean stopped = PullPrefs.isServiceStopped(context);

        do {
            if (stopped) { // 拉取服务已经停止
                break;
            }

            // A group time above 0 means a group was started earlier. Both it and a local record
            // are needed to take the registered branch.
            final long groupTime = PullPrefs.getGroupTime(context);
            boolean isRegistered
                = AppPullDao.exists(context, currPackage) && (groupTime > 0);

            do {
                if (isRegistered) {
                    // If the app is still registered and due to pull in this group, keep the group
                    // time and retry later today.
                    boolean normalChecking
                        = AppPullDao.isRegistered(context, currPackage) &&
                            AppPullDao.shouldPull(context,
                            currPackage, groupTime);

                    if (normalChecking) { // 常规的处理流程
                        long time = randomTodayTime();
                        scheduleAlarm(context, groupTime, time);
                        break;
                    }

                    // If registration still holds or an unregister is pending, start a fresh group
                    // tomorrow so those tasks get another run.
                    boolean pendingTasks
                        = AppPullDao.isRegistered(context, currPackage) ||
                        AppPullDao.needsUnregister(context, currPackage);

                    if (pendingTasks) {
                        long nextDay = randomNextDayTime();
                        scheduleAlarm(context, nextDay, nextDay);
                        break;
                    }

                    // 没有需要处理的任务，不再安排拉取
                }
                else {
                    // With no local record or no group yet, start a new group at a near random
                    // time.
                    long time = randomTodayTime();
                    scheduleAlarm(context, time, time);
                    // 还未进行处理
                }
            } while (false);
        } while (false);
    }

    /** 获取拉取服务启动Intent */
    public static Intent createPullIntent(Context context) {
        // The action is the package name plus ".pull.service", which is the only action
        // onStartCommand accepts. The explicit component targets PullService.
        Intent result = new Intent(context, PullService.class);
        String pkg = context.getPackageName();
        String action = String.valueOf(pkg) + ".pull.service";
        result.setAction(action);

        return result;
    }

    /** 取消闹钟 */
    private static void cancelAlarm(Context context) {
        // Rebuilds the intent and request code used by scheduleAlarm. PendingIntent matching
        // ignores extras, so this cancels the alarm whatever group_time it carried.
        Intent intent = createPullIntent(context);
        int reqCode = 0;
        int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pending = PendingIntent.getService(
            context, reqCode, intent, pendingFlags);

        AlarmManager am = (AlarmManager) context.getSystemService(
            Context.ALARM_SERVICE);
        am.cancel(pending);
    }
}

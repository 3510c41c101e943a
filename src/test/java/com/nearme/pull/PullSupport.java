package com.nearme.pull;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.nearme.priravel.RobolectricHost;
import com.nearme.priravel.promotion.helper.PromotionHelper;
import com.nearme.pull.service.PullService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.robolectric.shadows.ShadowAlarmManager;

/** Puts messages on the stand-in pull server and fires the app's pull alarm as the system would. */
public class PullSupport {

    /** The stand-in server's store of messages for this app (stubs/server/MessageServer.java). */
    static final File MESSAGES = new File("target/server-data/msg/messages/com.nearme.priravel");

    /** Empties the app's message store on the server and registers the app there (as its operator does). */
    public static void resetServer() throws Exception {
        File[] old = MESSAGES.listFiles();
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
        File apps = new File("target/server-data/msg/apps");
        apps.mkdirs();
        Files.write(new File(apps, "com.nearme.priravel").toPath(), "1".getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the pull as the app does (PromotionHelper) and runs the service; returns what it broadcast. */
    public static List<String> startPull(Application app) throws Exception {
        PromotionHelper.startPullService(app);
        return run(app);
    }

    /** A message of the app's format: type, daily window (HH:mm) and content (JSON). */
    public static String msg(String type, String start, String end, String content) {
        return "{\"packageName\":\"com.nearme.priravel\",\"msgType\":\"" + type + "\",\"startTime\":\"" + start
                + "\",\"endTime\":\"" + end + "\",\"msgContent\":" + content + "}";
    }

    /** Stores a message on the server, pushed from now until now + validMillis (negative: already ended). */
    public static void putMessage(int msgId, long validMillis, String json) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        long now = System.currentTimeMillis();
        MESSAGES.mkdirs();
        Files.write(new File(MESSAGES, String.valueOf(msgId)).toPath(), (f.format(new Date(now - 3600000)) + " "
                + f.format(new Date(now + validMillis)) + "\n" + json).getBytes(StandardCharsets.UTF_8));
    }

    /** Fires the pull alarm the app has set, as the system does, and runs the service; returns what it broadcast. */
    public static List<String> firePullAlarm(Application app) throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (PullService.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                alarm.operation.send();
            }
        }
        return run(app);
    }

    /** Runs PullService until its worker stops it; returns the messages (decoded) it broadcast to the app. */
    private static List<String> run(Application app) throws Exception {
        int before = shadowOf(app).getBroadcastIntents().size();
        RobolectricHost.runStartedService(PullService.class);
        List<String> sent = new ArrayList<String>();
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        for (Intent b : all.subList(before, all.size())) {
            if ("com.nearme.priravel.pull.message".equals(b.getAction())) {
                sent.add(new String(Base64.decode(b.getStringExtra("message"), Base64.DEFAULT)));
            }
        }
        return sent;
    }
}

package com.nearme.pull;

import static com.nearme.pull.PullSupport.msg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.nearme.priravel.R;
import com.nearme.priravel.promotion.activity.DialogMsgActivity;
import com.nearme.priravel.promotion.dboperation.DelayedMsgDBHelper;
import com.nearme.priravel.promotion.modle.DelayedMsgModle;
import com.nearme.priravel.promotion.receiver.PullMsgReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

/** Needs the stand-in server (bash stubs/server/start, inside its own network namespace). */
@RunWith(RobolectricTestRunner.class)
public class PullMsgJobTest {

    /** Messages pulled from the server show as a notification and a dialog; one due later is kept for later. */
    @Test
    public void pulledMessagesReachTheUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        long now = System.currentTimeMillis();
        String later = msg("1", hm.format(new Date(now + 120000)), hm.format(new Date(now + 240000)),
                "{\"msgTitle\":\"Later\"}");
        PullSupport.resetServer();
        PullSupport.putMessage(31, 3600000, msg("1", "00:00", "23:59", "{\"msgTitle\":\"Back up today\"}"));
        PullSupport.putMessage(32, 3600000, msg("4", "00:00", "23:59", "{\"msgTitle\":\"Tip\",\"msgContent\":"
                + "\"Your photos are not backed up\",\"dialogTitle\":\"Backup\",\"button\":\"\"}"));
        PullSupport.putMessage(33, 3600000, later);

        assertEquals(3, PullSupport.startPull(app).size());
        shadowOf(Looper.getMainLooper()).idle(); // the system hands the broadcasts to PullMsgReceiver
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        List<DelayedMsgModle> delayed = null;
        for (int i = 0; i < 100 && (nm.size() < 2 || delayed == null); i++) {
            Thread.sleep(50);
            delayed = DelayedMsgDBHelper.getInstance().read();
        }

        assertEquals("Back up today", nm.getNotification(1).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(later, new String(android.util.Base64.decode(delayed.get(0).getMessage(), 0)));
        Notification dialogNote = nm.getNotification(4);
        assertEquals("Tip", dialogNote.extras.getString(Notification.EXTRA_TEXT));
        Robolectric.buildActivity(DialogMsgActivity.class, shadowOf(dialogNote.contentIntent).getSavedIntent())
                .setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Your photos are not backed up",
                ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
    }

    /** A promotion message without its link posts no notification that would open an empty promotion page. */
    @Test
    public void promotionWithoutLinkIsDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PullSupport.resetServer();
        PullSupport.putMessage(34, 3600000, msg("3", "00:00", "23:59", "{\"msgTitle\":\"Offer\"}"));

        assertEquals(1, PullSupport.startPull(app).size());
        shadowOf(Looper.getMainLooper()).idle();
        while (Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getClass().getEnclosingClass() == PullMsgReceiver.class)) {
            Thread.sleep(50);
        }

        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(3));
    }

    /** A promotion and a dialog pulled while the earlier ones' notifications are unopened open their own content. */
    @Test
    public void laterMessagesOpenTheirOwnContent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        for (int n = 1; n <= 2; n++) {
            PullSupport.resetServer();
            PullSupport.putMessage(40 + n, 3600000, msg("3", "00:00", "23:59",
                    "{\"msgTitle\":\"Offer " + n + "\",\"msgUrl\":\"http://offer.example/" + n + "\"}"));
            PullSupport.putMessage(50 + n, 3600000, msg("4", "00:00", "23:59", "{\"msgTitle\":\"Tip " + n
                    + "\",\"msgContent\":\"Content " + n + "\",\"dialogTitle\":\"Backup\",\"button\":\"\"}"));
            assertEquals(2, PullSupport.startPull(app).size());
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 100; i++) {
                Notification offer = nm.getNotification(3), tip = nm.getNotification(4);
                if (offer != null && tip != null && ("Offer " + n).equals(offer.extras.getString(Notification.EXTRA_TEXT))
                        && ("Tip " + n).equals(tip.extras.getString(Notification.EXTRA_TEXT))) {
                    break;
                }
                Thread.sleep(50);
            }
        }

        assertEquals("Offer 2", nm.getNotification(3).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("http://offer.example/2", shadowOf(nm.getNotification(3).contentIntent).getSavedIntent()
                .getStringExtra("extras_promotion_url"));
        Robolectric.buildActivity(DialogMsgActivity.class, shadowOf(nm.getNotification(4).contentIntent)
                .getSavedIntent()).setup();
        assertEquals("Content 2", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText()
                .toString());
    }
}

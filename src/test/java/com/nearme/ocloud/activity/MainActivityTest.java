/*
 * Drives the main screen as each kind of user sees it. Signed out, it shows the jump list and
 * sends features to sign-in; signed in, each button starts its feature. A new account is offered
 * extra storage, and a feature already in the work queue shows a busy toast. The offer tests need
 * the storage server and wait for the stored offer flag across several launches.
 */
package com.nearme.ocloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.nearme.cs.Callback;
import com.nearme.cs.CloudServiceFacade;
import com.nearme.ocloud.br.manager.WorkQueue;
import com.nearme.ocloud.util.PrefUtil;
import com.nearme.priravel.R;
import com.nearme.priravel.RobolectricHost;
import com.nearme.priravel.activity.fragment.BaiduExtendFragment;
import com.nearme.priravel.activity.fragment.DetectionFragment;
import com.nearme.priravel.activity.fragment.JumpFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start(String token) throws Exception {
        // A null token also drops the account name, giving a signed-out user.
        RobolectricHost.account(token == null ? null : "alice", token);
        RobolectricHost.bindDataSync();
        return (MainActivity) RobolectricHost.launch();
    }

    /** Signs a new account in and launches twice: the first screen's check finds the offer, the second shows it. */
    private MainActivity offered() throws Exception {
        start(UUID.randomUUID().toString());
        RobolectricHost.launch();
        // Waits up to 200 × 50 ms = 10 seconds for the first screen's check to store the offer
        // flag.
        for (int i = 0; i < 200 && !PrefUtil.getBooleanData("p_can_active_baidu", false); i++) {
            Thread.sleep(50);
        }
        return (MainActivity) RobolectricHost.launch();
    }

    @Test
    public void signedOutLaunchShowsMainScreenWithJumpFragment() throws Exception {
        MainActivity activity = start(null);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container)
                instanceof JumpFragment);
        // Checked against the default English strings.
        assertEquals("Contacts sync", ((TextView) activity.findViewById(R.id.tv_jump_contact)).getText().toString());
    }

    /**
     * Needs the stand-in server. The first screen stores the account's token (its own check may run before that);
     * the check of the next screen finds the offer, which shows from the screen after.
     */
    @Test
    public void signedInNewAccountIsOfferedExtraStorage() throws Exception {
        MainActivity again = offered();
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container)
                instanceof BaiduExtendFragment);
        assertNotNull(again.findViewById(R.id.wsv_detect));
    }

    /** A check started while the extra storage is being activated replaces the offer; the activation still ends it. */
    @Test
    public void checkStartedDuringActivationReplacesTheOffer() throws Exception {
        CloudServiceFacade.reset(); // the storage keeps the last test's account until a sign-out
        CountDownLatch signedOut = new CountDownLatch(1);
        CloudServiceFacade.canExpansion(new Callback<Integer>() { // answered after the sign-out
            @Override
            protected void onSuccess(Integer response) {
                signedOut.countDown();
            }

            @Override
            protected void onFailure(String message) {
                signedOut.countDown();
            }
        });
        // Either callback means the request was answered after the reset, so offered() signs in on
        // signed-out storage.
        assertTrue(signedOut.await(20, TimeUnit.SECONDS));
        MainActivity again = offered();
        // Activate, confirm in the dialog, then start a check with detect while the activation is
        // still running.
        again.findViewById(R.id.rl_acitve).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.nal_button1).performClick();
        again.detect(null);

        // Waits for both to finish: the offer flag cleared by the activation and a score stored by
        // the check, -1 being the read default for no score.
        RobolectricHost.idleUntil(() -> !PrefUtil.getBooleanData("p_can_active_baidu", true)
                && PrefUtil.getIntData("p_last_score", -1) != -1);
        assertFalse(PrefUtil.getBooleanData("p_can_active_baidu", true));
        // The check's result screen is what stays, not the offer.
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container)
                instanceof DetectionFragment);
    }

    @Test
    public void featuresNeedLoginExceptRegister() throws Exception {
        MainActivity activity = start(null);
        activity.findViewById(R.id.tv_jump_findphone).performClick();
        // Signed out, the find-phone button opens the account app's sign-in instead of the
        // feature.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.oppo.service.account", login.getPackage());
        // Register is the one action that works signed out.
        activity.register(null);
        assertEquals("oppo.intent.action.regcheckmobile", shadowOf(activity).getNextStartedActivity().getAction());

        MainActivity signedIn = start("token-1");
        Runnable[] clicks = { () -> signedIn.jumpToFindPhone(null), () -> signedIn.jumpToSyncContact(null),
                () -> signedIn.jumpToSyncSm(null), () -> signedIn.jumpToAlbum(null),
                () -> signedIn.jumpToNetDisk(null), () -> signedIn.jumpToNote(null) };
        String[] actions = { "com.oppo.findmyphone.LAUNCHER", "com.nearme.sync.ContactsSync",
                "com.nearme.sync.SmsBackup", "com.oppo.cloud.action.Launch", "ACTION_NETWORKDISK",
                "action.nearme.note.home" };
        // clicks and actions pair by index, so both arrays must keep the same order and length;
        // each getNextStartedActivity consumes the intent just started.
        for (int i = 0; i < clicks.length; i++) {
            clicks[i].run();
            assertEquals(actions[i], shadowOf(signedIn).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void itemInTheWorkQueueShowsBusyMessageInsteadOfItsFeature() throws Exception {
        MainActivity activity = start("token-1");
        // Puts the SMS and contacts services in the queue and starts it, so contacts counts as
        // being backed up.
        WorkQueue.getInstance().init(activity, 0,
                Arrays.asList("com.nearme.sync.sms.OCLOUDSERVICE", "com.nearme.sync.contacts.OCLOUDSERVICE"));
        WorkQueue.getInstance().startWork();

        activity.jumpToSyncContact(null);
        // Blocked: no activity starts, and the custom toast view carries the busy text.
        assertNull(shadowOf(activity).getNextStartedActivity());
        TextView message = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg_toast);
        assertEquals("Contacts is being backed up, please wait", message.getText().toString());
    }
}

/*
 * Drives the account popup, the user center, the storage info page and its agreement page through
 * Robolectric, against a local server whose per-account data the tests write under
 * target/server-data. Each test first signs an account in through start, which stores a fresh
 * random token and launches the main screen. The screens under test then read that account and
 * fetch the name, photo and quota over the network. The helpers open the popup or the user center
 * and poll with idleUntil until the asynchronous fetches fill the views, so assertions run only
 * after the server replies have reached the main thread.
 */
package com.nearme.ocloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nearme.cs.Callback;
import com.nearme.cs.CloudServiceFacade;
import com.nearme.cs.CloudServiceResponse;
import com.nearme.cs.util.PreferenceUtil;
import com.nearme.feedback.FeedbackActivity;
import com.nearme.priravel.R;
import com.nearme.priravel.RobolectricHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.UUID;

/** The account popup, the user center and the storage pages; needs the stand-in server (bash stubs/server/start). */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * A new token for each test instance gives each test its own account folder on the server, so
     * files written by one test never show up in another test's quota or photo.
     */
    private final String token = UUID.randomUUID().toString();

    /** Signs the account in (or nobody, for a null name) and opens the main screen, which keeps the token. */
    private MainActivity start(String name) throws Exception {
        // A null name also passes a null token, which is how the signed-out tests begin.
        RobolectricHost.account(name, name == null ? null : token);
        return (MainActivity) RobolectricHost.launch();
    }

    /**
     * Reads the current text of a TextView under root; a cast failure follows if the id names some
     * other kind of view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The popup is anchored to the fragment container and then taken back as the application's
     * latest PopupWindow, so this must run right after the call and before any other popup opens.
     */
    private static View popup(MainActivity main) {
        main.showOperationDialog(main.findViewById(R.id.fl_fragment_container));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Opens the user center and waits for its quota and its offer of extra space. */
    private static UserCenterActivity userCenter() throws Exception {
        // The quota and the activation offer arrive asynchronously, so the wait below ends only
        // when the space text is non-empty and the activation button has become visible.
        UserCenterActivity center = Robolectric.setupActivity(UserCenterActivity.class);
        View root = center.findViewById(R.id.root);
        RobolectricHost.idleUntil(() -> text(root, R.id.tv_user_space).length() > 0
                && center.findViewById(R.id.btn_activation).getVisibility() == View.VISIBLE);
        return center;
    }

    @Test
    public void signedOutPopupAsksForLogin() throws Exception {
        MainActivity main = start(null);
        View popup = popup(main);
        assertEquals("Sign in to your account", text(popup, R.id.tv_account_name));
        assertEquals(View.GONE, popup.findViewById(R.id.tv_account_hint).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.rl_using_space).getVisibility());
        // While signed out, tapping the photo starts an intent aimed at the account app's package,
        // checked by its package name rather than by a component.
        popup.findViewById(R.id.rl_photo).performClick();
        assertEquals("com.oppo.service.account", shadowOf(main).getNextStartedActivity().getPackage());
    }

    @Test
    public void signedInPopupShowsNameAvatarAndStorage() throws Exception {
        // The server reads the account from target/server-data/account/<token>: the photo and
        // quota files sit next to the files folder, resolved as its siblings, and the files folder
        // holds the stored data.
        Path account = Files.createDirectories(Paths.get("target/server-data/account", token, "files"));
        Files.copy(Paths.get("src/main/res/drawable/cover.png"), account.resolveSibling("photo"));
        // A quota of 4000 bytes less the 1000 bytes of backup.bin matches the 3.00 kB expected
        // before the 4.00 kB total.
        Files.write(account.resolveSibling("quota"), "4000".getBytes());
        Files.write(account.resolve("backup.bin"), new byte[1000]);
        ShadowSystemProperties.override("ro.product.name", "X9006");
        MainActivity main = start("alice");
        View popup = popup(main);
        ImageView photo = (ImageView) popup.findViewById(R.id.iv_photo);
        // Waits for both the avatar and the quota; the space text begins with "-" until the reply
        // has been shown.
        RobolectricHost.idleUntil(() -> photo.getDrawable() != null && !text(popup, R.id.tv_user_space).startsWith("-"));
        assertEquals("alice", text(popup, R.id.tv_account_name));
        assertEquals(160, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        assertEquals("3.00 kB/4.00 kB", text(popup, R.id.tv_user_space));
        // Once signed in, the same tap starts an action intent instead of the package-targeted one
        // seen in the signed-out test.
        popup.findViewById(R.id.rl_photo).performClick();
        assertEquals("oppo.intent.action.functionnavigation", shadowOf(main).getNextStartedActivity().getAction());
    }

    /** Two user center screens both offer the extra space: the first activation grows it, the second is refused. */
    @Test
    public void userCenterActivatesExtraSpaceOnce() throws Exception {
        start("alice");
        // Both screens are built before any activation, so each has already fetched the offer
        // while it was still open.
        UserCenterActivity first = userCenter();
        UserCenterActivity second = userCenter();
        View root = first.findViewById(R.id.root);
        assertEquals("alice", text(root, R.id.tv_user_name));
        assertEquals("5.0G/5.0G", text(root, R.id.tv_user_space));

        first.findViewById(R.id.btn_activation).performClick();
        // nal_button1 is the confirming button of the dialog that the activation tap opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.nal_button1).performClick();
        // Only the first screen's text is polled; a successful activation raises both figures from
        // 5.0G to 15.0G.
        RobolectricHost.idleUntil(() -> text(root, R.id.tv_user_space).equals("15.0G/15.0G"));
        assertEquals("The extra cloud space is activated", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, first.findViewById(R.id.btn_activation).getVisibility());

        second.findViewById(R.id.btn_activation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.nal_button1).performClick();
        // The count reaches 2 because the success toast from the first activation is counted too;
        // the refusal must leave the first screen's figures as they were.
        RobolectricHost.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Activation failed, please try again later", ShadowToast.getTextOfLatestToast());
        assertEquals("15.0G/15.0G", text(root, R.id.tv_user_space));

        // With the network on, both handlers, called directly with a null view, start an activity
        // at once.
        first.jumpToFeedback(null);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent()
                .getClassName());
        first.jumpToUserCenter(null);
        assertEquals("oppo.intent.action.functionnavigation", shadowOf(first).getNextStartedActivity().getAction());
    }

    @Test
    public void storagePageShowsQuotaAndOpensTheAgreement() throws Exception {
        start("alice");
        // With isExternal set, the page is expected to fill both figures from the server, so the
        // test polls until the total shows and only then checks the remaining figure.
        Intent external = new Intent(RuntimeEnvironment.getApplication(), BaiduInfoActivity.class)
                .putExtra("isExternal", true);
        BaiduInfoActivity info = Robolectric.buildActivity(BaiduInfoActivity.class, external).setup().get();
        View root = info.findViewById(R.id.root);
        RobolectricHost.idleUntil(() -> text(root, R.id.baidu_info_total).equals("5.37 GB"));
        assertEquals("5.37 GB", text(root, R.id.baidu_info_last));

        info.findViewById(R.id.baidu_agreement).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        // The intent from the agreement tap is fed to a newly built agreement activity, whose
        // views are then searched for the phrase.
        Activity page = Robolectric.buildActivity(BaiduAgreementActivity.class, next).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the phrase, ignoring case, so
        // exactly one view must carry it.
        page.getWindow().getDecorView().findViewsWithText(found, "kept under your account", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());

        // After signing out, the page is given total and last as extras yet is expected to show
        // "--", so without an account the passed figures are not displayed.
        RobolectricHost.account(null, null);
        Intent given = new Intent(RuntimeEnvironment.getApplication(), BaiduInfoActivity.class)
                .putExtra("total", "1G").putExtra("last", "1G");
        View out = Robolectric.buildActivity(BaiduInfoActivity.class, given).setup().get().findViewById(R.id.root);
        assertEquals("--", text(out, R.id.baidu_info_total));
    }

    @Test
    public void withoutNetworkUserCenterFetchesNothingAndRefusesFeedback() throws Exception {
        start("alice");
        // The network is taken away after the main screen launches but before the user center is
        // created, so the user center's creation fetches nothing.
        RobolectricHost.wifi(false, false);
        UserCenterActivity center = Robolectric.setupActivity(UserCenterActivity.class);
        center.jumpToFeedback(null);
        assertNull(shadowOf(center).getNextStartedActivity());
        // The refusal is a toast with a custom view, so its message is read from tv_msg_toast
        // rather than from ShadowToast's plain text.
        assertEquals("No network, please check the connection",
                text(ShadowToast.getLatestToast().getView(), R.id.tv_msg_toast));
        assertEquals("", text(center.findViewById(R.id.root), R.id.tv_user_space));
    }

    /** The storage refuses the kept access token: the user center keeps its text (it divided by a zero total). */
    @Test
    public void failingQuotaServiceLeavesUserCenterText() throws Exception {
        // Keeps "revoked" as the token and a snapshot time one hour (3600000 ms) after now, before
        // signing in, so the quota call goes out with a token the server refuses.
        PreferenceUtil.setToken(RuntimeEnvironment.getApplication(), "revoked");
        PreferenceUtil.setSnapshot(RuntimeEnvironment.getApplication(), System.currentTimeMillis() + 3600000);
        start("alice");
        UserCenterActivity center = Robolectric.setupActivity(UserCenterActivity.class);
        // The one-element array lets the anonymous callback hand its response back, since captured
        // locals must be effectively final.
        CloudServiceResponse[] reply = new CloudServiceResponse[1];
        // Calls the facade directly to see the same reply the user center gets; onSuccess is
        // expected to be invoked even though the reply carries an error status.
        CloudServiceFacade.getQuota(new Callback<CloudServiceResponse>() {
            @Override
            protected void onSuccess(CloudServiceResponse response) {
                reply[0] = response;
            }
        });
        RobolectricHost.idleUntil(() -> reply[0] != null);
        // Once the reply is in, idling the main looper runs whatever the user center queued for
        // its own quota reply before the text is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(110, reply[0].status.errorCode);
        assertEquals("", text(center.findViewById(R.id.root), R.id.tv_user_space));
    }
}

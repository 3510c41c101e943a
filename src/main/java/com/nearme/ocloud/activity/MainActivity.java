/*
 * Hosts the home screen: one fragment container shows a detection fragment, a jump fragment or an
 * extension fragment, and layout-wired click handlers open backup, restore, sync and other
 * features. onCreate loads the action and name arrays, starts an asynchronous check that may
 * set the p_can_active_baidu preference and starts the pull of pushed messages. onResume reads
 * that preference and the detection state to choose the fragment. The detection listener and mDetectionStart link the detection fragment back
 * to this activity. Most handlers first require login, then consult the WorkQueue,
 * AppBackupManager and AppRestoreManager singletons, so a busy job leads to a progress screen or a
 * message instead of a second launch.
 */
package com.nearme.ocloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.nearme.cs.CloudServiceFacade;
import com.nearme.priravel.R;
import com.nearme.ocloud.account.OcloudAccountAgent;
import com.nearme.priravel.activity.fragment.BaiduExtendFragment;
import com.nearme.priravel.activity.fragment.DetectionFragment;
import com.nearme.priravel.activity.fragment.JumpFragment;
import com.nearme.ocloud.br.BackupRecoverActivity;
import com.nearme.ocloud.br.BackupRecoverProgressActivity;
import com.nearme.ocloud.br.application.AppBackupActivity;
import com.nearme.priravel.br.application.BackupProgressActivity;
import com.nearme.priravel.br.application.RestoreProgressActivity;
import com.nearme.ocloud.br.application.manager.AppBackupManager;
import com.nearme.priravel.br.application.manager.AppRestoreManager;
import com.nearme.ocloud.br.manager.WorkQueue;
import com.nearme.priravel.ctx.PriraVelApplication;
import com.nearme.ocloud.detection.DetectionProvider;
import com.nearme.ocloud.util.AccountUtil;
import com.nearme.ocloud.util.LogUtil;
import com.nearme.ocloud.util.NotificationUtil;
import com.nearme.ocloud.util.PrefUtil;
import com.nearme.ocloud.view.MainMoreOperationDialog;
import com.nearme.priravel.promotion.helper.PromotionHelper;
import com.oppo.upgrade.main.CheckUpgrade;
import com.oppo.upgrade.model.ForceUpgradeCancelCallBack;

/**
 * 主页
 */
public class MainActivity extends BaseFragmentActivity {

    /**
     * Created on the first showOperationDialog call and reused after that; onKeyUp dismisses it on
     * back while it is showing.
     */
    private MainMoreOperationDialog mMainMoreDialog;
    /**
     * Filled by initData. Indexes 0, 1 and 2 are compared with WorkQueue actions for contacts,
     * messages and notes, so the array must hold at least three entries.
     */
    private String[] mActions;
    /**
     * Display names with the same indexes as mActions; getReason puts them into the busy message.
     */
    private String[] mNames;

    /**
     * A single JumpFragment that every addJumpFragment call reuses.
     */
    private JumpFragment mJumpFragment;

    public static final String DETECTION_SCORE = "detection_score";

    /**
     * True from detectionStart until detectionEnd or detectionCanceled. While it is set, onResume
     * and detect leave the container alone, so a running detection is never replaced.
     */
    private boolean mDetectionStart = false;

    /**
     * Attached to each new DetectionFragment in addDetectionFragment; this is the only path by
     * which detection progress reaches the activity.
     */
    private DetectionFragment.DetectionListener mDetectionListener = new DetectionFragment.DetectionListener() {
        @Override
        public void detectionStart() {
            mDetectionStart = true;
        }

        @Override
        public void detectionEnd(int finalScore) {
            mDetectionStart = false;
            // Only a full score of 100 moves on to the jump fragment. Any lower score leaves the
            // detection fragment on screen, with mDetectionStart already cleared.
            if (100 == finalScore) {
                // Posted to the UI thread so the fragment transaction runs on the main thread,
                // whichever thread reports the result.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       addJumpFragment();
                    }
                });
            }
        }

        @Override
        public void detectionCanceled() {
            mDetectionStart = false;
            // A cancel always returns to the jump fragment, whatever score was reached.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addJumpFragment();
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        getIntent().getIntExtra("extras_main_from", -1);
        // Must run before any jump handler, because those handlers index mActions and mNames.
        initData();
        // Asynchronous. onResume reads the preference it may set, so a reply that arrives after
        // the first onResume only takes effect on a later resume.
        checkCanActiveBaidu();
        PromotionHelper.startPullService(this);

        NotificationUtil.cancelNotitication(this);


        // Only when logged in are the SSOID stored and the provider token cached under
        // account_token.
        if (OcloudAccountAgent.isLogin(this)) {
            AccountUtil.setSSOID(this);
            String token = OcloudAccountAgent.getTokenByProvider(getApplicationContext());
            PrefUtil.setStringData("account_token", token);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Once checkCanActiveBaidu sets this flag to true, nothing in this class clears it. From
        // then on, every resume shows BaiduExtendFragment instead of detection or jump.
        boolean cacActive = PrefUtil.getBooleanData("p_can_active_baidu", false);
        if (!cacActive) {
            // 如果当前没有在检测，才启动检测页
            if (!mDetectionStart) {
                // 再前面没有在检测的情况下，根据需求重新检测
                // 如果不需要重新检测，直接加载JumpFragment
                if (!DetectionProvider.getInstance().isNeedRedection()) {
                    addJumpFragment();
                } else {
                    // The redetection request is consumed before the fragment is shown, so the
                    // next resume with no detection running goes straight to the jump fragment.
                    DetectionProvider.getInstance().setNeedRedection(false);
                    addDetectionFragment();
                }

            }
        } else {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.replace(R.id.fl_fragment_container,
                    BaiduExtendFragment.newInstance());
            fragmentTransaction.commitAllowingStateLoss();
        }


    }

    private void checkUpgrade() {
        CheckUpgrade checkUpgrade = new CheckUpgrade(this, "com.nearme.sync");
        checkUpgrade.setProductCode("2010");
        checkUpgrade.setProductName(getResources().getString(R.string.cloud_backup));
        checkUpgrade.checkUpgrade(0, "0", "NearMeCloud", new ForceUpgradeCancelCallBack() {

            @Override
            public void OnForceUpgradeCancel() {
            }
        });

        CheckUpgrade priravelChecker = new CheckUpgrade(this, "com.nearme.ocloud");
        priravelChecker.setProductCode("2011");
        priravelChecker.setProductName(getResources().getString(R.string.my_cloud_service));
        priravelChecker.checkUpgrade(0, "0", "NearMeCloud", new ForceUpgradeCancelCallBack() {

            @Override
            public void OnForceUpgradeCancel() {
            }
        });
    }

    private void initData() {
        mActions = getResources().getStringArray(R.array.backup_restore_action);
        mNames = getResources().getStringArray(R.array.br_app_name);
    }

    private void checkCanActiveBaidu() {
        if (OcloudAccountAgent.isLogin(this)) {
            // Only a reply of 1 sets the preference. Any other value, or a failure, leaves it
            // unchanged.
            CloudServiceFacade.canExpansion(new com.nearme.cs.Callback<Integer>() {
                @Override
                protected void onSuccess(Integer response) {
                    if (1 == response.intValue()) {
                        PrefUtil.setBooleanData("p_can_active_baidu", true);
                    }
                }

                @Override
                protected void onFailure(String message) {

                }
            });
        }
    }


    /**
     * 显示个人中心下拉菜单
     * 
     * @param v
     */
    public void showOperationDialog(View v) {

        if (null == mMainMoreDialog) {
            mMainMoreDialog = new MainMoreOperationDialog(this);
        }
        mMainMoreDialog.show(v);
    }

    /**
     * 跳转到查找手机
     * 
     * @param v
     */
    public void jumpToFindPhone(View v) {
        // Every feature handler except register begins with this login gate: when not logged in,
        // it calls AccountUtil.startKekeClient instead of opening the feature.
        if (!OcloudAccountAgent.isLogin(this)) {
            AccountUtil.startKekeClient(this, null);
        } else {
            // Exceptions from building or starting the intent are printed and swallowed, so a
            // failed launch shows nothing to the user.
            try {
                Intent intent = new Intent("com.oppo.findmyphone.LAUNCHER");
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityAppOut(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 跳转到通讯录同步
     * 
     * @param v
     */
    public void jumpToSyncContact(View v) {
        if (!OcloudAccountAgent.isLogin(this)) {
            AccountUtil.startKekeClient(this, null);
        } else {
            WorkQueue queue = WorkQueue.getInstance();
            // Blocks the launch only when the queue is in state 17 and the contacts action,
            // mActions[0], is waiting in the queue or currently running. In that case a message
            // built from mNames[0] is shown instead.
            if (queue.getCurrentState() == WorkQueue.STATE_RUNNING
                    && (queue.isContainAction(mActions[0]) || mActions[0].equals(queue
                            .getCurrentAction()))) {
                showMessage(getReason(mNames[0]));
            } else {
                try {
                    Intent intent = new Intent();
                    intent.setAction("com.nearme.sync.ContactsSync");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityAppOut(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 跳转到应用备份恢复
     * 
     * @param v
     */
    public void jumpToBackApk(View v) {
        if (!OcloudAccountAgent.isLogin(this)) {
            AccountUtil.startKekeClient(this, null);
        } else {
            // Backup states 18, 19 and 20 are checked first and open the backup progress screen.
            // Otherwise restore states 0, 1 and 2 open the restore progress screen, and anything
            // else opens AppBackupActivity. If both managers report an active state, backup
            // progress wins.
            int currentType = AppBackupManager.getInstance().getCurrentState();
            Intent intent = new Intent();
            if (19 == currentType
                    || 18 == currentType
                    || 20 == currentType) {
                intent.setClass(this, BackupProgressActivity.class);
            } else {
                if (AppRestoreManager.getInstance().getState() == AppRestoreManager.STATE_RUNNING
                        || AppRestoreManager.getInstance().getState() == AppRestoreManager.STATE_PAUSE
                        || AppRestoreManager.getInstance().getState() == AppRestoreManager.STATE_FINISHED) {
                    intent.setClass(this, RestoreProgressActivity.class);
                } else {
                    intent.setClass(this, AppBackupActivity.class);
                }
            }
            startActivityAppOut(intent);
        }
    }

    /**
     * 跳转到短信联系人备份恢复
     * 
     * @param v
     */
    public void jumpToSyncSm(View v) {
        if (!OcloudAccountAgent.isLogin(this)) {
            AccountUtil.startKekeClient(this, null);
        } else {
            WorkQueue queue = WorkQueue.getInstance();
            // Same busy check as jumpToSyncContact, using index 1 of the action and name arrays.
            if (queue.getCurrentState() == WorkQueue.STATE_RUNNING
                    && (queue.isContainAction(mActions[1]) || mActions[1].equals(queue
                            .getCurrentAction()))) {
                showMessage(getReason(mNames[1]));
            } else {
                try {
                    Intent intent = new Intent();
                    intent.setAction("com.nearme.sync.SmsBackup");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityAppOut(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 跳转到相册
     * 
     * @param v
     */
    public void jumpToAlbum(View v) {
        if (!OcloudAccountAgent.isLogin(this)) {
            AccountUtil.startKekeClient(this, null);
        } else {
            try {
                Intent intent = new Intent("com.oppo.cloud.action.Launch");
                intent.setType("image/*");
                startActivityAppOut(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 跳转到网络硬盘
     * 
     * @param v
     */
    public void jumpToNetDisk(View v) {
        if (!OcloudAccountAgent.isLogin(this)) {
            AccountUtil.startKekeClient(this, null);
        } else {
            try {
                Intent intent = new Intent("ACTION_NETWORKDISK");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityAppOut(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 跳转到笔记
     * 
     * @param v
     */
    public void jumpToNote(View v) {
        if (!OcloudAccountAgent.isLogin(this)) {
            AccountUtil.startKekeClient(this, null);
        } else {
            WorkQueue queue = WorkQueue.getInstance();
            // Same busy check again, using index 2 of the action and name arrays.
            if (queue.getCurrentState() == WorkQueue.STATE_RUNNING
                    && (queue.isContainAction(mActions[2]) || mActions[2].equals(queue
                            .getCurrentAction()))) {
                showMessage(getReason(mNames[2]));
            } else {
                try {
                    Intent intent = new Intent("action.nearme.note.home");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityAppOut(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 跳转到免费注册
     * 
     * @param v
     */
    public void register(View v) {
        // Unlike the other handlers, this one has no login check.
        Intent intent = new Intent();
        intent.setAction("oppo.intent.action.regcheckmobile");
        startActivityAppOut(intent);
    }

    /**
     * 一键备份（下拉详细列表）
     * 
     * @param v
     */
    public void oneKeyBackup(View v) {
        if (!OcloudAccountAgent.isLogin(this)) {
            AccountUtil.startKekeClient(this, null);
        } else {
            Intent intent = new Intent();
            // Opens the shared progress screen only when the queue is in state 17 with work type
            // 0. If a job of the other type is running, BackupRecoverActivity still opens with
            // type 0.
            if (WorkQueue.getInstance().getCurrentState() == WorkQueue.STATE_RUNNING
                    && WorkQueue.getInstance().currentWorkType() == 0) {
                intent.setClass(this, BackupRecoverProgressActivity.class);
            } else {
                intent.setClass(this, BackupRecoverActivity.class);
                intent.putExtra("type", 0);
            }

            startActivityAppOut(intent);
        }
    }

    /**
     * 一键恢复（下拉详细列表）
     * 
     * @param v
     */
    public void oneKeyRestore(View v) {
        if (!OcloudAccountAgent.isLogin(this)) {
            AccountUtil.startKekeClient(this, null);
        } else {
            Intent intent = new Intent();
            // Mirror of oneKeyBackup for work type 1; the fallback passes type 1 in the extra.
            if (WorkQueue.getInstance().getCurrentState() == WorkQueue.STATE_RUNNING
                    && WorkQueue.getInstance().currentWorkType() == 1) {
                intent.setClass(this, BackupRecoverProgressActivity.class);
            } else {
                intent.setClass(this, BackupRecoverActivity.class);
                intent.putExtra("type", 1);
            }

            startActivityAppOut(intent);
        }

    }

    /**
     * 健康检测
     * 
     * @param v
     */
    public void detect(View v) {
        if (!OcloudAccountAgent.isLogin(this)) {
            AccountUtil.startKekeClient(this, null);
        } else if (!mDetectionStart) {
            if (WorkQueue.getInstance().getCurrentState() == WorkQueue.STATE_RUNNING) {
                // In state 17, work type 0 shows the backup-running message and any other type
                // shows the restore-running one; detection starts only outside state 17.
                if (WorkQueue.getInstance().currentWorkType() == 0) {
                    showMessage(R.string.one_back_running);
                } else {
                    showMessage(R.string.one_retore_running);
                }
            } else {
                addDetectionFragment();
            }

        }
    }

    public void holdClick(View v) {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unless one of the listed queue, backup or restore states is active, leaving this screen
        // unbinds the service, stops tracing and kills the whole process. While any of those
        // states holds, the process stays alive.
        if (!(WorkQueue.getInstance().getCurrentState() == WorkQueue.STATE_RUNNING
                || AppBackupManager.getInstance().getCurrentState() == AppBackupManager.STATE_RUNNING
                || AppBackupManager.getInstance().getCurrentState() == AppBackupManager.STATE_PAUSE
                || AppRestoreManager.getInstance().getState() == AppRestoreManager.STATE_PAUSE || AppRestoreManager
                .getInstance().getState() == AppRestoreManager.STATE_RUNNING)) {
            PriraVelApplication.unbindService();
            LogUtil.stopMethodTracing();
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // When the dialog is showing, back only closes it and the event is consumed.
                // Otherwise control falls through into default and super handles the key.
                if (null != mMainMoreDialog && mMainMoreDialog.isShowing()) {
                    mMainMoreDialog.dismiss();
                    result = true;
                    break;
                }
            default:
                result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    private void addJumpFragment() {
        if (null == mJumpFragment) {
            mJumpFragment = JumpFragment.newInstance();
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(R.id.fl_fragment_container,
                mJumpFragment);
        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved, instead of throwing. The change may then be lost if the activity is later
        // restored from that state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void addDetectionFragment() {
        // Detections are initialised before each fragment is built. Unlike the reused jump
        // fragment, a fresh DetectionFragment is created on every call.
        DetectionProvider.getInstance().initDetections(this);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        DetectionFragment df = DetectionFragment.newInstance();
        df.setDetectionListener(mDetectionListener);
        fragmentTransaction
                .replace(R.id.fl_fragment_container, df);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private String getReason(String name) {
        String reason = "";
        // The template is chosen by the current work type. Any type other than 0 or 1 leaves
        // reason empty, and an empty message is returned.
        switch (WorkQueue.getInstance().currentWorkType()) {
            case 0:
                reason = getResources().getString(R.string.item_is_being_backed);
                break;
            case 1:
                reason = getString(R.string.item_is_being_recovered);
                break;
        }
        // Every underscore is replaced by name; for example, a template "_ busy" with name "Notes"
        // gives "Notes busy".
        return reason.replace("_", name);
    }

}

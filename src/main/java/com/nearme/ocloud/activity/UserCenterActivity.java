/*
 * Shows the account's cloud storage usage, plus an activation button when the service reports the
 * account can be expanded. Network callbacks never touch views directly: checkCanActive and the
 * activate runnable send numbered messages to UCHandler, which updates the button, a waiting popup
 * and toasts. getQuota posts its own view updates with runOnUiThread. Quota is refreshed on each
 * resume when a network connection exists, and again after a successful activation. A logout
 * broadcast registered in onCreate finishes the screen, and onDestroy sets isFinish so late quota
 * replies stop updating views.
 */
package com.nearme.ocloud.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nearme.cs.CloudServiceFacade;
import com.nearme.cs.CloudServiceResponse;
import com.nearme.feedback.FeedbackHelper;
import com.nearme.priravel.R;
import com.nearme.ocloud.account.OcloudAccountAgent;
import com.nearme.ocloud.util.FloatDivUtil;
import com.nearme.ocloud.util.Util;
import com.oppo.service.account.AccountAgent;
import com.oppo.widget.support.view.CommToast;
import com.oppo.widget.support.view.NearmeAlertDialog;

import java.lang.ref.WeakReference;

public class UserCenterActivity extends BaseActivity {

    private Handler mHandler;
    private ProgressBar mProgressBar;
    private TextView mSpaceStateTextView;
    /**
     * Both start as the placeholder "-G" and hold the formatted total and free space once a quota
     * reply arrives.
     */
    private String mTotalSpace = "-G";
    private String mLastSpace = "-G";
    private CommToast mCommToast;
    /**
     * Set in onDestroy; quota updates that run after that check it and do nothing.
     */
    private boolean isFinish = false;
    private Button mActivationButton;
    
    /**
     * Message codes handled by UCHandler: 0 shows the activation button, 1 and 2 report the
     * activation result, and 3 shows the waiting popup.
     */
    private static final int MESSAGE_CAN_ACTIVATION=0;
    private static final int MESSAGE_ACTIVATION_CUCCESS=1;
    private static final int MESSAGE_ACTIVATION_FAILE=2;
    private static final int MESSAGE_ACTIVATING=3;
    /**
     * Created once by checkPopUpWindow and reused for every activation attempt.
     */
    private PopupWindow mPopupWindow;
    /**
     * Posted to mHandler from the dialog's positive button, so it starts on the main thread. It
     * first queues MESSAGE_ACTIVATING to show the popup, then calls expansion. A reply of 0 counts
     * as success and refreshes the quota; any other value reports failure.
     */
    private Runnable activate = new Runnable() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = MESSAGE_ACTIVATING;
            mHandler.sendMessage(message);
            CloudServiceFacade.expansion(new com.nearme.cs.Callback<Integer>() {
                @Override
                protected void onSuccess(Integer response) {
                    Message message=new Message();
                    if(response.intValue() == 0){
                        // The quota refresh is asynchronous, so the success message goes out
                        // before the new numbers arrive.
                        getQuota();
                        message.what = MESSAGE_ACTIVATION_CUCCESS;
                    }else{
                        message.what=MESSAGE_ACTIVATION_FAILE;
                    }
                    mHandler.sendMessage(message);
                }
            });
           
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_layout);

        initElements();
        initViews();
        checkCanActive();
        // Registered here and unregistered in onDestroy, so the two calls stay paired over the
        // activity's life.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.oppo.usercenter.intent.logout");
        registerReceiver(mLogoutReceiver, intentFilter);

    }

    private void initViews() {
        mCommToast = new CommToast(this);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_using_space);
        mSpaceStateTextView = (TextView) findViewById(R.id.tv_user_space);
        TextView backup = (TextView) findViewById(R.id.baidu_agreement);
        // Underlines the agreement link text; a click opens BaiduAgreementActivity.
        backup.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserCenterActivity.this, BaiduAgreementActivity.class);
                startActivity(intent);
            }
        });
        mActivationButton=(Button)findViewById(R.id.btn_activation);
        mActivationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = getActiveDialog();
                dialog.show();
            }
        });
        
        TextView userName = (TextView)findViewById(R.id.tv_user_name);
        userName.setText(OcloudAccountAgent.getNameByProvider(this));
    }

    private void initElements() {
        // Created on the main thread in onCreate, so the handler processes its messages there. It
        // must exist before checkCanActive runs, because that callback sends to it.
        mHandler = new UCHandler(this);
    }

    private void checkCanActive() {
        CloudServiceFacade.canExpansion(new com.nearme.cs.Callback<Integer>() {
            @Override
            protected void onSuccess(Integer response) {
                // Only a reply of 1 reveals the button. Other values and failures leave it as the
                // layout defines it.
                if(1 == response.intValue()){
                    Message message=new Message();
                    message.what=MESSAGE_CAN_ACTIVATION;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            protected void onFailure(String message) {

            }
        });
    }
    
    private Dialog getActiveDialog(){
        NearmeAlertDialog dialog = new NearmeAlertDialog.Builder(this)
                .setTitle(R.string.activation_message_header).setMessage(R.string.activation_dialog_message)
                .setPositiveButton(R.string.button_activation, new NearmeAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Runs activate on the handler's thread, the main thread, after the dialog
                        // click returns.
                        mHandler.post(activate);
                    }
                }).setNegativeButton(R.string.button_activation_cancel, new NearmeAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(int which) {

                    }
                }).create();
        return dialog;
    }

    private void getQuota() {
        CloudServiceFacade.getQuota(new com.nearme.cs.Callback<CloudServiceResponse>() {
            @Override
            public void onSuccess(final CloudServiceResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinish && 0 == response.status.errorCode) {
                            // Byte counts are divided by 1073741824 (1024 cubed), to two places,
                            // to match the G suffix.
                            float total = FloatDivUtil.div(response.total, 1073741824L, 2);
                            float used = FloatDivUtil.div(response.used, 1073741824L, 2);
                            float last = total - used;

                            // Progress is the used share in thousandths. For example, total 10 and
                            // used 2.5 give last 7.5, a free ratio of 0.75, and 1000 - 750 = 250.
                            int percent = 1000 - (int) (FloatDivUtil.div(last, total, 3) * 1000);
                            mProgressBar.setProgress(percent);
                            // always fill the "-G" template so later refreshes show the new values
                            mTotalSpace = "-G".replace("-", String.valueOf(total));
                            mLastSpace = "-G".replace("-", String.valueOf(last));
                            mSpaceStateTextView.setText(mLastSpace + "/" + mTotalSpace);
                        }

                    }
                });

            }
        });
    }
    
    private static class UCHandler extends Handler{
        /**
         * Holds the activity only weakly, so messages still in the queue do not keep a finished
         * activity reachable.
         */
        private WeakReference<UserCenterActivity> mWeakReference;
        public UCHandler(UserCenterActivity activity){
            mWeakReference = new WeakReference<UserCenterActivity>(activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            UserCenterActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }
            switch(msg.what){
            case MESSAGE_CAN_ACTIVATION:
                activity.mActivationButton.setVisibility(View.VISIBLE);
                break;
            case MESSAGE_ACTIVATION_CUCCESS:
                activity.checkPopUpWindow();
                Toast.makeText(activity.getApplicationContext(), R.string.activation_success, Toast.LENGTH_SHORT).show();
                activity.mActivationButton.setVisibility(View.GONE);
                break;
            case MESSAGE_ACTIVATION_FAILE:
                activity.checkPopUpWindow();
                Toast.makeText(activity.getApplicationContext(), R.string.activation_failed, Toast.LENGTH_SHORT).show();
                break;
            case MESSAGE_ACTIVATING:
                activity.checkPopUpWindow();
                // checkPopUpWindow first makes sure the popup exists and is not showing, so it is
                // shown once, at the bottom of the root view and 80 pixels up.
                activity.mPopupWindow.showAtLocation((View) activity.findViewById(R.id.root), Gravity.BOTTOM, 0, 80);
                break;
            default:
                break;
                
            }
        }
        
    }
    
    /**
     * The first call only creates the popup; later calls dismiss it if it is visible. The result
     * messages rely on the dismiss, and the activating path relies on both behaviours.
     */
    private void checkPopUpWindow(){
        if(mPopupWindow==null){
            View view = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);
            TextView textView = (TextView) view.findViewById(R.id.popup_window);
            textView.setText(R.string.activation_waiting);
            mPopupWindow = new PopupWindow(view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        }else{
            if(mPopupWindow.isShowing()){
                mPopupWindow.dismiss();
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Quota is fetched only when a connection is available; otherwise the previous text stays.
        if (Util.checkNetworkConnection(this)) {
            getQuota();
        }
    }

    @Override
    protected void onDestroy() {
        // Set before unregistering and before super, so any quota runnable still queued sees it.
        isFinish = true;
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        unregisterReceiver(mLogoutReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mLogoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity as soon as the key goes down, and the event is still passed
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 跳转到乐客个人中心
     * 
     * @param v
     */
    public void jumpToUserCenter(View v) {
        Intent intent = null;
        // When both the user center and its service report version code 230 or higher, the
        // account-selection action with the account name is used; otherwise the
        // function-navigation action is used. In either branch the intent is built only when
        // logged in.
        if (AccountAgent.getUserCenterVersionCode(this) >= 230 && AccountAgent.getUCServiceVersionCode(this) >= 230) {
            String kekeCode = String.valueOf(2011);
            if (AccountAgent.isLogin(this, kekeCode)) {
                intent = new Intent("oppo.intent.action.select.account");
                String accountName = AccountAgent.getNameByProvider(this, kekeCode);
                intent.putExtra("AccountName", accountName);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else {
            if (AccountAgent.isLogin(this)) {
                intent = new Intent("oppo.intent.action.functionnavigation");
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        startActivityAppOut(intent);

    }

    /**
     * 跳转到用户反馈
     * 
     * @param v
     */
    public void jumpToFeedback(View v) {
        // Feedback opens only with a network connection; otherwise a net error toast is shown.
        if (Util.checkNetworkConnection(this)) {
            FeedbackHelper.openFeedback(this);
            overridePendingTransition(R.anim.a_open_enter, R.anim.a_open_exit);
        } else {
            mCommToast.showMessage(R.string.net_error);
        }
    }
    
    

}

/*
 * Shows the user's cloud storage quota (total and remaining) and lets a logged-in user request a
 * storage expansion, called activation here. Quota values come from the launching intent's extras,
 * from a fresh getQuota call when launched externally with a network connection, or from a
 * "baidu_info_data_receiver" broadcast while the screen is alive. Activation runs in a fixed
 * order: the click opens a dialog, its positive button posts the activate runnable, and that
 * runnable first asks mHandler to show a waiting popup and then calls expansion. Each result comes
 * back to mHandler as a message that dismisses the popup and shows a toast. isFinish stops a quota
 * reply that arrives after onDestroy from touching the views.
 */
package com.nearme.ocloud.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nearme.cs.Callback;
import com.nearme.cs.CloudServiceFacade;
import com.nearme.cs.CloudServiceResponse;
import com.nearme.priravel.R;
import com.nearme.ocloud.account.OcloudAccountAgent;
import com.nearme.priravel.ctx.PriraVelApplication;
import com.nearme.ocloud.util.ExitEventObserver;
import com.nearme.ocloud.util.Util;
import com.oppo.service.account.AccountAgent;

public class BaiduInfoActivity extends Activity implements ExitEventObserver {
    /**
     * Message codes for mHandler; each background result is turned into one of these so that all
     * view changes happen on the handler's thread.
     */
    private final int MESSAGE_CAN_ACTIVATION = 0;
    private final int MESSAGE_ACTIVATION_CUCCESS = 1;
    private final int MESSAGE_ACTIVATION_FAILE = 2;
    private final int MESSAGE_ACTIVATING = 3;

    /**
     * Id passed to showDialog and matched in onCreateDialog.
     */
    private final int DIALOG_ACTIVATION = 0;

    private TextView textBaiduAgreement;
    private LinearLayout activationArea;
    private Context ctx;
    private PopupWindow mPopupWindow;
    /**
     * Defaults shown until an intent, broadcast or quota reply replaces them.
     */
    private String total = "5G";
    private String last = "5G";
    private TextView textTotal;
    private TextView textLast;
    /**
     * Set to true in onDestroy and checked by the quota callback so that a reply after destruction
     * does not update the views.
     */
    private boolean isFinish = false;

    /**
     * Runs on the main thread because it is posted to mHandler; the popup message is sent before
     * expansion is called, so it is queued ahead of any result message.
     */
    private Runnable activate = new Runnable() {

        @Override
        public void run() {
            Message message = new Message();
            message.what = MESSAGE_ACTIVATING;
            mHandler.sendMessage(message);

            CloudServiceFacade.expansion(new Callback<Integer>() {

                @Override
                protected void onSuccess(Integer response) {
                    Message msg = new Message();
                    // A response of 0 counts as success and also triggers a quota refresh so the
                    // shown numbers include the expansion; every other value, and onFailure,
                    // counts as failure.
                    if (response == 0) {
                        getQuota();
                        msg.what = MESSAGE_ACTIVATION_CUCCESS;
                    } else {
                        msg.what = MESSAGE_ACTIVATION_FAILE;
                    }

                    mHandler.sendMessage(msg);
                }

                @Override
                protected void onFailure(String message) {
                    Message msg = new Message();
                    msg.what = MESSAGE_ACTIVATION_FAILE;
                    mHandler.sendMessage(msg);
                }
            });
        }
    };

    /**
     * Created in a field initializer, so it is bound to the thread that builds the activity, which
     * is the main thread; UI work from background callbacks goes through here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MESSAGE_CAN_ACTIVATION:

                    // Sent only when canExpansion answers 1, so the activation button appears only
                    // for users who may still expand.
                    activationArea.setVisibility(View.VISIBLE);
                    break;
                case MESSAGE_ACTIVATION_CUCCESS:
                    // On both success and failure checkPopUpWindow dismisses the waiting popup,
                    // because MESSAGE_ACTIVATING has already created and shown it.
                    checkPopUpWindow();
                    Toast.makeText(getApplicationContext(), R.string.activation_success, Toast.LENGTH_SHORT).show();
                    activationArea.setVisibility(View.GONE);
                    break;

                case MESSAGE_ACTIVATION_FAILE:
                    checkPopUpWindow();
                    Toast.makeText(getApplicationContext(), R.string.activation_failed, Toast.LENGTH_SHORT).show();
                    break;

                case MESSAGE_ACTIVATING:

                    // On the first activation this creates the popup; on later ones it first
                    // dismisses a popup that is still showing, then the popup is shown again 80
                    // pixels above the bottom of the root view.
                    checkPopUpWindow();

                    mPopupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 80);

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Replaces both values with the broadcast's "total" and "last" extras and updates any views
     * that already exist.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            total = intent.getStringExtra("total");
            last = intent.getStringExtra("last");
            if (null != textTotal) {
                textTotal.setText(total);
            }
            if (null != textLast) {
                textLast.setText(last);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = this;
        isFinish = false;
        setContentView(R.layout.activity_baidu_info);
        textTotal = (TextView) findViewById(R.id.baidu_info_total);
        textLast = (TextView) findViewById(R.id.baidu_info_last);
        Intent intent = getIntent();
        // Only an external launch with network access fetches the quota; otherwise the caller is
        // expected to pass "total" and "last" as formatted strings.
        boolean isExternal = intent.getBooleanExtra("isExternal", false);
        if (isExternal && Util.checkNetworkConnection(this)) {
            getQuota();
        } else {
            total = intent.getStringExtra("total");
            last = intent.getStringExtra("last");
        }
        // 未登录时显示默认容量
        if (OcloudAccountAgent.isLogin(ctx)) {
            textTotal.setText(total);
            textLast.setText(last);
        } else {
            textTotal.setText(ctx.getResources().getString(R.string.baiduinfo_message_15G));
            textLast.setText(ctx.getResources().getString(R.string.baiduinfo_message_15G));
        }

        textBaiduAgreement = (TextView) findViewById(R.id.baidu_agreement);
        textBaiduAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        /**
         * 点击跳转百度协议页面
         */
        textBaiduAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaiduInfoActivity.this, BaiduAgreementActivity.class);
                ctx.startActivity(intent);
            }
        });

        activationArea = (LinearLayout) findViewById(R.id.button_activation);

        activationArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(DIALOG_ACTIVATION);
            }
        });

        // A second login check through AccountAgent; if it reports no login, both fields show "--"
        // and override the text set above.
        boolean isLogin = AccountAgent.isLogin(ctx);
        if (!isLogin) {
            textTotal.setText("--");
            textLast.setText("--");
        } else {

            // Asks whether expansion is allowed; a failure is ignored, so the activation area
            // stays at its layout visibility.
            CloudServiceFacade.canExpansion(new Callback<Integer>() {

                @Override
                protected void onSuccess(Integer response) {

                    if (1 == response) {
                        Message message = new Message();
                        message.what = MESSAGE_CAN_ACTIVATION;
                        mHandler.sendMessage(message);

                    }
                }

                @Override
                protected void onFailure(String message) {

                }
            });

        }

        // Registers for exit events that end up in onExit and adds the activity to the
        // application's active list; onDestroy undoes both.
        PriraVelApplication.register(this);
        PriraVelApplication.addActiveActivity(this);
        registerReceiver(mBroadcastReceiver, new IntentFilter(
                "baidu_info_data_receiver"));

    }

    /**
     * Built once for DIALOG_ACTIVATION; the positive button posts activate, and the negative
     * button does nothing more than close the dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {

            case DIALOG_ACTIVATION:
                dialog = new AlertDialog.Builder(ctx).setTitle(R.string.activation_message_header)
                        .setMessage(R.string.activation_dialog_message)
                        .setPositiveButton(R.string.button_activation, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                mHandler.post(activate);
                            }
                        }).setNegativeButton(R.string.button_activation_cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();

                break;
            default:

                dialog = super.onCreateDialog(id);

                break;
        }

        return dialog;

    }

    /**
     * Asks the service for the quota and formats the byte counts on the UI thread; only a success
     * is handled, so on failure the old text stays.
     */
    private void getQuota() {
        /**
         * 获取容量
         */
        CloudServiceFacade.getQuota(new Callback<CloudServiceResponse>() {

            @Override
            public void onSuccess(final CloudServiceResponse response) {
                BaiduInfoActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (isFinish) {
                            return;
                        }

                        // Remaining space is total minus used; for example, total 5368709120 and
                        // used 1073741824 gives 4294967296 bytes, which Formatter turns into a
                        // readable size.
                        total = Formatter.formatFileSize(ctx, response.total);
                        last = Formatter
                                .formatFileSize(ctx, response.total - response.used);

                        textTotal.setText(total);
                        textLast.setText(last);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        PriraVelApplication.unRegister(this);
        if (mBroadcastReceiver != null)
            unregisterReceiver(mBroadcastReceiver);
        // A popup still showing when the window goes away is dismissed here.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        isFinish = true;
        PriraVelApplication.removeActiveActiviey(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls finish directly, and the default key handling still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called through the exit-observer registration made in onCreate.
     */
    @Override
    public void onExit() {
        finish();
    }

    /**
     * Creates the waiting popup lazily on first use, sized to wrap its text; on later calls it
     * only dismisses the popup if it is showing and never shows it itself.
     */
    private void checkPopUpWindow() {
        if (mPopupWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(BaiduInfoActivity.this);

            View contentView = inflater.inflate(R.layout.layout_popupwindow, null);
            ((TextView) contentView.findViewById(R.id.popup_window)).setText(R.string.activation_waiting);
            mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

        } else {

            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
    }
}

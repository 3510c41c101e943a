/*
 * Shows a non-cancelable dialog with the maintenance message from the extra "maintain_msg",
 * looking up its layout, view and strings by name through GetResource. The confirm button calls
 * the static cancelCallBack if one is set and finishes the activity; back presses and outside taps
 * do not dismiss the dialog.
 */
package com.oppo.upgrade.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.oppo.upgrade.model.ForceUpgradeCancelCallBack;
import com.oppo.upgrade.util.GetResource;
import com.oppo.widget.support.view.NearmeAlertDialog;

/**
 * 服务器维护中：显示服务器给出的维护信息（extra "maintain_msg"）
 */
public class MaintainActivity extends Activity {

    /**
     * Static and set by the caller before launch; it stays set after the activity finishes and
     * keeps a reference to whatever object it holds.
     */
    public static ForceUpgradeCancelCallBack cancelCallBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(this).inflate(GetResource.getLayoutResource(this, "upgrade_maintain"), null);
        TextView tvMsg = (TextView) v.findViewById(GetResource.getIdResource(this, "upgrade_tv_maintain_msg"));
        // A missing extra gives null, which shows an empty text view.
        tvMsg.setText(getIntent().getStringExtra("maintain_msg"));
        new NearmeAlertDialog.Builder(this)
                .setTitle(GetResource.getStringResource(this, "upgrade_maintain_title"))
                .setView(v)
                .setPositiveButton(GetResource.getStringResource(this, "upgrade_confirm"),
                        new NearmeAlertDialog.OnClickListener() {
                            public void onClick(int which) {
                                if (cancelCallBack != null) {
                                    cancelCallBack.OnForceUpgradeCancel();
                                }
                                finish();
                            }
                        })
                .setCancelable(false).create().show();
    }
}

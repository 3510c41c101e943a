/*
 * Shows the storage service agreement; the whole screen comes from the activity_baidu_agreement
 * layout.
 */
package com.nearme.ocloud.activity;

import android.os.Bundle;

import com.nearme.priravel.R;

/**
 * 云存储空间服务协议
 */
public class BaiduAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_agreement);
    }
}

/*
 * Reports one tap on the upgrade-now button off the main thread: builds a small XML request from
 * CheckUpgrade's product code and the version code PrefUtil stored, then posts it once without
 * reading the reply.
 */
package com.oppo.upgrade.task;

import android.content.Context;
import android.os.AsyncTask;

import com.oppo.upgrade.main.CheckUpgrade;
import com.oppo.upgrade.util.PrefUtil;
import com.oppo.upgrade.util.http.UpgradeHttpClient;

/**
 * 上报一次“立即升级”点击：产品代码和要升级到的版本号
 */
public class UploadStatisticsTask extends AsyncTask<Void, Void, Void> {
    private static final String STATISTICS_URL = "http://release.store.example/MobileAPI/UpgradeStatistics.ashx";

    Context ctx;

    public UploadStatisticsTask(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    protected Void doInBackground(Void... params) {
        StringBuilder buf = new StringBuilder();
        buf.append("<request version=\"1\">");
        buf.append("<product_code>").append(CheckUpgrade.product_code).append("</product_code>");
        // With no stored version code this sends -1.
        buf.append("<version_code>").append(PrefUtil.getNewVersionCode(ctx)).append("</version_code>");
        buf.append("</request>");
        // false picks the 15-second timeout.
        new UpgradeHttpClient(ctx).httpPost(STATISTICS_URL, buf.toString(), false);
        return null;
    }
}

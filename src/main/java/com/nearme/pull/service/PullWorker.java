/*
 * Runs one pull cycle off the main thread for PullService. It calls pullForPackage first so
 * registration is settled, then pullForGroup for the alarm's group time, and then stops the
 * service.
 */
package com.nearme.pull.service;

import android.content.Context;

import com.nearme.pull.PackageHelper;
import com.nearme.pull.util.PullLogUtil;
import com.nearme.pull.util.ReportUtil;

/**
 * 拉取工作Worker，完成消息拉取并分析结果
 */
class PullWorker extends Thread {

    /** 拉取Service */
    final PullService service;

    /** 组的共同时间 */
    private final long groupTime;

    public PullWorker(PullService service, long groupTime) {
        super();

        this.service = service;
        this.groupTime = groupTime;
    }

    @Override
    public void run() {
        super.run();

        ReportUtil.reportEvent(service, "service start");

        // An exception from either step is logged here, so the end event and stopSelf still run.
        try {
            Context context = service;
            String pkg = PackageHelper.getPackageName(context);
            service.pullForPackage(context, pkg);
            service.pullForGroup(context, pkg, groupTime);
        }
        catch (Exception e) {
            PullLogUtil.logException(e);
        }

        ReportUtil.reportEvent(service, "service end");

        service.stopSelf();
    }
}

/*
 * Runs one pull cycle per start. onStartCommand checks for the action built by
 * PullScheduler.createPullIntent and starts a PullWorker thread. That thread calls pullForPackage
 * and then pullForGroup on this service. pullForPackage reconciles the app's registration between
 * the server, through PushAppClient, and the local AppPullDao record. pullForGroup then fetches
 * messages with MessageFetcher, broadcasts new ones to the package and asks PullScheduler for the
 * next alarm. MsgDao keeps delivered message IDs so later cycles skip duplicates.
 */
package com.nearme.pull.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.nearme.pull.db.AppPullDao;
import com.nearme.pull.db.MsgDao;
import com.nearme.pull.util.NetworkUtil;

import java.util.Iterator;
import java.util.List;

/**
 * 消息拉取后台Service，进行消息的拉取和下发
 */
public class PullService extends Service {

    /** 拉取前的准备工作 */
    private static void prepare(Context context) {
        // Drops records of uninstalled packages and expired messages before any network work, so
        // the checks below start from pruned data.
        AppPullDao.removeUninstalled(context);
        MsgDao.deleteExpired(context);
    }

    /**
     * 对当前Package进行拉取
     * @param context
     * @param currPackage 应用Package
     */
    final void pullForPackage(Context context, String currPackage) {
        prepare(context);

        // Connectivity is checked again before registration and before unregistration, so a lost
        // connection skips the remaining server calls.
        if (NetworkUtil.isNetworkAvailable(context)) {
            // 查询注册状态
            do {
                // The server is queried only when no local record exists; an existing record skips
                // straight to the register and unregister steps.
                boolean has = AppPullDao.exists(context, currPackage);

                if (has) { // 已经存在记录
                    break;
                }

                AppQueryResult result = PushAppClient.queryApp(context, currPackage);

                // A failed request or a retCode other than 1 saves nothing, so no local record
                // exists yet.
                if ((result == null) || !result.success) { // 服务器查询不到APP
                    break;
                }

                AppInfo data = result.app;
                // A successful query without a valid app still saves a record, marked unregistered
                // with ID 0.
                boolean registerSuccess = (data != null) && data.isValid();

                if (registerSuccess) {
                    AppPullDao.saveRegister(
                        context, currPackage, true /* registered */,
                        data.appId);
                }
                else {
                    AppPullDao.saveRegister(
                        context, currPackage, false /* registered */,
                        0);
                }
            } while (false);

            if (NetworkUtil.isNetworkAvailable(context)) {

                do {
                    // 请求注册
                    {
                        // The ID is stored under the package name returned by the server, not
                        // under currPackage.
                        if (AppPullDao.needsRegister(
                                context, currPackage)) {
                            AppInfo data = PushAppClient.registerApps(
                                context, currPackage);
                            boolean registerSuccess = (data != null)
                                    && data.isValid();

                            if (registerSuccess) {
                                AppPullDao.saveAppId(
                                    context, data.packageName, data.appId);
                            }
                        }
                    }

                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        break;
                    }

                    // 请求反注册
                    {
                        // This break leaves the outer do/while and ends the registration work.
                        if (!AppPullDao.needsUnregister(
                                context, currPackage)) {
                            // 不需要反注册
                            break;
                        }

                        int appId = AppPullDao.getAppId(
                            context, currPackage);
                        // Unregisters with the locally stored ID. Any non-null parsed reply counts
                        // as success, and the ID cleared is the one the server echoes back.
                        AppInfo data = PushAppClient.unregisterApps(
                            context, new AppInfo(currPackage, appId));
                        boolean unregisterSuccess = (data != null);

                        if (unregisterSuccess) {
                            AppPullDao.clearAppId(context, data.appId);
                        }
                    }
                } while (false);
            }
        }
    }

    /**
     * 为分析结果制定下次拉取时间
     * @param context
     * @param currPackage 应用Package
     * @param groupTime 当前分支时间
     */
    void pullForGroup(Context context, String currPackage, long groupTime) {
        int appId = AppPullDao.getAppId(context, currPackage);
        PullResult result = null;
        Long fetchTime = null;
        boolean success = false;

        // Any failed precondition breaks out with success false. A failed pull is still recorded,
        // and scheduling falls back to scheduleNext.
        do {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                break;
            }

            if (!AppPullDao.isRegistered(context, currPackage)) {
                break;
            }

            if (!AppPullDao.hasAppId(context, currPackage)) {
                break;
            }

            if (!AppPullDao.shouldPull(
                context, currPackage, groupTime)) {
                break;
            }

            // Stored message IDs go to the server with the app ID. For example, IDs [5, 9] and app
            // 3 give recentMsgs "5,9" and registeredApps "3".
            List recentMsgs = MsgDao.getMsgIds(context);
            result = MessageFetcher.fetchPullResult(
                context, recentMsgs, appId);
            success = (result != null) && result.success;

            if (success) {
                AppPullState pullApp = result.data;

                if (pullApp != null) {
                    sendMessages(context, currPackage, pullApp.messages);
                }
            }
        } while (false);

        // The result for this group is recorded on every path, whether or not a request was made,
        // before the next alarm is chosen.
        AppPullDao.updatePullResult(
            context, currPackage, groupTime, success);

        if (success) {
            fetchTime = result.getNextFetchTime();
        }

        // A server interval takes priority when present. A failure or a missing app entry falls
        // back to the local plan in scheduleNext.
        if (fetchTime != null) {
            PullScheduler.scheduleForDelay(this, fetchTime);
        }
        else {
            PullScheduler.scheduleNext(context);
        }
    }

    /**
     * 发送拉取的消息
     * @param context
     * @param currPackage 应用Package
     * @param messages 消息列表
     */
    private void sendMessages(
        Context context, String currPackage, List messages) {
        // A null message list, as from an app state other than 1, sends nothing.
        if (TextUtils.isEmpty(currPackage) || (messages == null)) {
            return;
        }

        for (Iterator i = messages.iterator(); i.hasNext(); ) {
            PullMessage msg = (PullMessage) i.next();

            // Each message is saved before it is broadcast, so a repeated ID later in the same
            // list, or in a later pull, is skipped.
            if (msg.isActive() && !MsgDao.existsMsgId(context, msg.msgId)) {
                MsgDao.saveMsg(context, msg);

                // The broadcast is restricted to currPackage and uses the action package +
                // ".pull.message", with the body in the "message" extra.
                Intent intent = new Intent();
                String action = String.valueOf(currPackage) + ".pull.message";
                intent.setAction(action);
                intent.setPackage(currPackage);
                intent.putExtra("message", msg.body);
                context.sendBroadcast(intent);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);

        if (intent != null) {
            String action = intent.getAction();
            String pkg = getPackageName();
            String serviceAction = String.valueOf(pkg) + ".pull.service";

            // Each matching start spawns its own worker thread, and intents with any other action
            // are ignored. group_time defaults to 0 when the extra is absent.
            if (serviceAction.equals(action)) {
                long groupTime = intent.getLongExtra("group_time", 0);

                Thread worker = new PullWorker(this, groupTime);
                worker.start();
            }
        }

        return result;
    }
}

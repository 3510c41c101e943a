/*
 * Application subclass that sets up process-wide static state when the app starts: the context,
 * resources, package manager and exit-observer list. On start it installs the crash handler,
 * creates the singletons, binds the data sync service and hooks the shared content observer to the
 * backup/restore URI. It then cancels backup and restore managers found in their initial state and
 * clears the work-queue notification when the queue isn't running. onTerminate undoes the observer
 * registration and the binding, and cancels all three workers. The static helpers use mContext, so
 * they only work after onCreate has run.
 */
package com.nearme.priravel.ctx;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.IBinder;

import com.nearme.cs.CloudServiceFacade;
import com.nearme.ds.aidl.IDataSyncService;
import com.nearme.ocloud.br.application.manager.AppBackupManager;
import com.nearme.priravel.br.application.manager.AppRestoreManager;
import com.nearme.priravel.br.helper.NotificationHelper;
import com.nearme.ocloud.br.manager.WorkQueue;
import com.nearme.ocloud.br.observer.BRDBObserver;
import com.nearme.priravel.db.observer.PriraVelProviderObserverHelper;
import com.nearme.priravel.db.table.BackupRestoreTable;
import com.nearme.ocloud.util.CrashHandler;
import com.nearme.ocloud.util.ExitEventObserver;
import com.nearme.ocloud.util.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PriraVelApplication extends Application {

    public static Context mContext;
    public static PackageManager mPackageManager;
    public static Resources mResources;
    private static ArrayList<ExitEventObserver> observerList;


    public static IDataSyncService mDataSyncService;
    /**
     * Sets mDataSyncService only after the bind started in bindService completes. Until then it
     * stays null, and unbindService treats null as not bound.
     */
    private static ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            mDataSyncService = IDataSyncService.Stub.asInterface(service);
        }
    };
    /**
     * Created lazily by addActiveActivity, so it is null until the first activity is added.
     */
    public static Set<Activity> mActiveActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mResources = mContext.getResources();
        mPackageManager = mContext.getPackageManager();
        // A new list is made on each process start; register also creates one if it is still null.
        observerList = new ArrayList<ExitEventObserver>();

        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getApplicationContext());

        BRDBObserver.getInstance();
        WorkQueue.getInstance();
        bindService();
        // Unregistering the same observer instance first keeps a repeated onCreate from
        // registering it twice. The false argument limits notifications to this exact URI, not its
        // descendants.
        getContentResolver().unregisterContentObserver(
                PriraVelProviderObserverHelper.getInstance().getCloudProviderObserver());
        getContentResolver().registerContentObserver(BackupRestoreTable.CONTENT_URI_BR, false,
                                                    PriraVelProviderObserverHelper.getInstance().getCloudProviderObserver());
        
        CloudServiceFacade.setRunOnMainThread(false);
        CloudServiceFacade.setContext(mContext, 3, 4);
        /*
         * 状态为-1时取消并归位
         */
        if(AppBackupManager.getInstance().getCurrentState() == AppBackupManager.STATE_INITIAL){
            AppBackupManager.getInstance().cancel();
        }
        
        if(AppRestoreManager.getInstance().getState() == AppRestoreManager.STATE_INITIAL){
            AppRestoreManager.getInstance().cancel();
        }
        
        // Removes any leftover work-queue notification whenever no queue work is running.
        if(WorkQueue.getInstance().getCurrentState()!=WorkQueue.STATE_RUNNING){
            NotificationHelper.cancelWorkquequeNotification(this);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Reverses the registration made in onCreate, using the same singleton observer instance.
        getContentResolver().unregisterContentObserver(
                PriraVelProviderObserverHelper.getInstance().getCloudProviderObserver());
        LogUtil.e("onTerminate");
        unbindService();
        WorkQueue.getInstance().cancel();
        AppBackupManager.getInstance().cancel();
        AppRestoreManager.getInstance().cancel();
    }
    
    /**
     * Null observers are ignored. Registering the same observer twice adds it twice, so it gets
     * onExit twice.
     */
    public static void register(ExitEventObserver Obs) {
        if (observerList == null) {
            observerList = new ArrayList<ExitEventObserver>();
        }
        if (null != Obs) {
            observerList.add(Obs);
        }
    }

    public static void unRegister(ExitEventObserver Obs) {
        if (observerList == null || Obs == null) {
            return;
        }
        observerList.remove(Obs);
    }

    /**
     * Calls onExit on each observer in registration order, then clears the list. A second call
     * does nothing until new observers register. The size is read once before the loop.
     */
    public static void exitApplication() {

        if (observerList != null) {
            int k = observerList.size();

            for (int i = 0; i < k; i++) {
                ExitEventObserver alarmPageMonitor = observerList.get(i);
                if (alarmPageMonitor != null) {
                    alarmPageMonitor.onExit();
                }
            }
            observerList.clear();
        }
    }

    /**
     * Needs mContext, which is only set in onCreate. BIND_AUTO_CREATE starts the target service if
     * it isn't already running.
     */
    public static void bindService() {
        Intent mIntent = new Intent("com.nearme.ds.fo");
        mContext.bindService(mIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Skips unbinding until a connection has been reported, and resets the field so a later bind
     * starts clean.
     */
    public static void unbindService() {
        if (mDataSyncService != null) {
            mContext.unbindService(mServiceConnection);
            mDataSyncService = null;
        }

    }
    
    /**
     * Backed by a HashSet, so adding the same activity twice keeps one entry.
     */
    public static void addActiveActivity(Activity activity) {
        if (mActiveActivities == null) {
            mActiveActivities = new HashSet<Activity>();
        }
        mActiveActivities.add(activity);
    }
    
    /**
     * Does nothing when the set is null or the activity isn't in it.
     */
    public static void removeActiveActiviey(Activity activity) {
        if (mActiveActivities != null && mActiveActivities.contains(activity)) {
            mActiveActivities.remove(activity);
        }
    }

}

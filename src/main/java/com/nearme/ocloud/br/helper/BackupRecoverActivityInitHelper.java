/*
 * Builds the category and item lists for the backup or restore screen on a background thread and
 * reports them through InitDataListener. start reads all status rows and creates one BRinfo per
 * action from OneKeyProvider's parallel lists. It then overlays last-completed hints, drops items
 * whose package offers no service for the filter intent, and disables items held by a job other
 * than the running one. When the status table is empty it seeds one row per action instead. Both
 * listener callbacks run on the worker thread, so a listener that touches views must post to the
 * UI thread.
 */
package com.nearme.ocloud.br.helper;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.nearme.priravel.R;
import com.nearme.priravel.br.helper.OneKeyProvider;
import com.nearme.ocloud.br.dboperation.BackupRestoreDBHelper;
import com.nearme.ocloud.br.manager.WorkQueue;
import com.nearme.ocloud.br.modle.BRinfo;
import com.nearme.ocloud.br.modle.BackupRestoreModle;
import com.nearme.priravel.db.table.BackupRestoreTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 主activity初始化数据
 * 
 */
public class BackupRecoverActivityInitHelper {

    private Context mContext;
    /**
     * Read on the worker thread, so set it before calling start or the callbacks can be missed.
     */
    private InitDataListener mInitDataListener;
    /**
     * Mode: 0 for backup, 1 for restore. It picks which timestamp and which hint set are used.
     */
    private int mType;
    private boolean mFinished;

    public BackupRecoverActivityInitHelper(Context context, int type) {
        this.mContext = context;
        this.mType = type;
        mFinished = false;
    }

    public void start() {
        // Each call starts a new thread, and each run delivers its own initCompleted.
        new Thread() {
            public void run() {
                if (null != mInitDataListener)
                    mInitDataListener.initStart();
                List<BackupRestoreModle> modles = BackupRestoreDBHelper
                        .readAll(mContext);
                List<String> titles = new ArrayList<String>();
                List<List<BRinfo>> brInfos = new ArrayList<List<BRinfo>>();
                Map<String, BRinfo> brMap = new HashMap<String, BRinfo>();

                // Fills titles, brInfos and brMap; the map holds the same BRinfo objects as the
                // lists, so changes made through the map show in the lists.
                initData(titles, brInfos, brMap);

                // For an empty table, clear it and seed one row per action with a shared
                // create_time and percent "0". The seeded rows are not read back, so modles stays
                // empty and the hint and working-state steps below do nothing on this run.
                if (modles == null || modles.size() == 0) {
                    List<List<String>> actions = OneKeyProvider.getActions();
                    mContext.getContentResolver().delete(BackupRestoreTable.CONTENT_URI_BR, null,
                            null);
                    List<ContentValues> values = new ArrayList<ContentValues>();
                    
                    long createTime = System.currentTimeMillis();
                    for (int i = 0; i < actions.size(); i++) {
                        List<String> actionsInner = actions.get(i);
                        for (int j = 0; j < actionsInner.size(); j++) {
                            ContentValues value = new ContentValues();
                            value.put("action", actionsInner.get(j));
                            value.put("create_time", createTime);
                            value.put("percent", "0");
                            values.add(value);
                        }
                    }

                    mContext.getContentResolver().bulkInsert(BackupRestoreTable.CONTENT_URI_BR,
                            values.toArray(new ContentValues[values.size()]));

                }

                // The loop condition also guards against a null list from readAll.
                for (int i = 0; modles != null && i < modles.size(); i++) {
                    BackupRestoreModle modle = modles.get(i);
                    String hint;
                    long time = 0;

                    // Mode 0 uses the last backup time and mode 1 the last restore time; any other
                    // mode leaves time at 0.
                    switch (mType) {
                    case 0:
                        time = modle.getLastBackupTime();
                        break;

                    case 1:
                        time = modle.getLastRestoreTime();
                        break;
                    }

                    // getCompleteHint returns null for time 0, so an item never backed up or
                    // restored keeps the initial hint set in initData.
                    hint = HintHelper.getCompleteHint(mContext, mType, time);
                    if (hint != null) {
                        brMap.get(modle.getAction()).setHint(hint);
                    }
                }

                // packagNames must line up with the actions used in initData: item j of category i
                // in one list names the package behind the same item in the other.
                List<List<String>> packagNames = OneKeyProvider
                        .getPackageNames();
                Intent intent = new Intent();
                intent.setAction("com.nearme.ocloud.FILTER");
                List<String> srcPackName = new ArrayList<String>();
                // Collects the package of every service that answers the filter action; an item is
                // kept only if its package is among them.
                List<ResolveInfo> ris = mContext.getPackageManager()
                        .queryIntentServices(intent, 40);
                for (int i = 0; i < ris.size(); i++) {
                    ResolveInfo ri = ris.get(i);
                    ServiceInfo si = ri.serviceInfo;
                    String pn = si.packageName;
                    srcPackName.add(pn);
                }

                Iterator<List<BRinfo>> brInfoIterator = brInfos.iterator();
                Iterator<String> titlesIterator = titles.iterator();
                int count = 0;
                // Walks categories and titles in step. count stays the index into packagNames even
                // after categories are removed, because it advances on every pass: if category 1
                // is emptied and removed, the next pass still reads packagNames.get(2).
                while (brInfoIterator.hasNext()) {
                    List<BRinfo> brInfoInner = brInfoIterator.next();
                    titlesIterator.next();
                    Iterator<BRinfo> innerIterator = brInfoInner.iterator();
                    List<String> pnsThisCategory = packagNames.get(count);
                    for (int i = 0; i < pnsThisCategory.size(); i++) {
                        // innerIterator advances once per listed package, so each category must
                        // hold at least as many items as it lists packages.
                        BRinfo info = innerIterator.next();
                        boolean needRemove = !srcPackName.contains(pnsThisCategory.get(i));
                        if (needRemove) {
                            innerIterator.remove();
                            // Removing the item from brMap too keeps pruned items out of the
                            // working-state step below.
                            brMap.remove(info.getAction());
                        }
                    }
                    // An emptied category is dropped together with its title, so the two lists
                    // stay the same length.
                    if (brInfoInner.size() == 0) {
                        brInfoIterator.remove();
                        titlesIterator.remove();
                    }
                    count++;
                }

                // Rows in state 5; this call may also cancel the work queue, as isSomethingWorking
                // describes.
                List<BackupRestoreModle> isWorkingModels = isSomethingWorking(modles);
                int size = isWorkingModels.size();

                if (0 != size) {
                    for (int i = 0; i < size; i++) {
                        BackupRestoreModle item = isWorkingModels.get(i);
                        BRinfo info = brMap.get(item.getAction());
                        // Skips rows whose item was pruned above or whose action initData never
                        // created.
                        if (info == null)
                            continue;
                        // An item stays enabled only when the queue is running and its current
                        // action is this item; otherwise it is disabled and given a reason.
                        if ((WorkQueue.getInstance().getCurrentState() != WorkQueue.STATE_RUNNING)
                                || (!item.getAction().equals(WorkQueue
                                        .getInstance().getCurrentAction()))) {
                            info.setEnable(false);
                            String reason = "";
                            // Row type 0 means backup and 1 means restore; any other type leaves
                            // the reason empty.
                            switch (item.getType()) {
                            case 0:
                                reason = mContext
                                        .getResources()
                                        .getString(
                                                R.string.item_is_being_backed);
                                break;

                            case 1:
                                reason = mContext
                                        .getResources()
                                        .getString(
                                                R.string.item_is_being_recovered);
                                break;
                            }
                            // The "_" placeholder in the string resource is replaced by the item's
                            // title.
                            reason = reason.replace("_", info.getTitle());
                            info.setReason(reason);
                        }
                    }
                }

                if (null != mInitDataListener)
                    mInitDataListener.initCompleted(titles, brInfos);

            };

        }.start();
    }

    public void finish() {
        mFinished = true;
    }

    /**
     * Turns OneKeyProvider's resource ids into strings and builds one BRinfo per category and
     * item. The name lists set the sizes: for category i it reads as many actions and hints as
     * there are names, so those lists must be at least as long. Each item starts enabled, with
     * state -1 and index i, its category position before pruning.
     */
    private void initData(List<String> titles, List<List<BRinfo>> brInfos,
            Map<String, BRinfo> brMap) {

        // 获取第一层标题栏
        List<Integer> ids = OneKeyProvider.getCategoryTitleIds();
        for (int i = 0; i < ids.size(); i++) {
            titles.add(mContext.getString(ids.get(i)));
        }

        // 获取appname
        List<List<Integer>> names = OneKeyProvider.getAppNameIds();
        String[][] namesArray = new String[names.size()][];
        for (int i = 0; i < names.size(); i++) {
            List<Integer> innerId = names.get(i);
            int count = innerId.size();
            namesArray[i] = new String[count];
            for (int j = 0; j < count; j++) {
                namesArray[i][j] = mContext.getString(innerId.get(j));
            }
        }

        // 获取hint
        List<List<Integer>> hints = HintHelper
                .getInitialHintIds(mContext, mType);
        String[][] hintsArray = new String[hints.size()][];
        for (int i = 0; i < hints.size(); i++) {
            List<Integer> innerId = hints.get(i);
            int count = innerId.size();
            hintsArray[i] = new String[count];
            for (int j = 0; j < count; j++) {
                hintsArray[i][j] = mContext.getString(innerId.get(j));
            }
        }

        // 获取action，名字，hint
        List<List<String>> actions = OneKeyProvider.getActions();
        for (int i = 0; i < namesArray.length; i++) {
            int length = namesArray[i].length;
            List<String> actionsInner = actions.get(i);
            List<BRinfo> infoList = new ArrayList<BRinfo>();
            for (int j = 0; j < length; j++) {
                // 名字，action，hint,index，enable
                String action = actionsInner.get(j);
                BRinfo info = new BRinfo();
                info.setAction(action);
                info.setHint(hintsArray[i][j]);
                info.setTitle(namesArray[i][j]);
                info.setEnable(true);
                info.setIndex(i);
                info.setState(-1);

                brMap.put(action, info);
                infoList.add(info);
            }
            brInfos.add(infoList);
        }
    }

    /**
     * Returns the rows whose state is 5. As a side effect, each row in state 1 found while the
     * queue is not running calls cancel on the queue once.
     */
    private List<BackupRestoreModle> isSomethingWorking(List<BackupRestoreModle> models) {
        List<BackupRestoreModle> tmp = new ArrayList<BackupRestoreModle>();
        if (models != null) {
            int size = models.size();
            for (int i = 0; i < size; i++) {
                BackupRestoreModle modle = models.get(i);
                if (5 == modle.getState())
                    tmp.add(modle);
                if ((1 == modle.getState())
                        && (WorkQueue.getInstance().getCurrentState() != WorkQueue.STATE_RUNNING))
                    WorkQueue.getInstance().cancel();
            }
        }
        return tmp;
    }

    /**
     * Callbacks for start: initStart before the rows are read, and initCompleted with the pruned
     * category titles and their matching item lists.
     */
    public interface InitDataListener {
        public void initStart();

        public void initCompleted(List<String> categories,
                List<List<BRinfo>> items);
    }

    public void setInitDataListener(InitDataListener listener) {
        mInitDataListener = listener;
    }

}

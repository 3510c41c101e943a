/*
 * Static wrappers that ask the bound data-sync service to enable or disable an app identified by
 * an action string. Each call first checks through OtherUtil that the service is bound; when it is
 * not, or the remote call throws RemoteException, the result is false.
 */
package com.nearme.ocloud.br.common.manager;

import android.os.RemoteException;

import com.nearme.priravel.br.common.OtherUtil;
import com.nearme.priravel.ctx.PriraVelApplication;

public abstract class AppEnableManager {
    public static boolean enableApp(String action) {
        boolean bool = false;
        if (OtherUtil.hasBindDataSyncService()) {
            try {
                bool = PriraVelApplication.mDataSyncService.enableApp(action);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return bool;
    }

    public static boolean disableApp(String action) {
        boolean bool = false;
        if (OtherUtil.hasBindDataSyncService()) {
            try {
                bool = PriraVelApplication.mDataSyncService.disableApp(action);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return bool;
    }

}

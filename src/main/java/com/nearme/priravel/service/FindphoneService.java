/*
 * Stores the find-phone switch from a start intent as 1 or 0 under "p_findphone_is_open", with a
 * missing extra counting as off. It then stops itself at once.
 */
package com.nearme.priravel.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nearme.ocloud.util.PrefUtil;

public class FindphoneService extends Service {

    @Override
    public IBinder onBind( Intent intent ) {
        return null;
    }

    @Override
    public int onStartCommand( Intent intent, int flags, int startId ) {
        boolean isFindphoneOpened = intent.getBooleanExtra( "isFindphoneOpened",
                false );
        if ( isFindphoneOpened ) {
            PrefUtil.setIntData( "p_findphone_is_open", 1 );
        } else {
            PrefUtil.setIntData( "p_findphone_is_open", 0 );
        }
        stopSelf();
        return super.onStartCommand( intent, flags, startId );
    }
}

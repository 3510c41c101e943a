/*
 * Stand-in for the find-phone app's service that its action com.oppo.findmyphone.service.BootOpenService starts: it
 * turns find-phone on, that is, it writes findphone_state 1 into the find-phone state provider (the table stand-in
 * that RobolectricHost.checkProviders registers), making the row when there is none.
 */
package com.nearme.standin;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

public class FindPhoneService extends Service {

    static final Uri STATE = Uri.parse("content://com.oppo.findmyphone.provider.FindphoneProvider/findphone_state");

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ContentValues on = new ContentValues();
        on.put("findphone_state", 1);
        if (getContentResolver().update(STATE, on, null, null) == 0) {
            getContentResolver().insert(STATE, on);
        }
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Runs one pass over the stored delayed messages each time the service is started. Every row is
 * classified by PromotionUtil.judgeMsgState. Expired rows are deleted, rows whose window contains
 * the current time are broadcast and then deleted, and future rows are kept. The pass then plans
 * the next check through DelayedMsgManager, or cancels it when no data is left, and stops the
 * service.
 */
package com.nearme.priravel.promotion.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nearme.priravel.promotion.dboperation.DelayedMsgDBHelper;
import com.nearme.priravel.promotion.manager.DelayedMsgManager;
import com.nearme.priravel.promotion.modle.DelayedMsgModle;
import com.nearme.priravel.promotion.util.PromotionUtil;
import com.nearme.ocloud.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DelayedMsgManageService extends Service {

    @Override
    public int onStartCommand( final Intent intent, int flags, int startId ) {
        LogUtil.e( "DelayedMsgManageService" );
        // The database work runs on a new thread because onStartCommand is called on the main
        // thread. The service stops itself only when this thread finishes.
        new Thread() {
            @Override
            public void run() {
                Date date = new Date( System.currentTimeMillis() );
                SimpleDateFormat format = new SimpleDateFormat( "MM/dd/yyyy HH:mm" );
                String time = format.format( date );
                LogUtil.e( "DelayedMsgManageService is called when " + time );
                List<DelayedMsgModle> list = DelayedMsgDBHelper.getInstance().read();
                if ( list != null ) {
                    int size = list.size();
                    for ( int i = 0; i < size; i++ ) {
                        DelayedMsgModle modle = list.get( i );
                        disposeMsg( modle );
                    }
                }
                // This is checked after the loop, so the next check is planned only from rows that
                // disposeMsg did not delete.
                boolean isHasData = DelayedMsgDBHelper.getInstance().hasData();
                if ( isHasData ) {
                    // The first entry of readDataGroupByStartTime supplies the start and end times
                    // handed to setCheckPlan.
                    DelayedMsgModle modle = ( DelayedMsgModle ) DelayedMsgDBHelper.getInstance()
                            .readDataGroupByStartTime().get( 0 );
                    DelayedMsgManager.setCheckPlan( DelayedMsgManageService.this, modle.getStartTime(),
                            modle.getEndTime() );
                } else {
                    LogUtil.e( "cancelCheckPlan" );
                    DelayedMsgManager.cancelCheckPlan( DelayedMsgManageService.this );
                }
                DelayedMsgManageService.this.stopSelf();
            }
        }.start();
        // Returns at once with the base Service start mode while the thread keeps working.
        return super.onStartCommand( intent, flags, startId );
    }

    @Override
    public IBinder onBind( Intent intent ) {
        // Returns null, so clients can start this service but cannot bind to it.
        return null;
    }

    /**
     * Null rows are skipped. Example: with start 1000, end 2000 and the clock at 1500, the message
     * goes out under extra "message" with action com.nearme.priravel.pull.message and its row is
     * deleted. At 2500 the row would be deleted unsent.
     */
    private void disposeMsg( DelayedMsgModle modle ) {
        if ( modle != null ) {
            long startTime = modle.getStartTime();
            long endTime = modle.getEndTime();
            PromotionUtil.MsgState msgState = PromotionUtil.judgeMsgState( startTime, endTime );
            switch ( msgState ) {
            case OVERDUE:
                int id = modle.getId();
                DelayedMsgDBHelper.getInstance().del( id );
                break;
            case APPROPRIATE:
                Intent intent = new Intent();
                String msg = modle.getMessage();
                intent.putExtra( "message", msg );
                intent.setAction( "com.nearme.priravel.pull.message" );
                sendBroadcast( intent );
                id = modle.getId();
                DelayedMsgDBHelper.getInstance().del( id );
                break;
            case UNDUE:
                break;
            }
        }
    }
}

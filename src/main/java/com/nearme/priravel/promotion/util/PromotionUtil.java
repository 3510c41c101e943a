/*
 * Helpers for delayed promotion messages. judgeMsgState places the current clock against a message
 * window, and parseDateToLong turns a time of day into today's epoch milliseconds.
 */
package com.nearme.priravel.promotion.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PromotionUtil {
    public enum MsgState {
        OVERDUE, APPROPRIATE, UNDUE
    }

    /**
     * 
     * @param startTime
     *            消息延时开始时间毫秒数
     * @param endTime
     *            消息延时结束时间毫秒数
     * 
     */
    public synchronized static MsgState judgeMsgState( long startTime, long endTime ) {

        // An inverted window counts as overdue, and an empty window (start equal to end) always
        // counts as appropriate. Otherwise both bounds are inclusive: with start 100 and end 200,
        // a clock of 200 gives APPROPRIATE and 201 gives OVERDUE.
        MsgState state = MsgState.APPROPRIATE;
        long currentTime = System.currentTimeMillis();
        if ( startTime > endTime ) {
            state = MsgState.OVERDUE;
        } else if ( startTime < endTime ) {
            if ( currentTime > endTime ) {
                state = MsgState.OVERDUE;
            } else if ( currentTime < startTime ) {
                state = MsgState.UNDUE;
            } else {
                state = MsgState.APPROPRIATE;
            }

        } else {
            state = MsgState.APPROPRIATE;
        }

        return state;
    }

    public synchronized static long parseDateToLong( String time ) {
        // Stays -1 if parsing fails. The day comes from formatting the current date, so "09:30"
        // becomes today's 09:30 in the default time zone.
        long timeL = -1;
        SimpleDateFormat dateFormat = new SimpleDateFormat( "MM/dd/yyyy HH:mm" );
        long currentTime = System.currentTimeMillis();
        Date date = new Date( currentTime );
        String[] timeItem = dateFormat.format( date ).split( " " );
        String s = timeItem[ 0 ] + " " + time;
        try {
            Date d = dateFormat.parse( s );
            timeL = d.getTime();
        } catch ( ParseException e ) {
            e.printStackTrace();
        }
        return timeL;
    }
}

/*
 * Plain holder for one call-log entry: a phone number and a long date value.
 */
package com.nearme.priravel.detection.calllog.modle;

public class CalllogModle {
    public String number;
    public long date;
}

/*
 * Plain record holding one blocked entry's contact id, type and number.
 */
package com.nearme.ocloud.detection.blacklist.modle;

public class BlackList {

    public long contactid;
    public int type;
    public String number;

}

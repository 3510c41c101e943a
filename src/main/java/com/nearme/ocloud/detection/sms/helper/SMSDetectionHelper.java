/*
 * Decides whether the device's SMS store has changed relative to the server's copy. getAllMD5List
 * reads the messages through SMSHelper and hashes each one's address and date. smsHasChanged then
 * gets a session from NetSessionKey, sends the hashes through NetSMSQuery with that session id,
 * and maps the server's HTTP status to a DetectionResult. When changes are reported, it also
 * writes a count into the caller's array. Both network calls run one after the other on the
 * calling thread.
 */
package com.nearme.ocloud.detection.sms.helper;

import android.content.Context;

import com.nearme.priravel.detection.denum.DetectionResult;
import com.nearme.ocloud.detection.sms.modle.SMSEntity;
import com.nearme.ocloud.detection.sms.modle.SMSNeedBackupEntity;
import com.nearme.ocloud.detection.sms.modle.SessionKeyEntity;
import com.nearme.ocloud.detection.sms.network.NetSMSQuery;
import com.nearme.ocloud.detection.sms.network.NetSessionKey;
import com.nearme.ocloud.detection.sms.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;

public class SMSDetectionHelper {
    /**
     * changeCount must have at least one slot. Element 0 is written only when the result is
     * CLOSE_OR_HAS_CHANGE and is left as it was otherwise. With no messages at all, no request is
     * made and OPEN_OR_NO_CHANGE is returned.
     */
    public static DetectionResult smsHasChanged(Context context, int[] changeCount) {
        DetectionResult result = DetectionResult.OPEN_OR_NO_CHANGE;
        List<String> smsMD5List = getAllMD5List(context);
        if (smsMD5List.size() != 0) {
            NetSessionKey netSessionKey = new NetSessionKey(context);
            SessionKeyEntity sessionKeyEntity = netSessionKey.askForResult();
            // Both checks are needed because a default SessionKeyEntity carries status 0 and
            // result 1, so a failed or unparsed session reply always ends in FAILED.
            if (sessionKeyEntity.getStatusCode() == 200 && sessionKeyEntity.getResult() == 0) {
                NetSMSQuery netSMSQuery = new NetSMSQuery(context);
                String jesssionid = sessionKeyEntity.getSessionKey();
                SMSNeedBackupEntity needBackupEntity = netSMSQuery.askForResult(smsMD5List, jesssionid);
                switch (needBackupEntity.getStatusCode()) {
                    case HttpStatus.SC_OK:
                        // the sms changed
                        result = DetectionResult.CLOSE_OR_HAS_CHANGE;
                        // The count comes from the reply's smsNum element, for example 5 when the
                        // server reports five messages.
                        changeCount[0] = needBackupEntity.getSmsTotal();
                        break;
                    case HttpStatus.SC_NOT_MODIFIED:
                        // the sms did not changed
                        result = DetectionResult.OPEN_OR_NO_CHANGE;

                        break;
                    case HttpStatus.SC_NO_CONTENT:
                        // 204: all items count as changed
                        result = DetectionResult.CLOSE_OR_HAS_CHANGE;
                        // Every local hash is counted here, so 12 messages on the device give a
                        // count of 12.
                        changeCount[0] = smsMD5List.size();

                        break;
                    // Covers status 0 from a request that got no response, and any other code.
                    // This includes 507, which NetSMSQuery parses but this switch does not handle.
                    default:
                        result = DetectionResult.FAILED;
                        break;
                }
            } else {
                result = DetectionResult.FAILED;
            }
        }
        return result;
    }

    /**
     * Each hash input is address + "#" + date, so a message from 555 with date 1000 hashes the
     * string "555#1000". The list order follows HashMap iteration, not message order.
     */
    private static List<String> getAllMD5List(Context context) {
        List<String> list = new ArrayList<String>();
        HashMap<Integer, SMSEntity> smsMap = SMSHelper.getSMSMap(context);
        String cypter;
        for (Map.Entry<Integer, SMSEntity> entry : smsMap.entrySet()) {
            SMSEntity smSEntity = entry.getValue();
            cypter = smSEntity.getAddress() + "#" + smSEntity.getDate();
            String smsMD5 = Utilities.getMD5(cypter.getBytes());
            list.add(smsMD5);
        }

        return list;
    }
}

/*
 * Captures and re-applies the device's default call, message and alarm sounds. getRingtoneRecord
 * reads each default URI from RingtoneManager and looks up its file path in the media provider,
 * storing both in a RingtoneModel. restoreRingtone takes such a model and handles the three types
 * in order. It checks each saved URI against its saved file, rescans the file when the URI no
 * longer points at it, and applies the result through the application's data sync service,
 * stopping at the first failure.
 */
package com.nearme.ocloud.br.ringtone.helper;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.MediaStore;

import com.nearme.priravel.br.ringtone.model.RingtoneModel;
import com.nearme.priravel.ctx.PriraVelApplication;
import com.nearme.ocloud.util.LogUtil;

import java.io.File;

public abstract class RingtoneHelper {

    /**
     * Types 1, 2 and 4 are passed straight to RingtoneManager, whose ringtone, notification and
     * alarm type values they match. A type with no default URI leaves its two fields unset, so a
     * later restore skips it.
     */
    public static RingtoneModel getRingtoneRecord(Context context) {
        RingtoneModel record = new RingtoneModel();
        Uri callUri = RingtoneHelper.getRingtone(context, 1);
        if (callUri != null) {
            String callUriStr = callUri.toString();
            record.setCallUriStr(callUriStr);
            String callFilePath = RingtoneHelper.getFilePath(context, callUri);
            record.setCallFilePath(callFilePath);
        }
        Uri messageUri = RingtoneHelper.getRingtone(context, 2);
        if (messageUri != null) {
            String messageUriStr = messageUri.toString();
            record.setMessageUriStr(messageUriStr);
            String messageFilePath = RingtoneHelper.getFilePath(context,
                    messageUri);
            record.setMessageFilePath(messageFilePath);
        }
        Uri alarmUri = RingtoneHelper.getRingtone(context, 4);
        if (alarmUri != null) {
            String alarmUriStr = alarmUri.toString();
            record.setAlarmUriStr(alarmUriStr);
            String alarmFilePath = RingtoneHelper.getFilePath(context, alarmUri);
            record.setAlarmFilePath(alarmFilePath);
        }
        return record;
    }

    private static Uri getRingtone(Context context, int type) {
        Uri ringtoneUri = RingtoneManager
                .getActualDefaultRingtoneUri(context, type);
        return ringtoneUri;
    }

    /**
     * Returns null when the query yields no cursor or no row. The finally block closes the cursor
     * even if getColumnIndexOrThrow throws.
     */
    private static String getFilePath(Context context, Uri ringtoneUri) {
        String filePath = null;
        Cursor cursor = context.getContentResolver().query(ringtoneUri,
                new String[] {
                    MediaStore.MediaColumns.DATA
                }, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            } finally {
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * When validateUri returns null, nothing is applied and true is returned. A missing file
     * therefore counts as success and does not stop the later types; only the remote call or a
     * RemoteException can produce false.
     */
    private static boolean setRingtone(Context context, int type,
            Uri ringtoneUri, String filePath) {
        boolean result = true;
        Uri resultUri = RingtoneHelper.validateUri(context, ringtoneUri,
                filePath);
        if (resultUri != null) {
            String uriStr = resultUri.toString();
            LogUtil.e("uriStr:" + uriStr);
            try {
                result = PriraVelApplication.mDataSyncService.setActualDefaultRingtoneUri(type, uriStr);
            } catch (RemoteException e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns null if the file path is null, the file is gone, or no URI was saved. If the saved
     * URI still maps to the same path, it is reused. If it now maps to a different path or to
     * none, the file is rescanned and the newly assigned URI is used; that URI may itself be null.
     */
    private static Uri validateUri(Context context, Uri ringtoneUri,
            String filePath) {
        File tempFile = filePath == null ? null : new File(filePath);
        if (tempFile == null || !tempFile.exists()) {
            ringtoneUri = null;
        } else {
            if (ringtoneUri != null) {
                String newFilePath = RingtoneHelper.getFilePath(context,
                        ringtoneUri);
                if (newFilePath == null || !newFilePath.equals(filePath)) {
                    SyncMediaScannerHelper scanner = new SyncMediaScannerHelper(
                            context);
                    ringtoneUri = scanner.scanFile(filePath);
                }
            } else {
                ringtoneUri = null;
            }
        }
        return ringtoneUri;
    }

    /**
     * A null record gives false. Otherwise call, message and alarm are set in that order, and each
     * step runs only if the previous one returned true. For example, if the message step returns
     * false, the alarm is never attempted and false is returned.
     */
    public static boolean restoreRingtone(Context context, RingtoneModel record) {
        boolean result = true;
        if (record == null) {
            result = false;
        } else {
            Uri callRingtoneUri = record.getCallUriStr() == null ? null
                    : Uri.parse(record.getCallUriStr());
            String callRingtoneFile = record.getCallFilePath();
            result = RingtoneHelper.setRingtone(context, 1, callRingtoneUri,
                    callRingtoneFile);
            if (result) {
                Uri messageRingtoneUri = record.getMessageUriStr() == null ? null
                        : Uri.parse(record.getMessageUriStr());
                String messageRingtoneFile = record.getMessageFilePath();
                result = RingtoneHelper.setRingtone(context, 2,
                        messageRingtoneUri, messageRingtoneFile);
            }
            if (result) {
                Uri alarmRingtoneUri = record.getAlarmUriStr() == null ? null
                        : Uri.parse(record.getAlarmUriStr());
                String alarmRingtoneFile = record.getAlarmFilePath();
                result = RingtoneHelper.setRingtone(context, 4,
                        alarmRingtoneUri, alarmRingtoneFile);
            }
        }
        return result;
    }
}

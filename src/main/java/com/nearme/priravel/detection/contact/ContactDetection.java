/*
 * Checks whether device-local contacts have unsynced edits and scores the contact item
 * accordingly. detection() starts a worker thread that, when isRunning() reports false, counts raw
 * contacts of the device account type flagged DIRTY through getChangeCount(). getChangeCount()
 * first asks getTotalCount() whether any non-deleted contacts of that type exist. Any dirty
 * contact drops the score to 0 and adds a hint with the count; otherwise the full initial score of
 * 10 is kept. detectionEnd() closes the run in every branch.
 */
package com.nearme.priravel.detection.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;

import com.nearme.priravel.R;
import com.nearme.ocloud.detection.PersonDataDetection;
import com.nearme.priravel.detection.constant.Constant;
import com.nearme.priravel.detection.denum.DetectionResult;
import com.nearme.ocloud.util.LogUtil;

/**
 *   联系人的检测类
 */
public class ContactDetection extends PersonDataDetection{

    public ContactDetection(Context context) {
        super(context);
        setInitialScore(Constant.INITIAL_SCORE_CONTACT);
    }

    @Override
    public String getDescription() {
        return getContext().getString(R.string.detection_contact);
    }

    @Override
    public String getSubDescription() {
        return null;
    }

    @Override
    public int getIconId() {
        return R.drawable.icon_contact;
    }

    @Override
    protected void detection() {
        new Thread() {

            @Override
            public void run() {
                // When isRunning() reports true, the contact tables are not queried and the item
                // is reported as unchanged with full score.
                if (!isRunning()) {
                    int count = getChangeCount();
                    if (count > 0) {
                        setFinalScore(0);
                        String hint = getContext().getString(R.string.contact_has_change);
                        // Each '-' in the resource text is replaced by the count, so 3 dirty
                        // contacts put '3' where '-' was.
                        hint = hint.replace("-", String.valueOf(count));
                        setDetectionResultHint(hint);
                        setDetectionResult(DetectionResult.CLOSE_OR_HAS_CHANGE);
                        LogUtil.e(hint);
                    } else {
                        setFinalScore(getInitialScore());
                        setDetectionResultHint(null);
                        setDetectionResult(DetectionResult.OPEN_OR_NO_CHANGE);
                        LogUtil.e("contact has no change");
                    }
                } else {
                    setFinalScore(getInitialScore());
                    setDetectionResultHint(null);
                    setDetectionResult(DetectionResult.OPEN_OR_NO_CHANGE);
                }

                detectionEnd();
            }
        }.start();
    }

    private int getChangeCount() {
        int count = 0;
        StringBuilder buffer = getWhereClause();
        // The dirty filter does not exclude DELETED rows, so contacts marked deleted but not yet
        // synced are counted too.
        buffer.append(" AND ").append(RawContacts.DIRTY).append("=1");
        Cursor cursor = null;
        try {
            // The dirty query is skipped when no non-deleted device contacts exist; a failure
            // inside getTotalCount also yields 0 and so skips it.
            if (getTotalCount() > 0) {
                cursor = getContext().getContentResolver().query(RawContacts.CONTENT_URI, new String[] { RawContacts.DIRTY }, buffer.toString(), null, null);
                if (cursor != null) {
                    count = cursor.getCount();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    private int getTotalCount() {
        int num = 0;
        String[] cols = new String[] { RawContacts._ID };

        StringBuffer sbWhere = new StringBuffer();

        // Counts only non-deleted rows of the device account type; any exception is caught and
        // printed, leaving the count at 0.
        sbWhere.append(RawContacts.DELETED).append("=").append("0").append(" AND ").append(RawContacts.ACCOUNT_TYPE)
                .append("='").append("com.oppo.contacts.device").append("'");

        Cursor cursor = null;

        try {

            cursor = getContext().getContentResolver().query(RawContacts.CONTENT_URI, cols, sbWhere.toString(), null, null);

            if (cursor != null) {
                num = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return num;
    }

    /**
     * Returned as a builder, which getChangeCount extends with the DIRTY condition.
     */
    private StringBuilder getWhereClause() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(RawContacts.ACCOUNT_TYPE).append("='").append("com.oppo.contacts.device").append("'");
        return buffer;
    }

    @Override
    public String getAction() {
        return "com.nearme.sync.contacts.OCLOUDSERVICE";
    }
}

/*
 * Scores the note item by how many notes are pending sync. On a worker thread, when isRunning()
 * reports false, detection() adds the Notes rows marked deleted=1 to the Attributes rows whose
 * state is not 3. The sum becomes a score that loses one point per counted row, with a count hint
 * whenever the sum is non-zero. detectionEnd() follows in every case.
 */
package com.nearme.priravel.detection.note;

import android.content.Context;
import android.database.Cursor;

import com.nearme.priravel.R;
import com.nearme.ocloud.detection.PersonDataDetection;
import com.nearme.priravel.detection.constant.Constant;
import com.nearme.priravel.detection.denum.DetectionResult;
import com.nearme.priravel.detection.note.table.Attributes;
import com.nearme.priravel.detection.note.table.Notes;
import com.nearme.ocloud.util.LogUtil;

/**
 * 便签信息的检测
 */
public class NoteDetection extends PersonDataDetection{


    public NoteDetection(Context context) {
        super(context);
        setInitialScore(Constant.INITIAL_SCORE_NOTE);
    }

    @Override
    public String getDescription() {
        return getContext().getString(R.string.detection_note);
    }

    @Override
    public String getSubDescription() {
        return null;
    }

    @Override
    public int getIconId() {
        return R.drawable.icon_note;
    }

    @Override
    protected void detection() {
        new Thread() {

            @Override
            public void run() {
                if (!isRunning()) {
                    int delCount = queryDelCount();
                    int changeCount = queryChangeCount();
                    int count = delCount + changeCount;
                    // Unlike ContactDetection, the score falls gradually, and a count of 0 yields
                    // the full score of 10 through calculateScore.
                    setFinalScore(calculateScore(count));
                    if (count != 0) {
                        setDetectionResult(DetectionResult.CLOSE_OR_HAS_CHANGE);
                        String result = getContext().getString(R.string.note_change_hint);
                        // The '-' in the hint text is replaced by the summed count, so 2 deletions
                        // plus 1 change give '3'.
                        result = result.replace("-", String.valueOf(count));
                        setDetectionResultHint(result);
                        LogUtil.e(result);
                    } else {
                        setDetectionResult(DetectionResult.OPEN_OR_NO_CHANGE);
                        setDetectionResultHint(null);
                    }
                } else {
                    // When isRunning() reports true, no query runs and the item is reported
                    // unchanged with full score.
                    setDetectionResult(DetectionResult.OPEN_OR_NO_CHANGE);
                    setFinalScore(getInitialScore());
                    setDetectionResultHint(null);
                }
                detectionEnd();
            }

        }.start();

    }

    /**
     * Subtracts the count from 10 and clamps at zero: a count of 3 gives 7, and a count of 12
     * gives -2 and so 0.
     */
    private int calculateScore(int count) {
        int score = Constant.INITIAL_SCORE_NOTE - count;
        if (score < 0) {
            score = 0;
        }

        return score;
    }

    private int queryDelCount() {
        int delCount = 0;
        StringBuilder buffer = new StringBuilder();
        buffer.append("deleted").append("=1");
        // A null cursor counts as zero deleted notes.
        Cursor cursor = getContext().getContentResolver().query(Notes.CONTENT_URI, new String[] { "deleted" }, buffer.toString(), null, null);
        if (cursor != null) {
            delCount = cursor.getCount();
            cursor.close();
        }

        return delCount;
    }

    private int queryChangeCount() {
        int changeCount = 0;
        StringBuilder buffer = new StringBuilder();
        // Only rows whose state equals 3 are left out of the count.
        buffer.append("state").append("!=").append(3);
        Cursor cursor = getContext().getContentResolver().query(Attributes.CONTENT_URI, new String[] { "state" }, buffer.toString(), null, null);
        if (cursor != null) {
            changeCount = cursor.getCount();
            cursor.close();
        }

        return changeCount;
    }

    @Override
    public String getAction() {
        return "com.nearme.note.OCLOUDSERVICE";
    }
}

/*
 * Runs the bookmark data check: a background thread asks BookMarksHelper for bookmark rows classed
 * as added, updated or deleted, then records a final score, a DetectionResult and, when rows were
 * found, a hint. A null or empty list keeps the initial score with OPEN_OR_NO_CHANGE. Any found
 * rows lower the score by two and give CLOSE_OR_HAS_CHANGE. When isRunning() reports true, the
 * query is skipped and the no-change result is set. detectionEnd() runs on every path, after the
 * result is set.
 */
package com.nearme.ocloud.detection.bookmarks;

import android.content.Context;

import com.nearme.priravel.R;
import com.nearme.ocloud.detection.PersonDataDetection;
import com.nearme.ocloud.detection.bookmarks.helper.BookMarksHelper;
import com.nearme.ocloud.detection.bookmarks.modle.BookmarkModel;
import com.nearme.priravel.detection.constant.Constant;
import com.nearme.priravel.detection.denum.DetectionResult;

import java.util.List;

public class BookMarksDetection extends PersonDataDetection {
    
    public BookMarksDetection(Context context) {
        super(context);
        setInitialScore(Constant.INITIAL_SCORE_BOOKMARKS);
    }

    @Override
    public String getDescription() {
        return getContext().getString(R.string.detection_bookmarks);
    }

    @Override
    public String getSubDescription() {
        return null;
    }

    @Override
    public int getIconId() {
        return R.drawable.icon_bookmarks;
    }

    @Override
    protected void detection() {
        // The query and the result setters run on a new thread, so detection() returns before any
        // result exists.
        new Thread() {
            @Override
            public void run() {
                if (!isRunning()) {
                    List<BookmarkModel> newBookmarksList = BookMarksHelper.queryAllIncrementBookmarks(getContext());
                    if (newBookmarksList == null || newBookmarksList.size() == 0) {

                        setFinalScore(getInitialScore());
                        setDetectionResult(DetectionResult.OPEN_OR_NO_CHANGE);
                    } else {
                        // The drop does not grow with the count. With an initial score of 10, one
                        // changed bookmark or fifty both give 8.
                        setFinalScore(getInitialScore() - 2);
                        setDetectionResult(DetectionResult.CLOSE_OR_HAS_CHANGE);
                        String hintString = getContext().getString(R.string.data_has_change);
                        // String.replace swaps every '-' in the localized template for this
                        // check's description to form the hint.
                        hintString = hintString.replace("-", getDescription());
                        setDetectionResultHint(hintString);
                    }
                } else {
                    setFinalScore(getInitialScore());
                    setDetectionResult(DetectionResult.OPEN_OR_NO_CHANGE);
                }
                detectionEnd();
            }
        }.start();
    }

    @Override
    public String getAction() {
        return "com.nearme.sync.bookmarks.OCLOUDSERVICE";
    }
}

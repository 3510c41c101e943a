/*
 * Compares photos taken in the last 30 days in the device media store with those in the gallery
 * provider's already-uploaded list, and turns the gap into a result, hint and score. detection()
 * runs on a new thread: it computes one cutoff, passes it to both count helpers, and clamps the
 * difference at zero. It then sets the result, hint and final score and calls detectionEnd(). Both
 * helpers return 0 when the query throws or yields no cursor, so a failed query lowers the
 * matching count rather than stopping detection.
 */
package com.nearme.priravel.detection.photo;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.nearme.priravel.R;
import com.nearme.ocloud.detection.BaseDetection;
import com.nearme.priravel.detection.constant.Constant;
import com.nearme.priravel.detection.denum.DetectionResult;
import com.nearme.priravel.detection.denum.DetectionType;
import com.nearme.ocloud.util.LogUtil;

/**
 * @Description: 图片检测
 */

public class PhotoDetection extends BaseDetection {
    private static final String AUTHORITY = "com.oppo.gallery3d.albumsprovider";
    /**
     * Gallery provider table of photos already uploaded; its datetaken column is filtered with the
     * same cutoff as the media store.
     */
    private static final Uri PHOTO_ALREADY_UPLOAD_URI = Uri.parse("content://" + AUTHORITY + "/alreadyupload");
    private static final String COLUMN_TAKENTIME = "datetaken";
    private static final String COLUMN_DATA = "_data";

    public PhotoDetection(Context context) {
        super(context);
        setInitialScore(Constant.INITIAL_SCORE_PHOTO);
    }

    @Override
    public DetectionType getDetectionType() {
        return DetectionType.BACK_NO_CAN;
    }

    @Override
    public String getDescription() {
        return getContext().getString(R.string.detection_photo);
    }

    @Override
    public String getSubDescription() {
        return null;
    }

    @Override
    public int getIconId() {
        return R.drawable.icon_album;
    }

    @Override
    protected void detection() {
        // Both provider queries run on this background thread, and detectionEnd() is called only
        // after result, hint and score are set.
        new Thread(){
            @Override
            public void run() {
                // Cutoff is 30 days of milliseconds (1000 × 60 × 60 × 24 × 30 = 2,592,000,000)
                // before now; the multiplication is done in long because the first factor is
                // 1000L.
                long dateTime = System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 30;//一个月以前的数据
                int uploadedCount = getUploadedPicCount(dateTime);
                int addNewCount = getNewPicCount(dateTime);
                // Example: 12 new photos and 9 uploaded give 3; 4 new and 6 uploaded give -2,
                // which is clamped to 0 below.
                int change = addNewCount - uploadedCount;
                if (change < 0) {
                    change = 0;
                }

                String hint = null;
                if (change == 0) {
                    setDetectionResult(DetectionResult.OPEN_OR_NO_CHANGE);
                    hint = "pic no change in one month";
                    // With no change the hint string is only logged; the result hint is cleared.
                    setDetectionResultHint(null);
                } else {
                    setDetectionResult(DetectionResult.CLOSE_OR_HAS_CHANGE);
                    hint = getContext().getString(R.string.photo_has_change);
                    // Each "-" in the localized text is replaced by the change count.
                    hint = hint.replace("-", String.valueOf(change));
                    setDetectionResultHint(hint);
                }

                LogUtil.e(hint);
                // Score comes from the clamped change, so it stays between 0 and 10.
                setFinalScore(calaulateScore(change));
                detectionEnd();
            }
        }.start();
    }

    /*
     * 已经成功上传的图片数量
     * * */
    private int getUploadedPicCount(long dateTime) {
        Cursor cursor = null;
        int count = 0;
        StringBuilder selection = new StringBuilder();
        // The cutoff is concatenated into the selection as a numeric literal, with no selection
        // arguments.
        selection.append(COLUMN_TAKENTIME).append(">").append(String.valueOf(dateTime));
        try {
            cursor = getContext().getContentResolver().query(PHOTO_ALREADY_UPLOAD_URI,
                    new String[]{COLUMN_TAKENTIME}, selection.toString(),
                    null, null);

            if (cursor != null) {
                // Only the row count is used; the projected column is never read.
                count = cursor.getCount();
            }
        } catch (Exception ex) {
            // On any exception count stays 0.
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /*
     * 图片库中新增的图片数量
     * * */
    private int getNewPicCount(long dateTime) {
        int count = 0;
        StringBuilder selection = new StringBuilder();
        // Same datetaken filter as the uploaded count, so both counts cover the same window.
        selection.append(COLUMN_TAKENTIME).append(">").append(String.valueOf(dateTime));

        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{COLUMN_TAKENTIME},
                    selection.toString(), null, null);

            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Description:得到最终分数
     * <p>总共10分，每有一张变化的图片扣一分，最低0分</p>
     */
    private int calaulateScore(int change) {
        // Starts from a fixed 10, not from the initial score; e.g. change 3 gives 7 and change 15
        // gives 0.
        int score = 10;
        score = score - change;
        if (score < 0) {
            score = 0;
        }

        return score;
    }
}

/*
 * Round score badge. A WaveImageView sized to the cover drawable fills the back of this
 * FrameLayout. A centered vertical column on top holds a row with the score number and a score
 * label, plus an optional click-detection hint. setScore feeds the same integer to the wave level
 * and the number text. startAnimation and stopAnimaion forward to the wave view, and recycle tears
 * it down.
 */
package com.nearme.priravel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nearme.priravel.R;
import com.nearme.ocloud.view.WaveImageView;
import com.nearme.ocloud.util.BitmapUtil;

public class WaveScoreView extends FrameLayout {
    /**
     * Namespace under which the XML attributes needShowHint and isReverve are looked up; the same
     * names in any other namespace are ignored.
     */
    private static final String NAMESPACE = "http://com.nearme.priravel.view.WaveScoreView";

    private TextView mScoreTextView;
    private WaveImageView mWaveImageView;

    /*
     * This View needShow Text hint.
     */
    private boolean mNeedShowHint = false;
    /**
     * Passed to the wave view as its reverse setting; like the hint flag it can only be set from
     * XML, and it is read once before the children are built.
     */
    private boolean mIsReverse = false;

    public WaveScoreView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Both flags must be read before initViews, because initViews uses them to decide whether to
     * add the hint and how to set up the wave.
     */
    public WaveScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNeedShowHint = attrs.getAttributeBooleanValue(NAMESPACE, "needShowHint", false);
        mIsReverse = attrs.getAttributeBooleanValue(NAMESPACE, "isReverve", false);
        initViews();
    }

    private void initViews() {
        // The cover bitmap is decoded only for its width and height, which fix the wave view's
        // size and so the badge's size.
        Bitmap bitmap = BitmapUtil.decodeResource(getResources(), R.drawable.cover);
        int bitmapW = bitmap.getWidth();
        int bitmapH = bitmap.getHeight();

        // add wave view.
        LayoutParams params = new LayoutParams(bitmapW, bitmapH);
        mWaveImageView = new WaveImageView(getContext());
        mWaveImageView.setLayoutParams(params);
        mWaveImageView.setIsReverse(mIsReverse);
        addView(mWaveImageView);

        // add score container
        LayoutParams scoreParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        scoreParams.gravity = Gravity.CENTER;

        LinearLayout scoreContainer = new LinearLayout(getContext());
        scoreContainer.setOrientation(LinearLayout.VERTICAL);
        scoreContainer.setLayoutParams(scoreParams);
        scoreContainer.setGravity(Gravity.CENTER);

        // score container for score number and "Score".
        LinearLayout scoreEntity = new LinearLayout(getContext());
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        scoreEntity.setOrientation(LinearLayout.HORIZONTAL);
        scoreEntity.setLayoutParams(lps);

        // add score view for show score number.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mScoreTextView = new TextView(getContext());
        mScoreTextView.setLayoutParams(lp1);
        // The dimension resources are already resolved to pixels, so COMPLEX_UNIT_PX keeps them
        // from being scaled a second time.
        mScoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dcompleted_score));
        mScoreTextView.setTextColor(getResources().getColor(R.color.text_white));
        scoreEntity.addView(mScoreTextView);

        // add score text for show "Score".
        TextView textView = new TextView(getContext());
        // lp1 is shared with the number view, so both labels get wrap-content sizes inside the
        // horizontal row.
        textView.setLayoutParams(lp1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_onekey_text));
        textView.setTextColor(getResources().getColor(R.color.text_white));
        textView.setText(R.string.score);
        scoreEntity.addView(textView);

        // add score container for text number and "Score".
        scoreContainer.addView(scoreEntity);

        // add click detection hint.
        if (mNeedShowHint) {
            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp3.gravity = Gravity.CENTER_HORIZONTAL;
            TextView hintTextView = new TextView(getContext());
            hintTextView.setLayoutParams(lp3);
            hintTextView.setText(R.string.click_detection);
            hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_onekey_text));
            hintTextView.setTextColor(getResources().getColor(R.color.text_white));
            scoreContainer.addView(hintTextView);
        }

        // add scoreContainer into current view.
        addView(scoreContainer);
    }

    /**
     * One value drives both parts: setScore(85) sets wave level 85 and shows the text "85".
     */
    public void setScore(int score) {
        mWaveImageView.setWaveLevel(score);
        mScoreTextView.setText(String.valueOf(score));
    }

    public void startAnimation(){
        mWaveImageView.startAnimation();
    }

    public void stopAnimaion(){
        mWaveImageView.stopAnimation();
    }

    /**
     * Stops a running animation before recycling the wave view, then drops both references; the
     * other public methods use these fields, so recycle must be the last call on this view.
     */
    public void recycle(){
        if (mWaveImageView != null){
            if (mWaveImageView.isAnimationRuning()) {
                mWaveImageView.stopAnimation();
            }
            mWaveImageView.recycle();
            mWaveImageView = null;
        }
        mScoreTextView = null;
    }

}

/*
 * Circular percent indicator. It inflates a layout holding an EraseView cover, a rotating dot and
 * a percent label, sized to the circle drawable's intrinsic size, and styles them from five styled
 * attributes. setProgres drives all three from one value, using a per-unit angle derived from 360
 * and mMaxProgress.
 */
package com.nearme.priravel.view.progressview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nearme.priravel.R;
import com.nearme.ocloud.util.FloatDivUtil;

public class ProgressView extends FrameLayout {

    private static final int MAX_PROGRESS = 100;

    private int mMaxProgress = MAX_PROGRESS;

    private EraseView mEraseView;
    private ImageView mDotImageView;
    private TextView mPercentTextView;

    private float mSweepAngle;
    private int mViewWidth;
    private int mViewHeight;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, R.style.ProgressViewDefalutStyle);
    }

    /**
     * initElements runs first because initViews passes mSweepAngle to the EraseView. Attributes
     * are read by index: 0 circle, 1 cover resource, 2 dot, 3 text size defaulting to 24 px, 4
     * color defaulting to black.
     */
    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initElements();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressView, 0, defStyle);
        Drawable circle = null;
        Drawable dot = null;
        int overBM = 0;
        int textSize = 0;
        int textColor = 0;
        if (a != null) {
            overBM = a.getResourceId(1, -1);
            circle = a.getDrawable(0);

            mViewWidth = circle.getIntrinsicWidth();
            mViewHeight = circle.getIntrinsicHeight();

            dot = a.getDrawable(2);
            textSize = a.getDimensionPixelSize(3, 24);
            textColor = a.getColor(4, android.graphics.Color.BLACK);
            a.recycle();
        }
        initViews(circle, dot, overBM, textSize, textColor);
    }

    /**
     * @param circle 背景圆 dot 点 textSize 字体大小 textColor 字体颜色
     */
    private void initViews(Drawable circle, Drawable dot, int overBM, int textSize, int textColor) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflate = inflater.inflate(R.layout.progress_view_layout, null);
        FrameLayout.LayoutParams backLayout = new FrameLayout.LayoutParams(mViewWidth, mViewHeight);
        addView(inflate, backLayout);
        mEraseView = (EraseView) findViewById(R.id.ev_cover);
        mDotImageView = (ImageView) findViewById(R.id.iv_dot);
        mPercentTextView = (TextView) findViewById(R.id.tv_pv_percent);
        mEraseView.init(mSweepAngle, overBM);
        inflate.setBackground(circle);
        mDotImageView.setBackground(dot);
        mPercentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mPercentTextView.setTextColor(textColor);
    }

    private void initElements() {
        mSweepAngle = FloatDivUtil.div(360, mMaxProgress, 2);
    }

    public void setProgres(float currentCount) {
        if (currentCount <= 100) {
            // Truncates to one decimal: 37.56 gives 375, then 37.5. Values above 100 are ignored
            // entirely.
            int count = (int) (10.f * currentCount);
            float value = count / 10.0f;
            mEraseView.setProgress(value);
            // The dot angle is mSweepAngle times mMaxProgress times value over 100; if the unit
            // comes out as 3.6 for a maximum of 100, a value of 37.5 turns the dot 135 degrees.
            mDotImageView.setRotation(mSweepAngle * (mMaxProgress * value / 100.0f));
            mPercentTextView.setText(value + "%");
        }
    }

    public void setDotGone() {
        mDotImageView.setVisibility(GONE);
    }

    /**
     * Only values above 100 become the new maximum and smaller ones leave mMaxProgress unchanged,
     * but the angle is recomputed either way.
     */
    public void setMaxProgress(int maxProgress) {

        if (maxProgress > MAX_PROGRESS) {
            this.mMaxProgress = maxProgress;
        }
        mSweepAngle = FloatDivUtil.div(360, mMaxProgress, 2);
    }
}

/*
 * Draws a round gauge: a wave bitmap, clipped to a circle, sits at a height set by a level read as
 * a percentage, with a cover bitmap drawn on top. The level also picks which of six wave bitmaps
 * is used. Animation is a loop between onDraw and mHandler: while mNeedUpdate is set, each draw
 * queues MSG_UPDATEANIMATION after mDelayTime ms, whose handling invalidates again, and each draw
 * moves the two wave copies right by mWaveSpeed.
 */
package com.nearme.ocloud.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.nearme.priravel.R;

public class WaveImageView extends View {
    private static final int[] WAVE_RES = {R.drawable.wave1, R.drawable.wave2, R.drawable.wave3, R.drawable.wave4,
            R.drawable.wave5, R.drawable.wave6 };
    /**
     * Lower bounds from high to low, one per entry of WAVE_RES; getBitmapIndex picks the first
     * bound the level reaches.
     */
    private static final int[] SCORE_DOWN_LIMIT = {91, 81, 71, 61, 31, 0 };
    private static final int WAVE_NUM = WAVE_RES.length;
    private static final int MSG_DOANIMATION = 1;
    private static final int MSG_ENDANIMATION = 2;
    private static final int MSG_UPDATEANIMATION = 3;

    private Context mContext;
    /**
     * Also handled by mHandler as a plain redraw request.
     */
    private int UPDATE_MESSAGE = 4;
    private Bitmap[] mWaves = new Bitmap[WAVE_NUM];
    private float mWaveX0;
    private float mWaveX1;

    private float mWaveWidth = 0;
    private float mWaveSpeed;
    /**
     * Only the first entry is read, as a downward offset added to the wave's top.
     */
    private float[] mWavesOffy = {1.0f, 5.0f, 3.0f };
    private Path mPath = new Path();
    private float mRadius = 0;
    private float mDiameter = 0;
    private Bitmap mCircle = null;
    private boolean mIsReverse;
    private int mWaveLevel = 0;
    private int mDelayTime = 50;
    private float mCirclePaddingX = 0;
    private float mCirclePaddingY = 0;

    /**
     * True between startAnimation and stopAnimation; it keeps the redraw loop going.
     */
    private boolean mNeedUpdate = false;
    /**
     * Set once the clip circle exists; the path is built on the first draw from that draw's centre
     * and then reused.
     */
    private boolean mInitPath = false;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DOANIMATION) {
            } else if (msg.what == MSG_ENDANIMATION) {
                invalidate();
            } else if (msg.what == MSG_UPDATEANIMATION) {
                // Drops any queued duplicate before the redraw, so the loop never runs more than
                // one pending update.
                mHandler.removeMessages(MSG_UPDATEANIMATION);

                if (mNeedUpdate) {
                    invalidate();
                }
            } else if (msg.what == UPDATE_MESSAGE) {
                invalidate();
            }
        }
    };

    public WaveImageView(Context context) {
        super(context);
        mContext = context;
        initBitmap();
        // Draws in software so clipPath with a circular path works where a hardware canvas lacks
        // support for it.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public WaveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initBitmap();
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // getWidth() / 2 is integer division, so an odd width rounds the centre down.
        float x = getWidth() / 2;
        float y = getHeight() / 2;

        // Waves first, then the cover, so the cover frames the clipped waves.
        drawWave(canvas, x, y);
        drawCircle(canvas, x, y);

        if (mNeedUpdate) {
            // Re-arms the loop; the removal keeps only one update message queued.
            mHandler.removeMessages(MSG_UPDATEANIMATION);
            mHandler.sendEmptyMessageDelayed(MSG_UPDATEANIMATION, mDelayTime);
        }

    }

    private void drawCircle(Canvas canvas, float x, float y) {
        if (mCircle != null) {
            canvas.save();
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Matrix matrix = new Matrix();
            // Places the cover's top-left so its centre falls on the view centre, shifted up and
            // left by the two padding dimensions.
            matrix.preTranslate(x - mDiameter / 2 - mCirclePaddingX, y - mDiameter / 2 - mCirclePaddingY);
            canvas.drawBitmap(mCircle, matrix, null);
            matrix.reset();
            canvas.restore();
        }
    }

    private void drawWave(Canvas canvas, float x, float y) {

        if (mWaves != null) {
            canvas.save();
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            if (!mInitPath) {
                mPath.reset();
                mPath.addCircle(x, y, mRadius, Path.Direction.CCW);
                mInitPath = true;
            }
            canvas.clipPath(mPath);

            // Right edge of the circle. A copy that reaches it jumps back two wave widths; with
            // the copies one width apart they keep the circle covered. E.g. width 200 and cap 300:
            // x 300 becomes -100.
            float cap = x + mRadius;

            int index = getBitmapIndex();
            mWaveX0 += mWaveSpeed;
            if (mWaveX0 >= cap) {
                mWaveX0 -= mWaveWidth * 2;
            }

            float waveLevel = mWaveLevel;
            if (mIsReverse) {
                waveLevel = 100 - mWaveLevel;
            }

            // Top of the wave bitmap: level 0 puts it at the circle's bottom, 100 at its top;
            // reverse mode flips the level. With y 200, radius 100 and level 30: 200 + 100 - 0.3 *
            // 200 + 1 = 241.
            float distance = y + mRadius - waveLevel / 100 * (mRadius * 2) + mWavesOffy[0];
            canvas.drawBitmap(mWaves[index], mWaveX0, distance, null);
            mWaveX1 += mWaveSpeed;

            if (mWaveX1 >= cap) {
                mWaveX1 -= mWaveWidth * 2;
            }
            canvas.drawBitmap(mWaves[index], mWaveX1, distance, null);
            canvas.restore();
        }
    }

    /**
     * Level 75 fails 91 and 81 and meets 71, giving index 2; a negative level matches no bound and
     * keeps index 0.
     */
    private int getBitmapIndex() {
        int index = 0;
        for (int i = 0; i < SCORE_DOWN_LIMIT.length; i++) {
            if (mWaveLevel >= SCORE_DOWN_LIMIT[i]) {
                index = i;
                break;
            }
        }

        return index;
    }

    public void initBitmap() {
        for (int i = 0; i < WAVE_NUM; i++) {
            mWaves[i] = decodeResource(getResources(), WAVE_RES[i]);
        }
        mCircle = decodeResource(getResources(), R.drawable.cover);

        mWaveWidth = mWaves[0].getWidth();

        mRadius = mContext.getResources().getDimensionPixelSize(R.dimen.clear_wave_image_adius);

        // Starts the first copy at the circle's left edge, measured from half the screen width
        // rather than the view's width; the second copy sits one wave width further left.
        mWaveX0 = mContext.getResources().getDisplayMetrics().widthPixels / 2 - mRadius;
        mWaveX1 = mWaveX0 - mWaveWidth;
        mDiameter = mCircle.getWidth();

        mCirclePaddingX = mContext.getResources().getDimensionPixelSize(R.dimen.clear_wave_circle_padding_x);
        mCirclePaddingY = mContext.getResources().getDimensionPixelSize(R.dimen.clear_wave_circle_padding_y);
        mWaveSpeed = mContext.getResources().getDimensionPixelSize(R.dimen.clear_wave_image_speed);
    }

    /**
     * Sets inTargetDensity to the resource's own density, so BitmapFactory decodes the bitmap
     * without scaling it to the screen density.
     */
    private Bitmap decodeResource(Resources resourcess, int resId) {
        TypedValue value = new TypedValue();
        resourcess.getValue(resId, value, true);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(resourcess, resId, opts);
    }

    /**
     * Tests the square around the circle, not the circle itself, with strict bounds.
     */
    public boolean isInTouchRect(int x, int y) {
        float cx = getWidth() / 2;
        float cy = getHeight() / 2;

        return x < cx + mRadius && x > cx - mRadius && y > cy - mRadius && y < cy + mRadius;
    }

    /**
     * The first message starts the loop; each draw then queues the next one.
     */
    public void startAnimation() {
        mNeedUpdate = true;
        mHandler.sendEmptyMessage(MSG_UPDATEANIMATION);
    }

    public void stopAnimation() {
        mNeedUpdate = false;
        // Forces one last redraw after the flag is cleared and drops any pending update.
        mHandler.sendEmptyMessage(MSG_ENDANIMATION);
        mHandler.removeMessages(MSG_UPDATEANIMATION);
    }

    public boolean isAnimationRuning() {
        return mNeedUpdate;
    }

    public void setWaveLevel(int level) {
        mWaveLevel = level;
    }

    public void setIsReverse(boolean isReverse) {
        mIsReverse = isReverse;
    }

    /**
     * Afterwards drawWave and drawCircle skip drawing, since mWaves and mCircle are null.
     */
    public void recycle() {
        for (int i = 0; i < WAVE_NUM; i++) {
            if (mWaves[i] != null) {
                mWaves[i].recycle();
                mWaves[i] = null;
            }
        }
        if (mCircle != null) {
            mCircle.recycle();
            mCircle = null;
        }
        mWaves = null;
    }
}

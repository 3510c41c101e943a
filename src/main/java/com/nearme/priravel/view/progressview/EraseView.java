/*
 * Erases a cover image as a clockwise pie starting at twelve o'clock. init copies the drawable
 * resource into a private ARGB bitmap. Each onDraw then clears a wedge of sweepAngle times the
 * current progress from that copy before drawing it. init must run before the view is drawn, since
 * onDraw uses the canvas it creates.
 */
package com.nearme.priravel.view.progressview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class EraseView extends View {
    private Bitmap mBitmap;
    private int mBitmapWidth;
    private int mBitmapHeight;
    private float mCurrentCount;
    private RectF mEraseRectF;
    private Paint mErasePaint;
    private Paint mDefaultPaint;
    private Canvas mCanvas;
    private float mSweepAngle;

    public EraseView(Context context) {
        super(context);
    }

    public EraseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EraseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(float sweepAngle, int resId) {

        this.mSweepAngle = sweepAngle;
        mDefaultPaint = new Paint();

        setFocusable(true);

        Bitmap bm = createBitmapFromSRC(resId);
        setCoverBitmap(bm);
    }

    private Bitmap createBitmapFromSRC(int resId) {
        return BitmapFactory.decodeResource(this.getResources(), resId);
    }

    private void setCoverBitmap(Bitmap bm) {
        mErasePaint = new Paint();
        mErasePaint.setAlpha(0);
        // DST_IN keeps existing pixels only as far as the drawn shape is opaque, so with alpha 0
        // the wedge becomes fully transparent.
        mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mErasePaint.setAntiAlias(true);
        mBitmapWidth = bm.getWidth();
        mBitmapHeight = bm.getHeight();
        mBitmap = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, Bitmap.Config.ARGB_8888);

        mCanvas = new Canvas();
        mCanvas.setBitmap(mBitmap);
        mCanvas.drawBitmap(bm, 0, 0, new Paint());
        mEraseRectF = new RectF(0, 0, mBitmapWidth, mBitmapHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Wedges are drawn into the copy itself, so cleared areas stay cleared on later frames;
        // with sweepAngle 3.6 and progress 25 the wedge spans 90 degrees, the top-right quarter.
        mCanvas.drawArc(mEraseRectF, -90, mSweepAngle * mCurrentCount, true, mErasePaint);
        canvas.drawBitmap(mBitmap, 0, 0, mDefaultPaint);
        super.onDraw(canvas);
    }

    public void setProgress(float currentCount) {
        this.mCurrentCount = currentCount;
        invalidate();
    }

}

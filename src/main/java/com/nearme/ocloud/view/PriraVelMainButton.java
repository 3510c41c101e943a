/*
 * Compound button: a LinearLayout that inflates a title, a count and an icon into itself and
 * styles them from the PriraVelMainButton attributes. The two-argument constructor passes
 * PriraVelMainButtonDefaultStyle, which is also used as the default style resource when the
 * attributes are read. After construction, callers change only the count text and its visibility.
 */
package com.nearme.ocloud.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nearme.priravel.R;

public class PriraVelMainButton extends LinearLayout {
    private TextView mTitleTextView;
    private TextView mCountTextView;
    private ImageView mIconImageView;

    public PriraVelMainButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.style.PriraVelMainButtonDefaultStyle);
    }

    /**
     * Built without attributes, the children keep their layout defaults.
     */
    public PriraVelMainButton(Context context) {
        super(context);
        initViews();
    }

    public PriraVelMainButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();

        // Indices used below: 0 title, 1 icon, 2 count, 3 and 4 title size and colour, 5 and 6
        // count size and colour, 7 background.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PriraVelMainButton, 0, defStyle);

        if (typedArray != null) {
            // A missing size or colour reads as 0, giving zero-size text or a fully transparent
            // colour.
            int textSize = typedArray.getDimensionPixelSize(3, 0);
            int textColor = typedArray.getColor(4, 0);
            String title = typedArray.getString(0);

            mTitleTextView.setTextColor(textColor);
            // getDimensionPixelSize already returned pixels, hence COMPLEX_UNIT_PX.
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            mTitleTextView.setText(title);

            textSize = typedArray.getDimensionPixelSize(5, 0);
            textColor = typedArray.getColor(6, 0);
            String count = typedArray.getString(2);

            mCountTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            mCountTextView.setTextColor(textColor);
            mCountTextView.setText(count);

            Drawable icon = typedArray.getDrawable(1);
            // Without an icon the view is GONE, so it takes no space in the row.
            if (null == icon) {
                mIconImageView.setVisibility(View.GONE);
            } else {
                mIconImageView.setBackground(icon);
            }

            Drawable main_background = typedArray.getDrawable(7);
            setBackground(main_background);

            // Returns the TypedArray to the pool; it must not be read after this.
            typedArray.recycle();
        }
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ocoud_main_button, this);
        mTitleTextView = (TextView) findViewById(R.id.tv_omb_title);
        mCountTextView = (TextView) findViewById(R.id.tv_omb_count);
        mIconImageView = (ImageView) findViewById(R.id.iv_omb_icon);
    }

    /**
     * Shows the number in plain decimal form.
     */
    public void setCount(int count) {
        setCount(String.valueOf(count));
    }

    public void setCount(String count) {
        mCountTextView.setText(count);
    }

    public void setCountViewVisibility(int visibility) {
        mCountTextView.setVisibility(visibility);
    }

}

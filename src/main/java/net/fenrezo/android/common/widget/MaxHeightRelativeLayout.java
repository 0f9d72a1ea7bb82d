/*
 * Caps the height a RelativeLayout measures to once setMaxHeight receives a positive value;
 * without that it measures as a plain RelativeLayout.
 */
package net.fenrezo.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Description：最大高度的MaxHeightRelativeLayout
 */
public class MaxHeightRelativeLayout extends RelativeLayout {

    private int mMaxHeight;

    /**
     * Decides whether onMeasure applies mMaxHeight; false by default and after any non-positive
     * setMaxHeight call.
     */
    private boolean mSupportMaxHeight;

    public MaxHeightRelativeLayout(@NonNull Context context) {
        super(context);
    }

    public MaxHeightRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mSupportMaxHeight) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Bounded specs are clamped to the cap and always passed on as AT_MOST, so content may
        // stay shorter: AT_MOST 1200 with cap 600 becomes AT_MOST 600. An UNSPECIFIED spec keeps
        // no cap.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.EXACTLY) {
            heightSize = Math.min(heightSize, mMaxHeight);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(heightSize, mMaxHeight), MeasureSpec.AT_MOST);

        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * 最大高度自适应，不设置就追随父布局
     */
    public void setMaxHeight(int maxHeight) {
        // Zero or below switches the cap off while keeping the last mMaxHeight. postInvalidate
        // schedules a redraw; the new cap is used at the next measure pass.
        if (maxHeight <= 0) {
            mSupportMaxHeight = false;
        } else {
            mMaxHeight = maxHeight;
            mSupportMaxHeight = true;
        }

        postInvalidate();
    }

}

/*
 * A horizontal LinearLayout that caps its own width so that at most a set number of fixed-width
 * items fit in one row, with its padding and the dividers between the items. The cap is worked out
 * once in the constructor from XML attributes and applied in onMeasure.
 */
package net.fenrezo.app.schoolmanage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import net.fenrezo.app.schoolmanage.R;

public class TeachDetailFeedLayout extends LinearLayout {

    private int mMaxWidth;

    public TeachDetailFeedLayout(Context context) {
        this(context, null);
    }

    public TeachDetailFeedLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeachDetailFeedLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TeachDetailFeedLayout);
        int maxChildWidth = typedArray.getDimensionPixelSize(R.styleable.TeachDetailFeedLayout_maxItemWidth, -1);
        int maxChildCount = typedArray.getInteger(R.styleable.TeachDetailFeedLayout_maxItemCount, 3);
        typedArray.recycle();

        // Example: item width 100px, count 3, padding 10 + 10 and a 5px divider give 300 + 20 + 10
        // = 330px. Without a positive maxItemWidth the cap stays 0 and measuring is unchanged.
        // Padding is read only here, so later padding changes don't move the cap.
        if (maxChildCount > 0 && maxChildWidth > 0) {
            mMaxWidth = maxChildWidth * maxChildCount;
            mMaxWidth += (getPaddingLeft() + getPaddingRight());
            mMaxWidth += (maxChildCount - 1) * context.getResources().getDimensionPixelSize(R.dimen.sm_teach_detail_image_divider);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxWidth > 0) {
            int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Only a larger incoming size is lowered. The measure mode is kept, so the parent's
            // limit becomes the cap whether it was AT_MOST or EXACTLY.
            if (measuredWidth > mMaxWidth) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxWidth, MeasureSpec.getMode(widthMeasureSpec));
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

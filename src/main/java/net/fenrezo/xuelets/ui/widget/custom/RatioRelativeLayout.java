/*
 * RelativeLayout that fixes one side from the other by a width-to-height ratio read from XML or
 * set in code. When the reference side is measured exactly, onMeasure replaces the other side's
 * spec with an exact size derived from the ratio, padding excluded; otherwise it measures as a
 * plain RelativeLayout.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import net.fenrezo.xuelets.R;

public class RatioRelativeLayout extends RelativeLayout {

    /*显示的比例*/
    private float mRatio;

    /*相对于那个作为计算标准：宽/高*/
    private int mRelative = 0;

    public static final int RELATIVE_WIDTH = 0;

    public static final int RELATIVE_HEIGHT = 1;

    /**
     * Leaves mRatio at 0, which turns the ratio off until setRatio is called.
     */
    public RatioRelativeLayout(Context context) {
        super(context);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioRelativeLayout);
        // Attribute index 0 is the ratio, default 0 meaning off; index 1 picks the reference side,
        // default width.
        mRatio = typedArray.getFloat(0, 0);
        mRelative = typedArray.getInt(1, 0);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // Example: exact width 300, left and right padding 10 each, ratio 2 gives 280 / 2 + 0.5 =
        // 140.5, truncated to 140, plus top and bottom padding for the exact height.
        if (widthMode == View.MeasureSpec.EXACTLY && mRatio != 0 && mRelative == RELATIVE_WIDTH) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (((width - getPaddingLeft() - getPaddingRight()) / mRatio) + 0.5f) + getPaddingTop() + getPaddingBottom(), View.MeasureSpec.EXACTLY);
        } else if (heightMode == View.MeasureSpec.EXACTLY && mRatio != 0 && mRelative == RELATIVE_HEIGHT) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (((height - getPaddingTop() - getPaddingBottom()) * mRatio) + 0.5f) + getPaddingLeft() + getPaddingRight(), View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Does not request a new layout, so the value takes effect at the next measure pass.
     */
    public void setRatio(float ratio) {
        mRatio = ratio;
    }

    public void setRelative(int relative) {
        // Values other than RELATIVE_WIDTH or RELATIVE_HEIGHT are ignored and the previous side
        // stays.
        if (relative > 1 || relative < 0) return;
        mRelative = relative;
    }
}

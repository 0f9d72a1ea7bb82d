/*
 * Draws a horizontal row of circular dots centered in the view, with the dot at the selected
 * position in the select color. Colors, dot size and spacing come from XML attributes, with
 * defaults. The height is always one dot size, and the width comes from the parent. bindData sets
 * the dot count and selectPosition the highlighted index; each call redraws.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.space.R;

public class CircleIndicator2 extends View {

    private Paint mPaint;
    private int mDotSizePx;
    private int mDotSpacePx;
    private int mSelectColor;
    private int mNormalColor;

    private int mCount = 0;
    private int mPos;


    public CircleIndicator2(Context context) {
        super(context);
        initViews(context, null);
    }

    public CircleIndicator2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public CircleIndicator2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, @Nullable AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator2);

        // Defaults are a light gray for normal dots, a darker gray for the selected dot, 6dp dots
        // and a 10dp gap.
        mNormalColor = ta.getColor(R.styleable.CircleIndicator2_ci2_normalColor, 0xFFCCCCCC);
        mSelectColor = ta.getColor(R.styleable.CircleIndicator2_ci2_selectColor, 0xFF757575);
        mDotSizePx = ta.getDimensionPixelSize(R.styleable.CircleIndicator2_ci2_dotSize, DisplayUtil.dip2px(6));
        mDotSpacePx = ta.getDimensionPixelSize(R.styleable.CircleIndicator2_ci2_dotSpace, DisplayUtil.dip2px(10));

        ta.recycle();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Only the count changes here; the selected position is kept, so it can point past the new
     * count.
     */
    public void bindData(int count) {
        mCount = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn for a zero or negative count, or before the view has a width.
        if (mCount <= 0) {
            return;
        }

        if (getWidth() <= 0) {
            return;
        }

        // Half the dot size serves as both the radius and the center y, since the measured height
        // equals the dot size.
        int y = mDotSizePx / 2;

        // Centers the row. Example: width 100, 3 dots of 6px and a 10px gap give a row of
        // 3*6+2*10=38, so the offset is (100-38)/2=31. The row may be wider than the view, in
        // which case the offset is negative and the edge dots are clipped.
        int xOffset = (getWidth() - (mCount * mDotSizePx + (mCount - 1) * mDotSpacePx)) / 2;


        for (int i = 0; i < mCount; i++) {

            mPaint.setColor(mPos == i ? mSelectColor : mNormalColor);

            int x;
            if (i > 0) {
                // Example with the values above: dot centers fall at 3+31=34, 19+31=50 and
                // 35+31=66.
                x = y + i * (mDotSizePx + mDotSpacePx);
            } else {
                x = y;
            }

            canvas.drawCircle(x + xOffset, y, y, mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken as given, whatever the measure mode; the height is always the dot
        // size, so padding and the height spec are ignored.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(w, mDotSizePx);
    }

    /**
     * A position outside 0..count-1 leaves every dot in the normal color.
     */
    public void selectPosition(int pos) {
        mPos = pos;
        invalidate();
    }
}

/*
 * Draws a horizontal step track: a line with one dot per step. The part up to actualPosition is
 * drawn in the selected color, a ring marks the actual step, and an indicator drawable sits above
 * targetPosition. onMeasure sets a minimum height and calls calculationParam, which derives the
 * drawing rectangle and the step spacing mPerWidth shared by onDraw and getPositionX. The position
 * setters only store values and invalidate, so dot placement depends on a measure pass having set
 * the width.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.homework.R;

public class CustomBubbleProgressBar extends View {
    /**
     * Gap between the top padding and the drawing rectangle; it also counts toward the minimum
     * height.
     */
    public static final int RING_TOP_PADDING = DisplayUtil.dip2px(7);
    private Paint mPaint;
    private Drawable mIndicatorDrawable;
    private Drawable mRingDrawable;
    private int mRingColor;
    private int mNormalColor, mSelectColor;
    /**
     * Horizontal distance in px between neighbouring step dots, set by calculationParam.
     */
    private int mPerWidth;
    private int mIndicatorDrawableWidth, mIndicatorDrawableHeight;
    private int mHorizontalPadding = DisplayUtil.dip2px(20);
    private int mLineStrokeWidth = DisplayUtil.dip2px(1.5);
    private int POINT_RADIUS = DisplayUtil.dip2px(4);
    private int RING_RADIUS = DisplayUtil.dip2px(7);
    private int totalCount;
    /**
     * Area below RING_TOP_PADDING, as wide as the content and as tall as the indicator plus the
     * ring diameter.
     */
    private Rect mDrawRect = new Rect();
    private int mViewWidth;
    /**
     * Index of the reached step; -1 or 0 leaves the whole line in the normal color.
     */
    private int actualPosition = -1;

    /**
     * Index above which the indicator is drawn; -1 draws none.
     */
    private int targetPosition = -1;

    public CustomBubbleProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public CustomBubbleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomBubbleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Example: measured width 360, no padding, mHorizontalPadding 60, totalCount 5. The rect is
     * 360 wide and mPerWidth = (360 - 120) / 4 = 60, so dots sit at x = 60, 120, 180, 240, 300. A
     * count of 1 divides by 1 instead of 0.
     */
    private void calculationParam() {
        // dWidth is used as the rectangle's height and dHeight as its width in the set call below.
        int dWidth = mIndicatorDrawableHeight + RING_RADIUS * 2;
        int dHeight = mViewWidth - getPaddingLeft() - getPaddingRight();
        mDrawRect = new Rect();
        mDrawRect.set(0, 0, dHeight, dWidth);
        mDrawRect.offset(getPaddingLeft(), getPaddingTop());
        mDrawRect.offset(0, RING_TOP_PADDING);

        int subCount = totalCount - 1;
        subCount = subCount == 0 ? 1 : subCount;
        mPerWidth = (mDrawRect.width() - mHorizontalPadding * 2) / subCount;
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomBubbleProgressBar);
        // Setting the indicator also records its intrinsic size, which onMeasure and onDraw use.
        setIndicatorDrawable(a.getResourceId(R.styleable.CustomBubbleProgressBar_bpb_indicator_drawable, R.mipmap.hw_green_bubble));
        setRingDrawable(a.getResourceId(R.styleable.CustomBubbleProgressBar_bpb_ring_drawable, R.mipmap.icon_white_light_small));
        mNormalColor = a.getColor(R.styleable.CustomBubbleProgressBar_bpb_normal_color, 0xffececec);
        mSelectColor = a.getColor(R.styleable.CustomBubbleProgressBar_bpb_selected_color, 0xff5a9ffe);
        mRingColor = a.getColor(R.styleable.CustomBubbleProgressBar_bpb_ring_color, 0xffc6defe);
        a.recycle();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);

        // The stroke width shapes the drawn line; the dots are filled circles.
        mPaint.setStrokeWidth(mLineStrokeWidth);
    }

    private void setIndicatorDrawable(int drawableRes) {
        mIndicatorDrawable = getResources().getDrawable(drawableRes);
        mIndicatorDrawableWidth = mIndicatorDrawable.getIntrinsicWidth();
        mIndicatorDrawableHeight = mIndicatorDrawable.getIntrinsicHeight();
        mIndicatorDrawable.setBounds(0, 0, mIndicatorDrawableWidth, mIndicatorDrawableHeight);
    }

    private void setRingDrawable(int drawableRes) {
        mRingDrawable = getResources().getDrawable(drawableRes);
        mRingDrawable.setBounds(0, 0, mRingDrawable.getIntrinsicWidth(), mRingDrawable.getIntrinsicHeight());
    }

    /**
     * Only stores values; it neither invalidates nor remeasures. The colors show on the next draw,
     * and a new indicator height affects layout only on the next measure.
     */
    public void bindDrawColor(@DrawableRes int indicatorDrawableRes, @ColorInt int normalColor, @ColorInt int selectColor, @ColorInt int ringColor) {
        setIndicatorDrawable(indicatorDrawableRes);
        mNormalColor = normalColor;
        mSelectColor = selectColor;
        mRingColor = ringColor;
    }

    /**
     * Uses the same spacing as onDraw, so the result is a dot's x; with the example above,
     * position 2 gives 180. Indices at or past totalCount map to the rect's right edge.
     */
    public int getPositionX(@IntRange(from = 0) int position) {
        if (position >= totalCount) {
            return mDrawRect.right;
        }
        return mDrawRect.left + mHorizontalPadding + position * mPerWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The line sits just below the indicator drawable, offset by the dot radius.
        int lineY = mDrawRect.top + mIndicatorDrawableHeight + POINT_RADIUS;
        int startX = mDrawRect.left + mHorizontalPadding;
        int endX = mDrawRect.right - mHorizontalPadding;
        int stopX;

        if (actualPosition <= 0) {
            // 第一个，整条线应该为灰色。
            mPaint.setColor(mNormalColor);
            canvas.drawLine(startX, lineY, endX, lineY, mPaint);
        } else {
            // 不是第一个，线条可能为上色(ps:已走过的)、和灰色(ps:未来走的)

            // 上色的线条的结束x,默认是结束的位置
            stopX = endX;
            // When actualPosition equals totalCount the whole line is colored. Otherwise coloring
            // stops at the actual dot, e.g. actual 2 with spacing 60 stops at startX + 120.
            if (actualPosition != totalCount && totalCount != 0) {
                // 从未走到最后一个
                // 计算实际上色的距离
                stopX = startX + mPerWidth * actualPosition;
            }

            mPaint.setColor(mSelectColor);
            canvas.drawLine(startX, lineY, stopX, lineY, mPaint);

            mPaint.setColor(mNormalColor);
            canvas.drawLine(stopX, lineY, endX, lineY, mPaint);
        }

        for (int i = 0; i < totalCount; i++) {
            int pointX = startX + mPerWidth * i;

            if (i == targetPosition) {
                // 指示图标
                if (i == actualPosition) {
                    canvas.save();
                    // Translated only horizontally, so the ring drawable starts at the view's top
                    // edge rather than at mDrawRect.top.
                    canvas.translate(pointX - mRingDrawable.getBounds().width() / 2, 0);
                    mRingDrawable.draw(canvas);
                    canvas.restore();
                }

                canvas.save();
                // Centered on the dot and aligned to the rect top, so it sits directly above the
                // line.
                canvas.translate(pointX - mIndicatorDrawableWidth / 2, mDrawRect.top);
                mIndicatorDrawable.draw(canvas);
                canvas.restore();
            }


            // 小白点
            if (i == actualPosition) {
                // The larger halo is drawn before the dot so the dot stays on top.
                mPaint.setColor(mRingColor);
                canvas.drawCircle(pointX, lineY, RING_RADIUS, mPaint);
            }
            // Dots up to and including the actual step take the selected color.
            mPaint.setColor(i <= actualPosition ? mSelectColor : mNormalColor);
            canvas.drawCircle(pointX, lineY, POINT_RADIUS, mPaint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The minimum height fits both paddings, the indicator, the ring diameter and the top gap.
        int minHeight = getPaddingTop() + getPaddingBottom() + mIndicatorDrawableHeight + RING_RADIUS * 2 + RING_TOP_PADDING;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Wrap-content or unconstrained heights become exactly the minimum; an exact height
        // smaller than the minimum is raised below.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(minHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (minHeight > getMeasuredHeight()) {
            setMeasuredDimension(getMeasuredWidth(), minHeight);
        }
        // calculationParam needs this width, so the spacing is recomputed on every measure.
        mViewWidth = getMeasuredWidth();
        calculationParam();
    }

    public void setActualPosition(int actualPosition) {
        this.actualPosition = actualPosition;
        invalidate();
    }

    public void setTargetPosition(int targetPosition) {
        this.targetPosition = targetPosition;
        invalidate();
    }

    /**
     * Recomputes mPerWidth from the last measured width and redraws; the next measure pass
     * recomputes it again.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        calculationParam();
        invalidate();
    }
}

/*
 * Arranges children left to right and starts a new row whenever the next child would pass the
 * available width. onMeasure measures every child and adds up row widths and heights to size the
 * layout. onLayout repeats the same wrapping test against the actual width, records each row's
 * views in mAllViews and its height in mLineHeight, then places children row by row. A child's
 * footprint is its measured size plus its margins plus the configured gap, so both passes must use
 * the same formula or the placed rows will not match the measured height.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.ui.R;

public class XLFlowLayout extends ViewGroup {
    private static final String TAG = "FlowLayout";
    // 所有ViewGroup中所有View的集合，每个list集合对应一行的view
    private List<List<View>> mAllViews = new ArrayList<List<View>>();
    // 每一行对应的行高
    private List<Integer> mLineHeight = new ArrayList<Integer>();

    /**
     * Horizontal gap in pixels, added after every child in a row including the last, so it counts
     * toward whether a child still fits.
     */
    private int childHorizontalSpace;
    /**
     * Vertical gap added to each child's height, so every row height carries one gap below its
     * tallest child.
     */
    private int childVerticalSpace;

    public XLFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.XLFlowLayout);
        // Styleable index 1 feeds the horizontal gap and index 0 the vertical gap; an unset
        // attribute gives 0.
        childHorizontalSpace = a.getDimensionPixelSize(1, 0);
        childVerticalSpace = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }

    // 设置margin
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Every params factory here returns MarginLayoutParams, which onMeasure and onLayout cast
        // to without checking.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Plain params (addView(child, params)) are converted through generateLayoutParams(p) only when refused here.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are rebuilt on every layout pass; without clearing, rows from earlier passes would
        // pile up and be placed again.
        mAllViews.clear();
        mLineHeight.clear();
        int width = getWidth();
        // The running width starts at the horizontal padding, so the wrap test compares padding
        // plus footprints against the full view width.
        int lineWidth = getPaddingLeft() + getPaddingRight();
        int lineHeight = 0;

        int cCount = getChildCount();

        List<View> lineViews = null;

        // 遍历所有的孩子
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin
                    + lp.rightMargin + childHorizontalSpace;
            int childHeight = child.getMeasuredHeight() + lp.topMargin
                    + lp.bottomMargin + childVerticalSpace;

            Log.e(TAG, "onLayout--lineWidth--sizeWidth->" + (lineWidth + childWidth) + " :" + width);

            //如果需要换行
            if (childWidth + lineWidth > width) {
                // Example: width 300, padding 10 on each side, footprints of 100. The running
                // width goes 20, 120, 220; the third child would make 320 > 300, so it opens a row
                // and the width resets to 10 + 100 + 10 = 120.
                lineViews = new ArrayList<View>();
                lineWidth = getPaddingLeft() + childWidth
                        + getPaddingRight();
                lineHeight = childHeight;
                lineViews.add(child);
                mLineHeight.add(lineHeight);
                mAllViews.add(lineViews);
            } else {
                // The row height is the tallest footprint so far, and the set below overwrites the
                // stored entry for the current row.
                lineHeight = Math.max(lineHeight, childHeight);
                // lineViews is null only until the first child that fits, which creates row 0. A
                // first child wider than the view takes the wrap branch instead and gets a row to
                // itself.
                if (lineViews == null) {
                    lineViews = new ArrayList<View>();
                    mLineHeight.add(lineHeight);
                    mAllViews.add(lineViews);
                }
                // 当前行的行高取最大值
                mLineHeight.set(mLineHeight.size() - 1, lineHeight);
                lineWidth += childWidth;
                lineViews.add(child);
            }
        }
        // 设置子View的位置
        int left = 0;
        int top = 0;

        // 获得行数
        int lineNums = mAllViews.size();
        for (int i = 0; i < lineNums; i++) {
            // 当前行的views和高度
            lineViews = mAllViews.get(i);
            // Stored row heights already include margins and the vertical gap, so adding them to
            // top spaces the rows.
            lineHeight = mLineHeight.get(i);
            int cCountChild = lineViews.size();
            Log.e(TAG, "onMeasure--第" + i + "行 ：" + cCountChild + "lineHeight:" + lineHeight);
            // 遍历当前行所有的View
            left = 0;

            for (int j = 0; j < cCountChild; j++) {
                View child = lineViews.get(j);

                // GONE children get no position and do not advance left.
                if (child.getVisibility() == GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();

                // The child's box starts at padding plus the running offset plus its own left
                // margin. Right and bottom follow from its measured size, so margins and gaps stay
                // outside its bounds.
                int lc = getPaddingLeft() + left + lp.leftMargin;
                int tc = getPaddingTop() + top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();

                child.layout(lc, tc, rc, bc);

                // Advance by the same footprint used in the wrapping test, so the placement
                // matches the rows built above.
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + childHorizontalSpace;
            }
            top += lineHeight;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        Log.e(TAG, "onMeasure--sizeWidth--->" + sizeWidth);
        Log.e(TAG, "onMeasure--sizeHeight--->" + sizeHeight);
        // wrap_content
        int width = 0;
        int height = 0;

        // 记录每一行的宽度
        int lineWidth = getPaddingLeft() + getPaddingRight();
        // 每一行的高度，累加至height
        int lineHeight = 0;

        int cCount = getChildCount();

        // 遍历每个子元素
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            // measureChild measures against the parent spec minus padding only; margins and gaps
            // are added afterwards in the footprint.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // 得到child的lp
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();
            // 当前子空间实际占据的宽度
            int childWidth = child.getMeasuredWidth() + lp.leftMargin
                    + lp.rightMargin + childHorizontalSpace;
            // 当前子空间实际占据的高度
            int childHeight = child.getMeasuredHeight() + lp.topMargin
                    + lp.bottomMargin + childVerticalSpace;
            /**
             * 如果加入当前child，则超出最大宽度，则的到目前最大宽度给width，类加height 然后开启新行
             */
            if (lineWidth + childWidth > sizeWidth) {
                // On a wrap, the finished row's width goes into the widest-row maximum and its
                // height into the total, and the new row starts with this child. A first child
                // that alone overflows adds a height of 0 here.
                width = Math.max(width, lineWidth);
                lineWidth = childWidth + getPaddingLeft() + getPaddingRight();
                height += lineHeight;
                lineHeight = childHeight;
            } else
            // 否则累加值lineWidth,lineHeight取最大高度
            {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // The last row never reaches the wrap branch, so its width is folded in here and its
        // height below.
        width = Math.max(width, lineWidth);

        // In EXACTLY mode the reported height is the spec size itself. For example,
        // 300 with 10 top and 10 bottom gives 300.
        int exactHeight = sizeHeight;
        height += lineHeight + getPaddingTop() + getPaddingBottom();

        // EXACTLY reports the spec size. AT_MOST and UNSPECIFIED report the computed content size,
        // meaning the widest row and the summed row heights plus vertical padding.
        setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? sizeWidth
                        : width,
                (modeHeight == MeasureSpec.EXACTLY) ? exactHeight : height);

    }

}

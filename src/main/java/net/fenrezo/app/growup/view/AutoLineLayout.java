/*
 * Flow layout that places visible children left to right and starts a new row when the next
 * child's margin box does not fit in the remaining content width. onMeasure sizes each child,
 * possibly re-measuring it to the content width, and sums row heights into mSizeRect. It also
 * stores the padded content area in mLayoutRect, whose top onLayout later reads. onLayout repeats
 * the same row-breaking walk over the measured sizes and places each child inside its margins.
 * Children always carry MarginLayoutParams, which the size helpers cast to.
 */
package net.fenrezo.app.growup.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AutoLineLayout extends ViewGroup {
    /**
     * mSizeRect is the whole view, and its height grows by one row at a time during measuring,
     * starting from the vertical padding. mLayoutRect is the padded content area that onMeasure
     * fills and onLayout reads.
     */
    private Rect mSizeRect, mLayoutRect;

    public AutoLineLayout(Context context) {
        super(context);
        mSizeRect = new Rect();
        mLayoutRect = new Rect();
    }

    public AutoLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSizeRect = new Rect();
        mLayoutRect = new Rect();
    }

    public AutoLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSizeRect = new Rect();
        mLayoutRect = new Rect();
    }

    /**
     * AT_MOST and EXACTLY both yield the spec size, so under wrap_content the view still takes all
     * the width offered. Only UNSPECIFIED falls back to size.
     */
    public static int getDefaultSize(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    // 根据宽度测量规格初始化整体尺寸与可布局区域（去掉内边距）
    private void initSizeRect(int widthMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        mSizeRect.left = 0;
        mSizeRect.right = width;
        // top stays 0, so height() starts as the vertical padding, and changeLine adds each
        // finished row to it.
        mSizeRect.bottom = getPaddingBottom() + getPaddingTop();
        mLayoutRect.set(mSizeRect);
        mLayoutRect.left = getPaddingLeft();
        mLayoutRect.right = width - getPaddingRight();
    }

    /**
     * Row rect: left is the x cursor and starts at the content left edge, right is the content
     * right edge, so width() is the space still free in this row. Bottom holds the tallest child
     * so far.
     */
    private Rect initLineRect() {
        Rect lineSizeRect = new Rect();
        lineSizeRect.left = mLayoutRect.left;
        lineSizeRect.right = mLayoutRect.right;
        lineSizeRect.bottom = 0;
        return lineSizeRect;
    }

    /**
     * Closes a row: adds its height (bottom, since top is 0) to the total and moves the cursor
     * back to the content left edge for the next row.
     */
    private void changeLine(Rect lineSizeRect) {
        mSizeRect.bottom += lineSizeRect.height();
        lineSizeRect.left = mLayoutRect.left;
        lineSizeRect.bottom = 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        Rect lineSizeRect = initLineRect();
        // Copies the content area, whose top onMeasure set to the top padding. top then advances
        // by each finished row's height.
        Rect currentLayoutRect = new Rect(mLayoutRect);
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() == GONE) {
                continue;
            }
            Rect childSizeRect = initSizeRect(childAt);
            Rect childPositionRect = initPositionRect(childAt);

            // A child exactly as wide as the free space still fits. Example: content 300 wide,
            // children 120 and 200 wide including margins. After the first child the free width is
            // 180, so the second child opens a new row.
            if (lineSizeRect.width() < childSizeRect.width()) {
                currentLayoutRect.top += lineSizeRect.bottom;
                lineSizeRect = initLineRect();
            }

            // The position rect is relative to the margin box, so offsetting it by the cursor and
            // the row top puts the view inside its margins.
            childPositionRect.offset(lineSizeRect.left, currentLayoutRect.top);
            lineSizeRect.left += childSizeRect.width();
            if (lineSizeRect.bottom < childSizeRect.height()) {
                lineSizeRect.bottom = childSizeRect.height();
            }
            childAt.layout(childPositionRect.left, childPositionRect.top, childPositionRect.right, childPositionRect.bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        initSizeRect(widthMeasureSpec);
        int childCount = getChildCount();
        Rect lineSizeRect = initLineRect();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            Rect childSizeRect = measureChildSize(child);
            // Uses the same wrap test as onLayout, so both passes break rows at the same children.
            if (lineSizeRect.width() < childSizeRect.width()) {
                changeLine(lineSizeRect);
                lineSizeRect.left = mLayoutRect.left;
            }
            lineSizeRect.left += childSizeRect.width();
            if (lineSizeRect.height() < childSizeRect.height()) {
                lineSizeRect.bottom = childSizeRect.height();
            }
        }

        // Adds the last row, which is still open and was not counted by any changeLine call.
        mSizeRect.bottom += lineSizeRect.height();
        // The height is at least the suggested minimum, and mLayoutRect's bottom below follows
        // this final height.
        int targetHeight = Math.max(getSuggestedMinimumHeight(), mSizeRect.height());
        setMeasuredDimension(mSizeRect.width(), targetHeight);

        mLayoutRect.top = getPaddingTop();
        mLayoutRect.bottom = targetHeight - getPaddingBottom();

        getParent().requestLayout();
    }

    private Rect measureChildSize(View view) {
        // A spec of 0 is UNSPECIFIED with size 0, which lets the child report its natural size.
        view.measure(0, 0);
        int viewWidth = view.getMeasuredWidth();
        MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();
        int firstLineWidth = mLayoutRect.width() - layoutParams.leftMargin - layoutParams.rightMargin;
        // A child that is too wide is re-measured at exactly the row width minus its margins, so
        // its margin box fits an empty row. Example: content 300, margins 8 and 8, so a child
        // wanting 400 is measured at 284.
        if (viewWidth > firstLineWidth) {
            view.measure(MeasureSpec.makeMeasureSpec(firstLineWidth, MeasureSpec.EXACTLY), 0);
        }
        return initSizeRect(view);
    }

    /**
     * Margin box of an already measured child, placed at the origin: its measured size plus the
     * margins on each axis.
     */
    public Rect initSizeRect(View view) {
        MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();
        int width = view.getMeasuredWidth(), height = view.getMeasuredHeight();

        Rect rect = new Rect();
        rect.right = width + layoutParams.leftMargin + layoutParams.rightMargin;
        rect.bottom = height + layoutParams.topMargin + layoutParams.bottomMargin;
        return rect;
    }

    /**
     * The view's bounds inside its margin box, still relative to the box origin.
     */
    public Rect initPositionRect(View view) {
        Rect rect = initSizeRect(view);
        MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();
        rect.left = layoutParams.leftMargin;
        rect.right -= layoutParams.rightMargin;
        rect.top = layoutParams.topMargin;
        rect.bottom -= layoutParams.bottomMargin;
        return rect;
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * Rejecting other params makes the framework convert them through generateLayoutParams, which
     * keeps the MarginLayoutParams casts valid.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}

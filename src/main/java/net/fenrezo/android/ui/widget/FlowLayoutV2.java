/*
 * Lays children out one after another, left to right or right to left, and starts a new row when
 * the next child would pass the available width. onMeasure measures each visible child, splits the
 * children into rows, and stores three parallel per-row lists: horizontal spacing, child count and
 * tallest child height. It also sizes the view, honoring the row limit and the row spacing.
 * onLayout replays those lists to place each child, applying the vertical gravity within its row,
 * and can record Row objects for getRowList. A spacing value is either a pixel amount or the
 * SPACING_AUTO or SPACING_ALIGN sentinel, which spread leftover space evenly or copy the previous
 * row's spacing.
 */
package net.fenrezo.android.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.R;

/**
 * A FlowLayout lets you set the maximum number of lines to display.
 * It is also possible to enter a preferred child spacing for the creation of new lines
 * and for the spacing of the last row.
 * Additionally, rows can be recorded (via isRecordRows()) and read via getRowList().
 */
public class FlowLayoutV2 extends ViewGroup {
    /**
     * Sentinel values far below any real pixel spacing. AUTO spreads the leftover row width, or
     * the leftover height for rows, between items. ALIGN is used only for the last row and reuses
     * the previous row's spacing.
     */
    public static final int SPACING_AUTO = -65536;
    public static final int SPACING_ALIGN = -65537;
    /**
     * The default for the last row, meaning it uses the normal child spacing.
     */
    private static final int SPACING_UNDEFINED = -65538;
    private static final boolean DEFAULT_FLOW = true;
    private static final int DEFAULT_CHILD_SPACING = 0;
    private static final int DEFAULT_CHILD_SPACING_FOR_LAST_ROW = SPACING_UNDEFINED;
    private static final float DEFAULT_ROW_SPACING = 0;
    private static final boolean DEFAULT_RTL = false;
    private static final int DEFAULT_MAX_ROWS = Integer.MAX_VALUE;
    private static final int GRAVITY_TOP = 0;
    private static final int GRAVITY_CENTER = 1;
    private static final int GRAVITY_BOTTOM = 2;
    /**
     * These three lists are indexed by row, cleared and refilled in onMeasure, and read in
     * onLayout. The count and height lists always have one entry per row.
     */
    private final List<Float> mHorizontalSpacingForRow = new ArrayList<>();
    private final List<Integer> mHeightForRow = new ArrayList<>();
    private final List<Integer> mChildNumForRow = new ArrayList<>();
    private boolean mFlow = DEFAULT_FLOW;
    private int mChildSpacing = DEFAULT_CHILD_SPACING;
    private int mChildSpacingForLastRow = DEFAULT_CHILD_SPACING_FOR_LAST_ROW;
    private float mRowSpacing = DEFAULT_ROW_SPACING;
    /**
     * The row gap that onLayout actually uses. It equals mRowSpacing unless row spacing is AUTO.
     */
    private float mAdjustedRowSpacing = DEFAULT_ROW_SPACING;
    private boolean mRtl = DEFAULT_RTL;
    private int mMaxRows = DEFAULT_MAX_ROWS;
    private int mGravity = GRAVITY_TOP;
    private boolean mIsRecordRow = false;

    /**
     * Created on first use, and only while row recording is enabled.
     */
    private List<Row> mRowList;

    public FlowLayoutV2(Context context) {
        this(context, null);
    }

    public FlowLayoutV2(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FlowLayoutV2, 0, 0);
        try {
            mFlow = attributes.getBoolean(R.styleable.FlowLayoutV2_flFlow, DEFAULT_FLOW);
            try {
                // The attribute can be an integer sentinel or a dimension. getInt throws
                // NumberFormatException on dimension text such as "8dp", so the fallback reads the
                // value as pixels.
                mChildSpacing = attributes.getInt(R.styleable.FlowLayoutV2_flChildSpacing, DEFAULT_CHILD_SPACING);
            } catch (NumberFormatException ne) {
                mChildSpacing = attributes.getDimensionPixelSize(R.styleable.FlowLayoutV2_flChildSpacing, (int) dpToPx(DEFAULT_CHILD_SPACING));
            }

            try {
                mChildSpacingForLastRow = attributes.getInt(R.styleable.FlowLayoutV2_flChildSpacingForLastRow, DEFAULT_CHILD_SPACING_FOR_LAST_ROW);
            } catch (NumberFormatException ne) {
                mChildSpacingForLastRow = attributes.getDimensionPixelSize(R.styleable.FlowLayoutV2_flChildSpacingForLastRow, (int) dpToPx(DEFAULT_CHILD_SPACING));
            }

            try {
                // Same fallback as above, but the dimension is kept as a float.
                mRowSpacing = attributes.getInt(R.styleable.FlowLayoutV2_flRowSpacing, (int) DEFAULT_ROW_SPACING);
            } catch (NumberFormatException ne) {
                mRowSpacing = attributes.getDimension(R.styleable.FlowLayoutV2_flRowSpacing, dpToPx(DEFAULT_ROW_SPACING));
            }

            mMaxRows = attributes.getInt(R.styleable.FlowLayoutV2_flMaxRows, DEFAULT_MAX_ROWS);
            mRtl = attributes.getBoolean(R.styleable.FlowLayoutV2_flRtl, DEFAULT_RTL);
            // 0 means top, 1 means center and 2 means bottom. Unknown values behave like top.
            mGravity = attributes.getInt(R.styleable.FlowLayoutV2_flGravity, GRAVITY_TOP);
        } finally {
            attributes.recycle();
        }
    }

    private float dpToPx(float dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets a provisional size, which setMeasuredDimension replaces at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specMode = MeasureSpec.getMode(widthMeasureSpec);

        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int paddingHorizontal;
        int paddingVertical;
        float spacing;

        mHorizontalSpacingForRow.clear();
        mChildNumForRow.clear();
        mHeightForRow.clear();

        // Rows recorded by the previous layout are dropped, because the row split may change.
        clearRowList();

        int childCount = getChildCount();
        int availableWidth = specWidth - getPaddingLeft() - getPaddingRight();
        // Wrapping needs a width bound. Under UNSPECIFIED, all children stay on one row.
        boolean canFlow = (specMode != MeasureSpec.UNSPECIFIED) && mFlow;
        // AUTO spacing cannot spread leftover width when there is no width bound, so it becomes 0
        // in that case.
        boolean wrapContentOnHorizAxis = (mChildSpacing == SPACING_AUTO) && (specMode == MeasureSpec.UNSPECIFIED);
        int childSpacingForRow = (wrapContentOnHorizAxis ? 0 : mChildSpacing);

        // A fixed gap added after each child. Under AUTO it is 0, because the gap is worked out
        // per row later.
        float childOffSet = (float) ((childSpacingForRow == SPACING_AUTO) ? 0 : childSpacingForRow);
        int usedWidth = 0;
        int usedHeight = 0;
        int maxChildUsedWidth = 0;
        int maxChildHeightInRow = 0;
        int numberOfChildForRow = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            int childUsedWidth = 0;
            int childUsedHeight = 0;

            LayoutParams lp = child.getLayoutParams();
            if (lp instanceof MarginLayoutParams) {
                // Passing usedHeight as the height already used gives children in later rows less
                // room under a bounded height.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, usedHeight);
                MarginLayoutParams margin = (MarginLayoutParams) lp;
                childUsedWidth += margin.leftMargin + margin.rightMargin;
                childUsedHeight += margin.topMargin + margin.bottomMargin;
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }

            childUsedWidth += child.getMeasuredWidth();
            childUsedHeight += child.getMeasuredHeight();

            // Example: available width 100, spacing 10, three children 40 wide. usedWidth goes 50,
            // then 100, and the third child would reach 140, so it starts row two with usedWidth
            // 10+40 = 50.
            if (canFlow && ((usedWidth + childUsedWidth) > availableWidth)) {
                spacing = getSpacingForRow(childSpacingForRow, availableWidth, usedWidth, numberOfChildForRow);
                mHorizontalSpacingForRow.add(spacing);
                mChildNumForRow.add(numberOfChildForRow);
                mHeightForRow.add(maxChildHeightInRow);
                // Rows past mMaxRows are still stored but add nothing to the height.
                if (mHorizontalSpacingForRow.size() <= mMaxRows) {
                    usedHeight += maxChildHeightInRow;
                }

                maxChildUsedWidth = Math.max(maxChildUsedWidth, usedWidth);
                usedWidth = (int) childOffSet + childUsedWidth;
                maxChildHeightInRow = childUsedHeight;
                numberOfChildForRow = 1;
            } else {
                numberOfChildForRow++;
                usedWidth += childUsedWidth + childOffSet;
                maxChildHeightInRow = Math.max(maxChildHeightInRow, childUsedHeight);
            }
        }

        // ALIGN copies the previous row's spacing. With only one row, it falls back to the normal
        // spacing.
        if (mChildSpacingForLastRow == SPACING_ALIGN) {
            if (mHorizontalSpacingForRow.size() >= 1) {
                mHorizontalSpacingForRow.add(mHorizontalSpacingForRow.get(mHorizontalSpacingForRow.size() - 1));
            } else {
                spacing = getSpacingForRow(childSpacingForRow, availableWidth, usedWidth, numberOfChildForRow);
                mHorizontalSpacingForRow.add(spacing);
            }
        } else {
            if (mChildSpacingForLastRow != SPACING_UNDEFINED) {
                // The fixed offsets already added for this row are removed first, so the last
                // row's own spacing is worked out from the children's widths alone.
                spacing = getSpacingForRow(mChildSpacingForLastRow, availableWidth, (int) (usedWidth - childOffSet * numberOfChildForRow), numberOfChildForRow);
            } else {
                spacing = getSpacingForRow(childSpacingForRow, availableWidth, usedWidth, numberOfChildForRow);
            }

            mHorizontalSpacingForRow.add(spacing);
        }

        mChildNumForRow.add(numberOfChildForRow);
        mHeightForRow.add(maxChildHeightInRow);

        if (mHorizontalSpacingForRow.size() <= mMaxRows) {
            usedHeight += maxChildHeightInRow;
        }

        maxChildUsedWidth = Math.max(maxChildUsedWidth, usedWidth);

        // AUTO spacing and EXACTLY take the full spec width. Otherwise the width is the widest row
        // plus padding, capped by the spec under AT_MOST.
        if (childSpacingForRow == SPACING_AUTO) {
            paddingHorizontal = specWidth;
        } else if (specMode == MeasureSpec.EXACTLY) {
            paddingHorizontal = specWidth;
        } else {
            paddingHorizontal = maxChildUsedWidth + getPaddingLeft() + getPaddingRight();

            if (specMode == MeasureSpec.AT_MOST) {
                paddingHorizontal = Math.min(paddingHorizontal, specWidth);
            }
        }

        paddingVertical = usedHeight + (getPaddingTop() + getPaddingBottom());
        // Only rows up to mMaxRows count toward the height.
        int rows = Math.min(mHorizontalSpacingForRow.size(), mMaxRows);
        boolean wrapContent_vertical = (mRowSpacing == SPACING_AUTO) && (specModeHeight == MeasureSpec.UNSPECIFIED);
        float rowSpacing = wrapContent_vertical ? 0 : mRowSpacing;

        int finalHeight;
        if (rowSpacing == SPACING_AUTO) {
            finalHeight = specHeight;

            if (rows > 1) {
                // Integer division. For example, spec height 300, content 240 and three rows give
                // (300-240)/2 = 30 between rows.
                mAdjustedRowSpacing = (finalHeight - paddingVertical) / (rows - 1);
            } else {
                mAdjustedRowSpacing = 0;
            }
        } else {
            mAdjustedRowSpacing = rowSpacing;

            if (rows > 1) {
                // Adds one gap between each pair of counted rows, capped by the spec height when
                // the height is bounded.
                paddingVertical += rowSpacing * (rows - 1);

                if (specModeHeight != MeasureSpec.UNSPECIFIED) {
                    paddingVertical = Math.min(paddingVertical, specHeight);
                }
            }

            finalHeight = paddingVertical;
        }

        int finalWidth = (specMode == MeasureSpec.EXACTLY) ? specWidth : paddingHorizontal;
        finalHeight = (specModeHeight == MeasureSpec.EXACTLY) ? specHeight : finalHeight;
        setMeasuredDimension(finalWidth, finalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();

        // In RTL the cursor starts at the inner right edge and moves left.
        int cursorX = mRtl ? (getWidth() - paddingRight) : paddingLeft;
        int childNumber = 0;

        clearRowList();

        // Every stored row is placed, including those past mMaxRows. Those rows land below the
        // measured height.
        for (int rowPosition = 0, rowCount = mChildNumForRow.size(); rowPosition < rowCount; rowPosition++) {
            final int maxChildPerRow = mChildNumForRow.get(rowPosition);
            final int maxChildHeightForRow = mHeightForRow.get(rowPosition);
            final float spacingLeftForRow = mHorizontalSpacingForRow.get(rowPosition);

            // i counts only visible children while childNumber walks all of them, so GONE views
            // are skipped here just as they were in onMeasure.
            for (int i = 0; i < maxChildPerRow && childNumber < getChildCount(); childNumber++) {
                View child = getChildAt(childNumber);

                if (child.getVisibility() == View.GONE) {
                    continue;
                }

                ViewGroup.LayoutParams lp = child.getLayoutParams();
                int lpLeft = 0;
                int lpRight = 0;
                int lpTop = 0;

                if (lp instanceof MarginLayoutParams) {
                    MarginLayoutParams margin = (MarginLayoutParams) lp;
                    lpLeft = margin.leftMargin;
                    lpRight = margin.rightMargin;
                    lpTop = margin.topMargin;
                }

                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                // The top margin is added only under top gravity. Center and bottom position the
                // child from the row height alone.
                int top = getChildLayoutTopByGravity(paddingTop, lpTop, mHeightForRow.get(rowPosition), height);

                if (mRtl) {
                    int right = cursorX - lpRight;
                    int left = right - width;
                    child.layout(left, top, right, top + height);
                    // The cursor moves by the child's width, the row spacing and both margins, so
                    // the next child's margins are kept.
                    cursorX -= width + spacingLeftForRow + lpLeft + lpRight;
                } else {
                    int left = cursorX + lpLeft;
                    int right = left + width;
                    child.layout(left, top, right, top + height);
                    cursorX += width + spacingLeftForRow + lpLeft + lpRight;
                }

                i++;
            }

            int maxHeight = maxChildHeightForRow;

            // Rows with zero height are not recorded.
            if (maxHeight > 0) {
                recordRow(rowPosition, paddingTop, paddingTop + maxChildHeightForRow);
            }

            cursorX = mRtl ? (getWidth() - paddingRight) : paddingLeft;
            // The next row starts below this row's height plus the adjusted gap. The compound
            // assignment truncates the float sum to an int.
            paddingTop += maxChildHeightForRow + mAdjustedRowSpacing;
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children get margin params, so onMeasure takes the measureChildWithMargins path for
        // them.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    private float getSpacingForRow(int childSpacingForRow, int availableWidth, int usedWidth, int numberChildforRow) {
        // Example: available width 100, used 70, four children gives (100-70)/3 = 10, using
        // integer division. A single child gives 0.
        if (childSpacingForRow == SPACING_AUTO) {
            if (numberChildforRow > 1) {
                return (availableWidth - usedWidth) / (numberChildforRow - 1);
            }

            return 0;
        }

        return childSpacingForRow;
    }

    /**
     * Supplies the rows recorded by the last layout pass.
     *
     * @return List of rows (index, top, bottom).
     */
    @NonNull
    public List<Row> getRowList() {
        // Returns an empty list if rows were never recorded. Otherwise it returns the live list,
        // which is cleared and refilled on each layout.
        return mRowList == null ? Collections.emptyList() : mRowList;
    }

    private void clearRowList() {
        if (mRowList != null) {
            mRowList.clear();
        }
    }

    /**
     * Does nothing unless recording is enabled.
     */
    private void recordRow(int index, int top, int bottom) {
        if (mIsRecordRow) {
            if (mRowList == null) {
                mRowList = new ArrayList<>(mChildNumForRow.size());
            }

            mRowList.add(new Row(index, top, bottom));
        }
    }

    public void setChildSpacing(int childSpacing) {
        mChildSpacing = childSpacing;
        requestLayout();
    }

    public int getChildSpacing() {
        return mChildSpacing;
    }

    public void setChildSpacingForLastRow(int childSpacingForLastRow) {
        mChildSpacingForLastRow = childSpacingForLastRow;
        requestLayout();
    }

    public int getChildSpacingForLastRow() {
        return mChildSpacingForLastRow;
    }

    public float getRowSpacing() {
        return mRowSpacing;
    }

    public void setRowSpacing(float rowSpacing) {
        mRowSpacing = rowSpacing;
        requestLayout();
    }

    public boolean isFlow() {
        return mFlow;
    }

    public void setFlow(boolean flow) {
        mFlow = flow;
        requestLayout();
    }

    public int getMaxRows() {
        return mMaxRows;
    }

    public void setMaxRows(int maxRows) {
        mMaxRows = maxRows;
        requestLayout();
    }

    public void isRecordRows(boolean isRecordRow) {
        // Setting the same value again does nothing. Turning recording on requests a layout so
        // rows get filled, while turning it off drops the stored rows.
        if (mIsRecordRow == isRecordRow) {
            return;
        }

        mIsRecordRow = isRecordRow;

        if (mIsRecordRow) {
            if (getChildCount() > 0) {
                requestLayout();
            }
        } else {
            clearRowList();
        }
    }

    private int getChildLayoutTopByGravity(int top, int lpTop, int rowHeight, int childHeight) {
        switch (mGravity) {

            case GRAVITY_CENTER:
                // For example, a row 40 high and a child 20 high give an offset of 10.
                int centerTopOffset = rowHeight - childHeight;
                centerTopOffset /= 2;
                return top + centerTopOffset;

            case GRAVITY_BOTTOM:
                int bottomTopOffset = rowHeight - childHeight;
                return top + bottomTopOffset;

            case GRAVITY_TOP:
            default:
                return top + lpTop;
        }
    }

    /**
     * One laid-out row with its index and its top and bottom in this view's pixels, where bottom
     * is top plus the row height.
     */
    public static class Row {
        public final int index;
        public final int top;
        public final int bottom;

        public Row(int position, int top, int bottom) {
            this.index = position;
            this.top = top;
            this.bottom = bottom;
        }
    }
}

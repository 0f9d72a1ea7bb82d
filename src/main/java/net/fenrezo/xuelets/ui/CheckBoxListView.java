/*
 * Lays out a grid of CheckTextView options at absolute positions inside a FrameLayout and tracks
 * which option keys are selected. The constructor reads sizes and colours by attribute index, and
 * bindData builds one view per key-value pair, placed by row and column. onMeasure sizes the view
 * from the same grid numbers, and onOptionStateChange keeps mSelectedKey in step with clicks on
 * enabled items.
 */
package net.fenrezo.xuelets.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_KeyValuePair;
import net.fenrezo.android.common.tools.UIUtils;

public class CheckBoxListView extends FrameLayout implements UIUtils.ICheckOptionListener {

    private int mItemCount = 0;
    private int mColumnNumber;
    private int mHorizontalMargin;
    private int mVerticalMargin;
    private int mColumnWidth;
    private int mColumnHeight;
    private int mTextSize;
    private int mTextColor;
    private int mCheckboxTextSpacing;
    private Context mContext;
    /**
     * Holds keys of currently selected enabled items, with no duplicates.
     */
    private List<String> mSelectedKey;

    public CheckBoxListView(Context context) {
        this(context, null);
    }

    public CheckBoxListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckBoxListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mSelectedKey = new ArrayList<>();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckBoxListView);
        // Index meanings follow from use: 1 columns (default 2), 2 and 3 cell width and height, 4
        // and 5 horizontal and vertical gaps, 6 text size, 7 text colour, 0 spacing between box
        // and text. The dp defaults pass through DisplayUtil.dip2px, while the text size default
        // is a raw 14. The column count must not be zero, since bindData and onMeasure divide by
        // it.
        mColumnNumber = typedArray.getInt(1, 2);
        mColumnWidth = typedArray.getDimensionPixelSize(2, DisplayUtil.dip2px(52));
        mColumnHeight = typedArray.getDimensionPixelSize(3, DisplayUtil.dip2px(19));
        mVerticalMargin = typedArray.getDimensionPixelSize(5, DisplayUtil.dip2px(18));
        mTextSize = (int) typedArray.getDimension(6, 14);
        mTextColor = typedArray.getColor(7, getResources().getColor(R.color.default_font));
        mHorizontalMargin = typedArray.getDimensionPixelSize(4, DisplayUtil.dip2px(18));
        mCheckboxTextSpacing = typedArray.getDimensionPixelSize(0, DisplayUtil.dip2px(3));

        typedArray.recycle();
    }

    /**
     * @param data       选项数据
     * @param isSelected 是否勾选
     * @param isEnabled  是否可以勾选
     */
    public void bindData(List<M_KeyValuePair> data, boolean isSelected, boolean isEnabled) {
        //清空选中值
        mSelectedKey.clear();
        removeAllViews();

        // data must be non-null. The selected keys and the views already added are reset.
        mItemCount = data.size();
        for (int i = 0; i < mItemCount; i++) {
            M_KeyValuePair pair = data.get(i);
            //计算坐标
            int rowNumber = i / mColumnNumber;
            int columnNumber = i % mColumnNumber;

            CheckTextView itemSingle = new CheckTextView(mContext);
            itemSingle.bindData(pair.getValue(), isSelected);
            itemSingle.setTextColor(mTextColor);
            itemSingle.setTextSize(mTextSize);
            itemSingle.setTag(pair.getKey());
            itemSingle.setSpace(mCheckboxTextSpacing);
            if (isEnabled) {
                // Preselected keys are recorded only for enabled items; disabled items get no
                // listener, so their state never reaches mSelectedKey.
                if (isSelected) {
                    mSelectedKey.add(pair.getKey());
                }
                itemSingle.setStateChangeListener(pair.getKey(), this);
            } else {
                itemSingle.setEnabled(isEnabled);
            }

            // Absolute X and Y offsets place each child, so the FrameLayout's own gravity plays no
            // part in the grid.
            itemSingle.setX((columnNumber) * (mHorizontalMargin + mColumnWidth));
            itemSingle.setY((rowNumber) * (mVerticalMargin + mColumnHeight));

            addView(itemSingle);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //处理warp，Match的情况
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            // Wrap-content case: the width is every column plus one horizontal gap each, and the
            // height is (count / columns + 1) rows plus a trailing vertical gap. For example, 5
            // items in 2 columns give 3 rows, so with the defaults the height is 3 × 37 + 18 = 129
            // dp.
            setMeasuredDimension(mColumnNumber * (mColumnWidth + mHorizontalMargin), (mItemCount / mColumnNumber + 1) * (mColumnHeight + mVerticalMargin) + mVerticalMargin);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(mColumnNumber * (mColumnWidth + mHorizontalMargin), MeasureSpec.getSize(heightMeasureSpec));
        } else {
            // Any other width mode takes the given width and always computes the height from the
            // grid, whatever the height mode.
            int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            int measuredHeight = (mItemCount / mColumnNumber + 1) * (mColumnHeight + mVerticalMargin) + mVerticalMargin;
            setMeasuredDimension(measuredWidth, measuredHeight);
        }

    }

    @Override
    public void onOptionStateChange(String key, boolean isSelected) {
        if (isSelected) {
            // The contains check keeps each key at most once, so a single remove fully deselects
            // it; removing an absent key changes nothing.
            if (!mSelectedKey.contains(key)) {
                mSelectedKey.add(key);
            }
        } else {
            mSelectedKey.remove(key);
        }
    }

    @Override
    public void onEditTextChange(String editTxt, String key) {

    }

    @Override
    public void clearEditTextFocus() {

    }
}

/*
 * Lays out a grid of CheckTextView options inside a FrameLayout by absolute position and tracks
 * which option keys are selected. The constructor reads column count, cell size, margins, text
 * size, color and text spacing from XML attributes. bindData then rebuilds every child from a list
 * of key-value pairs, placing item i at row i / columns and column i % columns. onMeasure sizes
 * the view from the same cell metrics and from mItemCount, so the height follows the last bound
 * item count. Checkbox toggles come back through onOptionStateChange, which keeps mSelectedKey in
 * step.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.widget.custom.CheckTextView;
import net.fenrezo.xuelets.R;

public class CheckBoxListView extends FrameLayout implements UIUtils.ICheckOptionListener {
    // 列数
    private int mColumnNumber = 2;
    // 全部元素个数
    private int mItemCount = 0;
    //字体大小
    private int mTextSize;
    private Context mContext;
    //已选记录的key值
    private List<String> mSelectedKey;
    private int mTextColor;
    private int mHorizontalMargin;
    private int mVerticalMargin;
    private int mColumnWidth;
    private int mColumnHeight;
    private int mCheckboxTextSpacing;

    /**
     * 按行列排布生成选项
     *
     * @param data
     * @param selectable
     * @param editable
     */
    public void bindData(List<KeyValuePair> data, boolean selectable, boolean editable) {
        // Clearing the keys and the children first makes each call a full rebuild, so repeated
        // binding neither stacks views nor keeps stale selections. data must not be null.
        mSelectedKey.clear();
        removeAllViews();
        mItemCount = data.size();

        for (int i = 0; i < mItemCount; i++) {
            KeyValuePair keyValuePair = data.get(i);
            //计算对应的行列顺序
            int viewRow = i / mColumnNumber;
            int viewColumn = i % mColumnNumber;

            CheckTextView checkTextView = new CheckTextView(mContext);
            checkTextView.bindData(keyValuePair.getValue(), selectable);
            checkTextView.setTextColor(mTextColor);
            checkTextView.setTextSize(mTextSize);
            checkTextView.setTag(keyValuePair.getKey());
            checkTextView.setSpace(mCheckboxTextSpacing);
            // When selectable is true, editable options start in the selected list, and toggles
            // report back here. Read-only options get no listener and are disabled instead.
            if (editable) {
                if (selectable) {
                    mSelectedKey.add(keyValuePair.getKey());
                }
                checkTextView.setStateChangeListener(keyValuePair.getKey(), this);
            } else {
                checkTextView.setEnabled(editable);
            }

            // Take the default 52 x 19 dp cell with 18 dp margins at one pixel per dp. Item 3 then
            // sits at x = 1 * (52 + 18) = 70 and y = 1 * (19 + 18) = 37.
            checkTextView.setX(viewColumn * (mColumnWidth + mHorizontalMargin));
            checkTextView.setY(viewRow * (mColumnHeight + mVerticalMargin));
            addView(checkTextView);
        }
    }

    public CheckBoxListView(Context context) {
        this(context, null);
    }

    public CheckBoxListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckBoxListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Created before any binding, because bindData clears it first.
        mSelectedKey = new ArrayList<>();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckBoxListView);
        // Read by name from the CheckBoxListView styleable that the ui copy shares.
        mColumnNumber = typedArray.getInt(R.styleable.CheckBoxListView_cblv_b_columnNumber, 2);
        mColumnWidth = typedArray.getDimensionPixelSize(R.styleable.CheckBoxListView_cblv_c_columnWidth, DisplayUtil.dip2px(52));
        mColumnHeight = typedArray.getDimensionPixelSize(R.styleable.CheckBoxListView_cblv_d_columnHeight, DisplayUtil.dip2px(19));
        mVerticalMargin = typedArray.getDimensionPixelSize(R.styleable.CheckBoxListView_cblv_f_verticalMargin, DisplayUtil.dip2px(18));
        // getDimension returns pixels for a set attribute, but the fallback 14 passes through
        // unscaled. The int cast drops any fraction.
        mTextSize = (int) typedArray.getDimension(R.styleable.CheckBoxListView_cblv_g_textSize, 14);
        mTextColor = typedArray.getColor(R.styleable.CheckBoxListView_cblv_h_textColor, getResources().getColor(R.color.gray_darkest));
        mHorizontalMargin = typedArray.getDimensionPixelSize(R.styleable.CheckBoxListView_cblv_e_horizontalMargin, DisplayUtil.dip2px(18));
        mCheckboxTextSpacing = typedArray.getDimensionPixelSize(R.styleable.CheckBoxListView_cblv_a_textSpacing, DisplayUtil.dip2px(3));
        // Recycling hands the TypedArray back, so every attribute has to be read before this line.
        typedArray.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so the FrameLayout measures its children. The setMeasuredDimension
        // calls below then replace only this view's own size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        // 未指定区域
        if (widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST) {

            // Width is one full row of cells plus margins: (52 + 18) * 2 = 140 px for the defaults
            // at one pixel per dp.
            int itemWidth = (mColumnWidth + mHorizontalMargin) * mColumnNumber;
            // Height counts mItemCount / columns + 1 rows, plus a final margin. For example, 5
            // items in 2 columns give 3 rows, so 3 * (19 + 18) + 18 = 129 px at one pixel per dp.
            int itemHeight = (mColumnHeight + mVerticalMargin) * (mItemCount / mColumnNumber + 1) + mVerticalMargin;
            setMeasuredDimension(itemWidth, itemHeight);

        }
        // width未指定 Height沿用测量尺寸
        else if (widthSpecMode == MeasureSpec.AT_MOST) {
            int itemWidth = (mColumnWidth + mHorizontalMargin) * mColumnNumber;
            setMeasuredDimension(itemWidth, MeasureSpec.getSize(heightMeasureSpec));
        }
        // width有具体尺寸 Height按行数计算
        else {
            // Every width mode other than AT_MOST lands here, UNSPECIFIED included, and takes the
            // width from the spec size as given.
            int itemHeight = (mColumnHeight + mVerticalMargin) * (mItemCount / mColumnNumber + 1) + mVerticalMargin;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), itemHeight);
        }
    }

    /**
     * Receives the key registered in bindData. The contains check stops a key from being added
     * twice on repeated selected events. remove drops the first matching entry and does nothing if
     * the key is absent.
     */
    @Override
    public void onOptionStateChange(String keyValuePair, boolean selected) {
        if (selected) {
            if (!mSelectedKey.contains(keyValuePair)) {
                mSelectedKey.add(keyValuePair);
            }
        } else {
            mSelectedKey.remove(keyValuePair);
        }
    }

    /**
     * Part of the listener interface. This grid holds only check options, so the edit callbacks
     * are left empty.
     */
    @Override
    public void onEditTextChange(String editContent, String requestKey) {

    }

    @Override
    public void clearEditTextFocus() {

    }
}

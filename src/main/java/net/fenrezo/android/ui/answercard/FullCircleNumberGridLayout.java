/*
 * Shows a numbered circle for each entry of a list of Integer states, labelled with its 1-based
 * index and coloured by state. The count per row comes from the fcgl_row_item_count attribute,
 * default 5. bindData removes all children and places each XLOptionView by margins, spacing them
 * from the screen width. onMeasure supplies a wrap height from the row count, and clicks report
 * the item's index through ICircleCallBack.
 */
package net.fenrezo.android.ui.answercard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.widget.custom.XLOptionView;

/**
 * 展示圆形按钮,且支持根据状态改变相应颜色
 */
public class FullCircleNumberGridLayout extends FrameLayout implements View.OnClickListener {

    public interface ICircleCallBack {
        void onCircleClicked(int position);
    }

    /**
     * Kept so onMeasure can count rows.
     */
    private List<Integer> mCircleList;
    private static final int CIRCLE_BG_COLOR = Color.WHITE;
    private static final int CIRCLE_SIZE = DisplayUtil.dip2px(40.0F);
    private ICircleCallBack mCircleCallBack;
    private final int mVerticalSpace = DisplayUtil.dip2px(27.0F);
    private int mCountPerRow = 5;

    public final static int STATE_WRONG = 0;
    public final static int STATE_RIGHT = 1;

    public FullCircleNumberGridLayout(@NonNull Context context) {
        super(context);
        initViews(context, null);
    }

    public FullCircleNumberGridLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public FullCircleNumberGridLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(@NonNull Context context, @Nullable AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FullCircleNumberGridLayout);
        // Read once at construction; used for both column count and gap size.
        mCountPerRow = a.getInt(R.styleable.FullCircleNumberGridLayout_fcgl_row_item_count, 5);
        a.recycle();
    }

    /**
     * 1:正确
     * 0:错误
     */
    private int getColorByState(Integer state) {
        // A null state, or any value other than STATE_RIGHT or STATE_WRONG, falls back to the same
        // colour.
        if (state == null) {
            return 0xFF73777A;
        }
        switch (state) {
            case STATE_RIGHT:
                return 0xFF39B78A;
            case STATE_WRONG:
                return 0xFFEF6442;
        }
        return 0xFF73777A;
    }

    public void bindData(List<Integer> circleStatus) {
        mCircleList = circleStatus;
        UIUtils.removeAllView(this);
        int width = DisplayUtil.getScreenWidth();
        //计算间距
        int marginW = (width - CIRCLE_SIZE * mCountPerRow) / (mCountPerRow + 1);
        for (int i = 0; i < circleStatus.size(); i++) {
            XLOptionView option = new XLOptionView(getContext());
            option.setTextSize(14);
            option.setOnClickListener(this);
            // The index is stored as a tag so the shared onClick can tell which circle was tapped.
            option.setTag(R.id.magic_tag_position, i);
            option.bindData(String.valueOf(i + 1));
            Integer state = circleStatus.get(i);
            int color = getColorByState(state);
            option.switchColor(color, CIRCLE_BG_COLOR, color);
            FrameLayout.LayoutParams layoutParams = new LayoutParams(CIRCLE_SIZE, CIRCLE_SIZE);
            int columnIndex = i % mCountPerRow;
            layoutParams.leftMargin = (columnIndex + 1) * marginW + columnIndex * CIRCLE_SIZE;
            int rowIndex = i / mCountPerRow;
            // Row r starts at r * (CIRCLE_SIZE + mVerticalSpace).
            int topMargin = rowIndex * CIRCLE_SIZE;
            if (rowIndex > 0) {
                topMargin += rowIndex * mVerticalSpace;
            }
            layoutParams.topMargin = topMargin;
            addView(option, layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof XLOptionView) {
            if (mCircleCallBack != null) {
                // Reads back the index stored in bindData.
                int position = (int) v.getTag(R.id.magic_tag_position);
                mCircleCallBack.onCircleClicked(position);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (CommonUtil.isEmpty(mCircleList)) {
            return;
        }
        //计算高度
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int wmeasureSpec;
        int heightSpecSize;
        // Only an AT_MOST height is replaced; other modes keep super's result. Rows round up, so
        // 12 circles at 5 per row make 3 rows, giving 3 * CIRCLE_SIZE + 2 * mVerticalSpace.
        if (mode == MeasureSpec.AT_MOST) {
            wmeasureSpec = MeasureSpec.getSize(widthMeasureSpec);
            int row = mCircleList.size() / mCountPerRow;
            if (mCircleList.size() % mCountPerRow > 0) {
                row += 1;
            }
            heightSpecSize = row * CIRCLE_SIZE;
            if (row > 1) {
                heightSpecSize += (row - 1) * mVerticalSpace;
            }
            setMeasuredDimension(wmeasureSpec, heightSpecSize);
        }
    }

    public void setCircleCallBack(ICircleCallBack circleCallBack) {
        mCircleCallBack = circleCallBack;
    }
}

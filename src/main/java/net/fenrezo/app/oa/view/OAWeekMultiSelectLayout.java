/*
 * Shows seven circular weekday toggles and keeps them in step with a seven-character string of '1'
 * and '0' flags. init builds the circles once. bindData loads a flag string, and each click flips
 * one circle and reports the whole string to the listener. mSelectList holds the selection keyed
 * by each circle's tag index. selectCircle is its only writer, so the stored flag and the circle
 * colors always change together.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.custom.CircleTextView;

public class OAWeekMultiSelectLayout extends FrameLayout implements View.OnClickListener {
    private static final int COLOR_TEXT_NORMAL = Color.parseColor("#66000000");
    private static final int COLOR_TEXT_SELECT = Color.parseColor("#ffffff");
    private static final int COLOR_CIRCLE_NORMAL = Color.parseColor("#e0e9ee");
    private static final int COLOR_CIRCLE_SELECT = Color.parseColor("#2485fb");
    private static final String[] WEEK_DAY_NAME = {"日", "一", "二", "三", "四", "五", "六"};

    private static final int WEEK_DAY_COUNT = 7;

    /**
     * Both sizes are taken once from the screen width, not from the width this view is later
     * measured at.
     */
    private int mSpaceWidth = DisplayUtil.dip2px(14);
    private int mAvailableWidth = DisplayUtil.getScreenWidth();

    private int mCircleSize;

    private SparseBooleanArray mSelectList;

    private IOAWorkDayListener mDayListener;

    public OAWeekMultiSelectLayout(@NonNull Context context) {
        super(context);
        mSelectList = new SparseBooleanArray();
        init(context);
    }

    public OAWeekMultiSelectLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mSelectList = new SparseBooleanArray();
        init(context);
    }

    public OAWeekMultiSelectLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSelectList = new SparseBooleanArray();
        init(context);
    }

    private void init(Context context) {
        if (getChildCount() != 0) {
            removeAllViews();
        }

        // There are eight gaps: one before each circle and one after the last. With a 1080 px
        // screen and 42 px gaps, 1080 - 42 * 8 = 744, and integer division by 7 gives a 106 px
        // diameter.
        mCircleSize = (mAvailableWidth - (mSpaceWidth * (WEEK_DAY_COUNT + 1))) / WEEK_DAY_COUNT;

        for (int i = 0; i < WEEK_DAY_COUNT; i++) {
            CircleTextView textView = new CircleTextView(context);
            textView.setText(WEEK_DAY_NAME[i]);
            textView.setTextSize(17);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mCircleSize, mCircleSize);
            // Circle i sits after i + 1 gaps and i circles. With 42 px gaps and 106 px circles,
            // index 2 starts at 126 + 212 = 338.
            lp.leftMargin = mSpaceWidth * (i + 1) + i * mCircleSize;
            // The tag stores the day index, and both selectCircle and onClick read it back as an
            // Integer.
            textView.setTag(i);
            textView.setLayoutParams(lp);

            textView.setHasFrame(false);

            // Every circle starts unselected, which also seeds mSelectList with false for indexes
            // 0 to 6.
            selectCircle(textView, false);

            textView.setOnClickListener(this);

            addView(textView, i);
        }
    }

    private void selectCircle(CircleTextView textView, boolean select) {
        mSelectList.put((Integer) textView.getTag(), select);
        textView.setCircleColor(select ? COLOR_CIRCLE_SELECT : COLOR_CIRCLE_NORMAL);
        textView.setTextColor(select ? COLOR_TEXT_SELECT : COLOR_TEXT_NORMAL);
    }

    /**
     * A null string or one shorter than seven characters is ignored. Characters after the seventh
     * are unused. Each character is tested with CommonUtil.isOne, and the loop stops at the first
     * child that is not a CircleTextView.
     */
    public void bindData(String workDays) {
        if (workDays == null || workDays.length() < WEEK_DAY_COUNT) {
            return;
        }

        for (int i = 0; i < WEEK_DAY_COUNT; i++) {
            View view = getChildAt(i);
            if (!(view instanceof CircleTextView)) {
                return;
            }

            String selectFlag = String.valueOf(workDays.charAt(i));

            selectCircle((CircleTextView) view, CommonUtil.isOne(selectFlag));
        }
    }

    /**
     * Reads indexes 0 to 6 in order, treating a missing entry as false. For example, only indexes
     * 1 and 5 selected gives "0100010".
     */
    private String generateWorkDayString() {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < WEEK_DAY_COUNT; i++) {
            boolean select = mSelectList.get(i, false);
            sb.append(select ? "1" : "0");
        }

        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        Integer pos = (Integer) v.getTag();
        if (pos == null) {
            return;
        }

        if (v instanceof CircleTextView) {

            // Missing keys read as false. init seeds every index, so a click always flips a known
            // state.
            boolean isSelected = mSelectList.get(pos);

            selectCircle((CircleTextView) v, !isSelected);

            if (mDayListener != null) {
                // The listener fires only on user clicks, never from bindData.
                mDayListener.onSelectChange(generateWorkDayString());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //如果没有明确高度，设置为默认值
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY || heightMeasureSpec == 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mCircleSize);
        }
    }

    public void setChangeListener(IOAWorkDayListener listener) {
        mDayListener = listener;
    }

    public interface IOAWorkDayListener {
        void onSelectChange(String value);
    }

}

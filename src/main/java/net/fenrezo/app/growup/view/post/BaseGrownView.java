/*
 * Lays out one row of a growth timeline: a date column with day text, week text, a line and a dot,
 * plus a container that holds a head view and a body view supplied by subclasses. The constructor
 * inflates the frame, then calls the overridable initChildHeadView, initChildView and initView
 * hooks in that order. All of this happens before any subclass constructor body or field
 * initializer has run. bindData chooses which of the date texts or the dot to show for a record.
 */
package net.fenrezo.app.growup.view.post;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;

public class BaseGrownView extends BaseView {
    public TextView mTextViewDate;
    public TextView mTextViewWeek;
    public View mViewLine;
    public View mViewDot;
    protected LinearLayout mBaseLinearLayout;

    public BaseGrownView(Context context) {
        this(context, null);
    }

    public BaseGrownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseGrownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Subclass fields assigned inside the hooks must not have field initializers, not even =
        // null, because those run after this call and would overwrite them.
        initFrame();
    }

    private void initFrame() {
        setOrientation(HORIZONTAL);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Clears any existing children so the row holds only the inflated frame.
        removeAllViews();

        LinearLayout.inflate(getContext(), R.layout.layout_base_grown_view, this);

        mBaseLinearLayout = (LinearLayout) findViewById(R.id.ll_viewContainer);
        mTextViewDate = (TextView) findViewById(R.id.tv_grownDate);
        mTextViewWeek = (TextView) findViewById(R.id.tv_grownWeek);
        mViewLine = findViewById(R.id.view_growTime_line);
        mViewDot = findViewById(R.id.view_green_dot);
        View headView = initChildHeadView();
        View childView = initChildView();
        if (headView != null) {
            mBaseLinearLayout.addView(headView);
        }

        // The head is added before the body, so it appears first in the container; initView runs
        // only after both are attached, so findViewById can reach their views.
        if (childView != null) {
            mBaseLinearLayout.addView(childView);
        }

        initView();
    }


    public void initView() {

    }

    public View initChildHeadView() {
        return null;
    }

    public View initChildView() {
        return null;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void bindData(GrowRecordDTO dto) {
        // Class performance records put the text from toHourMinsTime in the week field and hide
        // both the day and the dot; other records show either the week plus the day formatted with
        // "dd", or only the dot, as isShowDate picks.
        if (dto.isStudentClassPerformance) {
            mTextViewDate.setVisibility(GONE);
            mTextViewWeek.setVisibility(VISIBLE);
            mTextViewWeek.setText(DateTimeUtil.toHourMinsTime(dto.createTime));
            mViewDot.setVisibility(GONE);
        } else {
            if (dto.isShowDate) {
                mTextViewWeek.setText(DateTimeUtil.getWeekByMillis(dto.createTime));
                mTextViewDate.setText(DateTimeUtil.dateToString(new Date(dto.createTime), "dd"));
                mTextViewDate.setVisibility(VISIBLE);
                mTextViewWeek.setVisibility(VISIBLE);
                mViewDot.setVisibility(GONE);
            } else {
                mTextViewDate.setVisibility(GONE);
                mTextViewWeek.setVisibility(GONE);
                mViewDot.setVisibility(VISIBLE);
            }
        }
    }
}

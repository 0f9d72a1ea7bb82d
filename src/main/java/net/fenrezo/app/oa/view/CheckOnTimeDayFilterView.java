/*
 * Shows a single selected day as a clickable date text and lets the user change it through a
 * lazily created PickTimeHelper. The selection starts at the current time and goes through
 * initDateText, which passes it to XLDateUtil.getDayTime before formatting it. A pick from the
 * dialog updates the selection and notifies the TimeSelectListener. setSelectCurDate only updates
 * the text, with no callback.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLDateUtil;
import net.fenrezo.android.ui.widget.pickerview.pickTime.PickTimeDTO;
import net.fenrezo.android.ui.widget.pickerview.pickTime.PickTimeHelper;
import net.fenrezo.app.oa.R;

public class CheckOnTimeDayFilterView extends LinearLayout implements View.OnClickListener {
    private static final String START_DAY = "20190901";
    public static final String START_DAY_FORMAT = "yyyyMMdd";

    private TextView mTvDate;
    private PickTimeHelper mPickTimeHelper;
    private Long mCurSelectDate;
    private TimeSelectListener mSelectListener;

    public CheckOnTimeDayFilterView(Context context) {
        super(context);
        initView();
    }

    public CheckOnTimeDayFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        inflate(getContext(), R.layout.oa_view_check_on_time_day_filter, this);
        setOrientation(HORIZONTAL);

        mTvDate = (TextView) findViewById(R.id.tv_time_filter_day_date);
        UIUtils.trySetRippleBg(mTvDate);
        mTvDate.setOnClickListener(this);

        mCurSelectDate = System.currentTimeMillis();
        initDateText();
    }


    private void refreshDateSelected() {
        initDateText();
        if (mSelectListener != null) {
            mSelectListener.onTimeSelect(mCurSelectDate);
        }
    }

    public Long getSelectCurDate() {
        return mCurSelectDate;
    }


    public void initDateText() {
        // Overwrites the stored value with the result, so getSelectCurDate returns the value
        // behind the shown text, not the raw input.
        mCurSelectDate = XLDateUtil.getDayTime(mCurSelectDate);
        mTvDate.setText(DateTimeUtil.longToDateStr(mCurSelectDate, "yyyy.MM.dd"));
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_time_filter_day_date) {
            // Built once, on the first click. Its range runs from START_DAY to the time of that
            // first click and is not moved on later clicks.
            if (mPickTimeHelper == null) {
                mPickTimeHelper = new PickTimeHelper(getContext(), new PickTimeHelper.ITimePickListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        mCurSelectDate = date.getTime();
                        refreshDateSelected();
                    }

                    @Override
                    public void onWeekOrSemesterSelect(PickTimeDTO pickTimeDTO) {
                        // A week or semester pick keeps only its start time as the selected day.
                        mCurSelectDate = pickTimeDTO.startDateMs;
                        refreshDateSelected();
                    }
                });
                mPickTimeHelper.mStartTime = DateTimeUtil.dateStrToLong(START_DAY, START_DAY_FORMAT);
                mPickTimeHelper.mEndTime = System.currentTimeMillis();
            }
            // Opens the picker at the current selection.
            mPickTimeHelper.showPick(1, new Date(mCurSelectDate));
        }
    }

    public void setSelectCurDate(Long curDate) {
        mCurSelectDate = curDate;
        initDateText();
    }

    public void setSelectListener(TimeSelectListener selectListener) {
        mSelectListener = selectListener;
    }

    public interface TimeSelectListener {
        void onTimeSelect(long timeMills);
    }
}

/*
 * Lets the user choose the date filter for a learning-status view. A dropdown on the value text
 * picks the period type, and tapping the date text opens a picker for a day, week, month or
 * semester. Both paths write into the mFilterEntity of the controller given to bindData. Menu
 * choices go through proceedData, which derives start and end from the latest available dates
 * passed to setBigDataNewDate, while picker choices set the dates directly. bindData must run
 * before any tap, since every listener reads the controller.
 */
package net.fenrezo.app.schoolmanage.view.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.ui.widget.pickerview.pickTime.PickTimeDTO;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.RE_BigDataNewDate;
import net.fenrezo.app.schoolmanage.model.re.SemesterDTO;
import net.fenrezo.app.schoolmanage.util.LearnStatusFilterController;
import net.fenrezo.app.schoolmanage.util.pickTime.BigDataPickTimeHelper;

public class LearnStatusFilterDateView extends LinearLayout implements View.OnClickListener {

    /**
     * Shared filter state: every selection writes periodType, startDate, endDate and the picker
     * range into its mFilterEntity. It is set only by bindData.
     */
    private LearnStatusFilterController mController;

    private TextView mTvName, mTvValue, mTvDate;

    private BigDataPickTimeHelper mPickTimeHelper;
    /**
     * Latest dates for which data exist, one per period kind; proceedData reads dayLong, weekLong,
     * monthLong and termLong from it.
     */
    private RE_BigDataNewDate.WrapperBean mBigDataNewDate;
    private List<KeyValuePair> mPopList;
    private PopWindowTextHelper mTextHelper;

    public LearnStatusFilterDateView(Context context) {
        this(context, null);
    }

    public LearnStatusFilterDateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LearnStatusFilterDateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_date_learn_status_filter, this);

        mTvName = findViewById(R.id.tv_filterItem_name);
        mTvValue = findViewById(R.id.tv_filterItem_value);
        mTvDate = findViewById(R.id.tv_filterItem_time);

        UIUtils.trySetRippleBg(mTvDate, mTvValue);

        //时间选择
        mPickTimeHelper = new BigDataPickTimeHelper(context, new BigDataPickTimeHelper.ITimePickListener() {

            @Override
            public void onTimeSelect(Date date) {
                // A single-day pick stores the same instant as both start and end, and moves the
                // picker to that date so it reopens there.
                mController.mFilterEntity.startDate = date.getTime();
                mController.mFilterEntity.endDate = mController.mFilterEntity.startDate;
                mPickTimeHelper.setDate(date);

                String showText = BigDataPickTimeHelper.dateToShowString(date.getTime(),
                        date.getTime(),
                        mController.mFilterEntity.periodType);
                mTvDate.setText(showText);
            }

            @Override
            public void onWeekOrSemesterSelect(PickTimeDTO dto) {
                String showText = BigDataPickTimeHelper.dateToShowString(dto.startDateMs,
                        dto.endDateMs,
                        mController.mFilterEntity.periodType);
                mTvDate.setText(showText);

                // Week and semester picks store the span bounds exactly as the picker reports
                // them.
                mController.mFilterEntity.startDate = dto.startDateMs;
                mController.mFilterEntity.endDate = dto.endDateMs;
            }
        });

        mTvValue.setOnClickListener(this);
        mTvDate.setOnClickListener(this);

        mPopList = new ArrayList<>();
        // Keys are the period type codes, listed with 5 first; each label comes from
        // getDateTextByType for the same code.
        mPopList.add(new KeyValuePair("5", BigDataPickTimeHelper.getDateTextByType(5)));
        mPopList.add(new KeyValuePair("1", BigDataPickTimeHelper.getDateTextByType(1)));
        mPopList.add(new KeyValuePair("2", BigDataPickTimeHelper.getDateTextByType(2)));
        mPopList.add(new KeyValuePair("3", BigDataPickTimeHelper.getDateTextByType(3)));
        mPopList.add(new KeyValuePair("4", BigDataPickTimeHelper.getDateTextByType(4)));

        mTextHelper = new PopWindowTextHelper.Builder(mTvValue,
                mPopList,
                R.mipmap.icon_gray_arrow_down,
                new XLMenuPopup.IMenuOptionListener() {

                    @Override
                    public void onMenuClick(String key, String value) {
                        // Type 5 shows no arrow on the date text, and every other type shows the
                        // gray down arrow. Integer.valueOf then parses the key, which is numeric
                        // for every entry in mPopList.
                        if (ConvertUtil.toInt(key) == 5) {
                            mTvDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        } else {
                            mTvDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_gray_arrow_down, 0);
                        }
                        proceedData(Integer.valueOf(key), value);
                    }
                }).autoSelectText(false).build();

        mTextHelper.go();
    }

    //处理选项切换数据
    private void proceedData(int periodType, String text) {
        // If setBigDataNewDate was never called, an empty wrapper is created so that the reads
        // below do not hit null.
        if (mBigDataNewDate == null) {
            mBigDataNewDate = new RE_BigDataNewDate.WrapperBean();
        }

        // The type is stored before the switch, so even an unknown code lands in the filter; the
        // default branch leaves the dates unchanged.
        mController.mFilterEntity.periodType = periodType;

        long lastDay = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();

        switch (periodType) {
            case 1://按日
                if (!checkPeriodEffective(mBigDataNewDate.dayLong, text)) {
                    return;
                } else {
                    mController.mFilterEntity.startDate = mBigDataNewDate.dayLong;
                    mController.mFilterEntity.endDate = mBigDataNewDate.dayLong;

                    // A toast says the previous day's data is still being computed when
                    // DateTimeUtil.daysDiff puts the latest day more than one day before now.
                    if (DateTimeUtil.daysDiff(mBigDataNewDate.dayLong, System.currentTimeMillis()) > 1) {
                        ToastUtil.xToast("昨日数据还在计算中");
                    }
                }
                break;
            case 2://按周
                cal.setTimeInMillis(mBigDataNewDate.weekLong);
                if (!checkPeriodEffective(cal.getTimeInMillis(), text)) {
                    return;
                } else {
                    // Widens the latest available week to its whole span, from the first day to
                    // the last day of that week.
                    mController.mFilterEntity.startDate =
                            DateTimeUtil.getFirstDayOfWeek(cal.getTimeInMillis()).getTime();
                    mController.mFilterEntity.endDate = DateTimeUtil.getLastDayOfWeek(cal.getTimeInMillis()).getTime();

                    if (DateTimeUtil.weeksDiff(mController.mFilterEntity.startDate, System.currentTimeMillis()) > 1) {
                        ToastUtil.xToast("上周数据还在计算中");
                    }
                }
                break;
            case 3://按月
                cal.setTimeInMillis(mBigDataNewDate.monthLong);
                if (!checkPeriodEffective(cal.getTimeInMillis(), text)) {
                    return;
                } else {
                    // Month mode stores one instant as both bounds; dateToShowString formats it
                    // according to the period type.
                    mController.mFilterEntity.startDate = cal.getTimeInMillis();
                    mController.mFilterEntity.endDate = mController.mFilterEntity.startDate;

                    if (DateTimeUtil.monthDiff(mController.mFilterEntity.startDate, System.currentTimeMillis()) > 1) {
                        ToastUtil.xToast("上月数据还在计算中");
                    }
                }
                break;
            case 4://按学期
                cal.setTimeInMillis(mBigDataNewDate.termLong);
                if (!checkPeriodEffective(cal.getTimeInMillis(), text)) {
                    return;
                } else {
                    // The DTO belongs to the filter entity, so overwriting the matching semester's
                    // end with termLong below also changes what the picker receives later.
                    SemesterDTO dto = mController.mFilterEntity.mSemesterDTO;

                    //依次与本学期、上学期、上上学期的开始时间比较
                    if (DateTimeUtil.daysDiff(mBigDataNewDate.termLong, dto.semesterBegin) <= 0) {
                        mController.mFilterEntity.startDate = dto.semesterBegin;
                        dto.semesterEnd = cal.getTimeInMillis();
                        mController.mFilterEntity.endDate = dto.semesterEnd;
                    } else if (DateTimeUtil.daysDiff(mBigDataNewDate.termLong, dto.lastSemesterBegin) <= 0) {
                        mController.mFilterEntity.startDate = dto.lastSemesterBegin;
                        dto.lastSemesterEnd = cal.getTimeInMillis();
                        mController.mFilterEntity.endDate = dto.lastSemesterEnd;
                    } else {
                        mController.mFilterEntity.startDate = dto.lastAndLastSemesterBegin;
                        dto.lastAndLastSemesterEnd = cal.getTimeInMillis();
                        mController.mFilterEntity.endDate = dto.lastAndLastSemesterEnd;
                    }
                }
                break;
            case 5://当前时间
                // Type 5 uses the current moment for both bounds.
                if (!checkPeriodEffective(lastDay, text)) {
                    return;
                } else {
                    mController.mFilterEntity.startDate = lastDay;
                    mController.mFilterEntity.endDate = lastDay;
                }
                break;
            default:
                break;
        }

        //时间选择器的可选范围
        mController.mFilterEntity.rangeDateStart = mController.mFilterEntity.mSemesterDTO.lastAndLastSemesterBegin;
        mController.mFilterEntity.rangeDateEnd = mController.mFilterEntity.endDate;

        String showText = BigDataPickTimeHelper.dateToShowString(mController.mFilterEntity.startDate,
                mController.mFilterEntity.endDate,
                periodType);
        mTvDate.setText(showText);

        // Keeps the popup's selected entry in step with the type that was applied.
        mTextHelper.setDefaultSelectIndexByKey(periodType + "");

        // Leaves the date text tappable once a period has been applied.
        mTvDate.setClickable(true);
    }

    /**
     * Writes the chosen label to the value text and returns true, so the early returns in
     * proceedData are not taken with this body.
     */
    private boolean checkPeriodEffective(long time, String text) {
        mTvValue.setText(text);

        return true;
    }

    public void bindData(LearnStatusFilterController controller) {
        mController = controller;

        mTvName.setText("日期");

        // A start date of -1 marks an unset filter. proceedData fills in dates for the stored
        // periodType and writes the type 5 label, which the lines below then replace with the
        // label for the actual type.
        if (mController.mFilterEntity.startDate == -1) {
            proceedData(mController.mFilterEntity.periodType, BigDataPickTimeHelper.getDateTextByType(5));
        }

        String showText = BigDataPickTimeHelper.dateToShowString(mController.mFilterEntity.startDate,
                mController.mFilterEntity.endDate,
                controller.mFilterEntity.periodType);
        mTvDate.setText(showText);

        mTvValue.setText(BigDataPickTimeHelper.getDateTextByType(controller.mFilterEntity.periodType));

        mTextHelper.setDefaultSelectIndexByKey(controller.mFilterEntity.periodType + "");

        //类型5不显示下拉箭头
        if (mController.mFilterEntity.periodType == 5) {
            mTvDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            mTvDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_gray_arrow_down, 0);
        }
    }

    public void setBigDataNewDate(RE_BigDataNewDate.WrapperBean bigDataNewDate) {
        mBigDataNewDate = bigDataNewDate;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_filterItem_time) {
            // The picker range is copied from the last proceedData run. If bindData found dates
            // already set and no menu choice followed, these values are whatever the entity
            // already held.
            mPickTimeHelper.mStartTime = mController.mFilterEntity.rangeDateStart;
            mPickTimeHelper.mEndTime = mController.mFilterEntity.rangeDateEnd;
            mPickTimeHelper.showPick(mController.mFilterEntity.periodType,
                    new Date(mController.mFilterEntity.startDate),
                    mController.mFilterEntity.mSemesterDTO);
        }
    }
}

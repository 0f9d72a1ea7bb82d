/*
 * Shows a horizontal week-or-month filter bar and reports the chosen period to a listener as start
 * and end timestamps. Two paths change the period: the type menu built in initType, and the picker
 * opened by onClick on the date text. Both write mSelectStartDate and mSelectEndDate, then call
 * refreshDateSelected, which passes the two values through XLDateUtil, redraws the text and
 * notifies the listener. initView must set both dates before initDateText runs, because
 * initDateText unboxes them.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLDateUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.ui.widget.pickerview.pickTime.PickTimeDTO;
import net.fenrezo.android.ui.widget.pickerview.pickTime.PickTimeHelper;
import net.fenrezo.app.oa.R;

public class CheckOnTimeFilterView extends LinearLayout implements View.OnClickListener {

    /**
     * Menu entries for the type popup: key "1" is shown as 周 and key "2" as 月, matching the values
     * stored in mSelectType.
     */
    private List<KeyValuePair> timeTypePairs;

    private TextView mTvType;
    private TextView mTvDate;

    // "1" = week, "2" = month
    private String mSelectType = "2";

    /**
     * Boxed values that initDateText and onClick unbox with longValue(), so a null passed in
     * through the setters fails there.
     */
    private Long mSelectStartDate;
    private Long mSelectEndDate;

    /**
     * Created on the first date click and reused afterwards, so its start and end bounds are set
     * only once.
     */
    private PickTimeHelper mPickTimeHelper;

    private TimeSelectListener mSelectListener;

    /**
     * Parsed with START_DAY_FORMAT to give the earliest time the picker offers.
     */
    private static final String START_DAY_FORMAT = "yyyyMMdd";
    private static final String START_DAY = "20190901";

    /**
     * Maps the type to the period code given to showPick: "1" gives 2, and any other value,
     * including "2", gives 3.
     */
    private int getPeriodType() {
        return CommonUtil.equals(mSelectType, "1") ? 2 : 3;
    }

    public CheckOnTimeFilterView(Context context) {
        super(context);
        initView();
    }

    public CheckOnTimeFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    //类型
    private void initType() {
        timeTypePairs = new ArrayList<>(2);
        timeTypePairs.add(new KeyValuePair("1", "周"));
        timeTypePairs.add(new KeyValuePair("2", "月"));
        new PopWindowTextHelper.Builder(mTvType, timeTypePairs, R.mipmap.ic_down_arrow_gray, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String value, String name) {
                // Choosing the type that is already selected changes nothing and does not notify
                // the listener.
                if (CommonUtil.equals(value, mSelectType)) {
                    return;
                }
                mTvType.setText(name);
                mSelectType = value;
                long yesterday = DateTimeUtil.getTimeAfterSomeDay(-1).getTime();
                if (CommonUtil.equals(mSelectType, "1")) {
                    // The new period contains the previous end date: its week here, or its month
                    // in the else branch, with the end capped at yesterday. Example: if the end
                    // was yesterday on a Wednesday, the start becomes that week's first day and
                    // the end stays yesterday.
                    mSelectStartDate = DateTimeUtil.getFirstDayOfWeek(mSelectEndDate).getTime();
                    long temp = DateTimeUtil.getLastDayOfWeek(mSelectEndDate).getTime();
                    mSelectEndDate = yesterday >= temp ? temp : yesterday;
                } else {
                    mSelectStartDate = DateTimeUtil.getFirstDayOfMonth(mSelectEndDate.longValue()).getTime();
                    long temp = DateTimeUtil.getLastDayOfMonth(mSelectEndDate.longValue()).getTime();
                    mSelectEndDate = yesterday >= temp ? temp : yesterday;
                }
                refreshDateSelected();
            }
        }).build().go();
    }

    private void initView() {
        // Inflates with this view as the parent, so the layout's children attach directly to this
        // LinearLayout.
        inflate(getContext(), R.layout.oa_view_check_on_time_filter, this);
        setOrientation(HORIZONTAL);
        mTvType = (TextView) findViewById(R.id.tv_time_filter_type);
        mTvDate = (TextView) findViewById(R.id.tv_time_filter_date);
        UIUtils.trySetRippleBg(new View[]{mTvType, mTvDate});
        mTvDate.setOnClickListener(this);
        // The default period is the month that contains yesterday, running from that month's first
        // day to yesterday.
        mSelectEndDate = DateTimeUtil.getTimeAfterSomeDay(-1).getTime();
        mSelectStartDate = DateTimeUtil.getFirstDayOfMonth(mSelectEndDate.longValue()).getTime();
        initType();
        initDateText();
    }

    /**
     * Every change of the period goes through here: normalise and redraw first, then notify, so
     * the listener receives the values after XLDateUtil has processed them.
     */
    private void refreshDateSelected() {
        initDateText();
        if (mSelectListener != null) {
            mSelectListener.onTimeSelect(mSelectStartDate, mSelectEndDate);
        }
    }

    public Long getSelectEndDate() {
        return mSelectEndDate;
    }

    public Long getSelectStartDate() {
        return mSelectStartDate;
    }

    public String getSelectType() {
        return mSelectType;
    }

    /**
     * Public so that callers who use the setters can redraw. It passes the start through
     * XLDateUtil.getDayTime and the end through XLDateUtil.reachLastTime, storing the results back
     * before formatting them.
     */
    public void initDateText() {
        mSelectStartDate = XLDateUtil.getDayTime(mSelectStartDate);
        mSelectEndDate = XLDateUtil.reachLastTime(mSelectEndDate);
        // Any type other than "1" is displayed as a month, showing only the start's year and
        // month.
        if (CommonUtil.equals(mSelectType, "1")) {
            mTvType.setText("周");
            mTvDate.setText(String.format("%s ~ %s"
                    , DateTimeUtil.toYYYYMMddDot(mSelectStartDate.longValue())
                    , DateTimeUtil.toYYYYMMddDot(mSelectEndDate.longValue())));
        } else {
            mTvType.setText("月");
            mTvDate.setText(DateTimeUtil.longToDateStr(mSelectStartDate.longValue(), "yyyy.MM"));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_time_filter_date) {
            // The picker's range runs from START_DAY to yesterday, captured when it is first
            // created.
            if (mPickTimeHelper == null) {
                mPickTimeHelper = new PickTimeHelper(getContext(), new PickTimeHelper.ITimePickListener() {

                    @Override
                    public void onTimeSelect(Date date) {
                        // A picked month covers the whole month. As with a type switch, the end
                        // is clamped to yesterday.
                        long yesterday = DateTimeUtil.getTimeAfterSomeDay(-1).getTime();
                        mSelectStartDate = DateTimeUtil.getFirstDayOfMonth(date).getTime();
                        long temp = DateTimeUtil.getLastDayOfMonth(date).getTime();
                        mSelectEndDate = yesterday >= temp ? temp : yesterday;
                        refreshDateSelected();
                    }

                    @Override
                    public void onWeekOrSemesterSelect(PickTimeDTO pickTimeDTO) {
                        // A week or semester pick is stored as the picker returns it, with no
                        // capping to yesterday here.
                        mSelectStartDate = pickTimeDTO.startDateMs;
                        mSelectEndDate = pickTimeDTO.endDateMs;
                        refreshDateSelected();
                    }
                });
                mPickTimeHelper.mStartTime = DateTimeUtil.dateStrToLong(START_DAY, START_DAY_FORMAT);
                mPickTimeHelper.mEndTime = DateTimeUtil.getTimeAfterSomeDay(-1).getTime();
            }
            // Opens the picker in the current period mode, positioned at the current start date.
            mPickTimeHelper.showPick(getPeriodType(), new Date(mSelectStartDate.longValue()));
        }
    }

    /**
     * The setters only store values; the text and the listener are untouched until initDateText or
     * a later selection runs.
     */
    public void setSelectEndDate(Long selectEndDate) {
        mSelectEndDate = selectEndDate;
    }

    public void setSelectListener(TimeSelectListener selectListener) {
        mSelectListener = selectListener;
    }

    public void setSelectStartDate(Long selectStartDate) {
        mSelectStartDate = selectStartDate;
    }

    public void setSelectType(String selectType) {
        mSelectType = selectType;
    }

    /**
     * Receives the unboxed start and end after normalisation.
     */
    public interface TimeSelectListener {
        void onTimeSelect(long startTime, long endTime);
    }
}

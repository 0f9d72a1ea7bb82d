/*
 * Shows a picker dialog for a day, week, month or semester, reports the choice through one
 * listener, and turns a period type plus start and end times into display text. Callers set the
 * public mStartTime and mEndTime bounds, then call showPick, which stores the date to preselect
 * and routes by period type. Day and month picks come back through onTimeSelect. Week and semester
 * picks come back as a PickTimeDTO through onWeekOrSemesterSelect. The static text helpers need no
 * instance.
 */
package net.fenrezo.app.schoolmanage.util.pickTime;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.ui.widget.pickerview.OptionsPickerView;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.android.ui.widget.pickerview.pickTime.PickTimeDTO;
import net.fenrezo.android.ui.widget.pickerview.utils.PickTimeWeekUtil;
import net.fenrezo.app.schoolmanage.model.re.SemesterDTO;

import static net.fenrezo.app.schoolmanage.util.pickTime.PickTimeConstant.PERIOD_TYPE_CURRENT_DAY;
import static net.fenrezo.app.schoolmanage.util.pickTime.PickTimeConstant.PERIOD_TYPE_DAY;
import static net.fenrezo.app.schoolmanage.util.pickTime.PickTimeConstant.PERIOD_TYPE_MONTH;
import static net.fenrezo.app.schoolmanage.util.pickTime.PickTimeConstant.PERIOD_TYPE_TERM;
import static net.fenrezo.app.schoolmanage.util.pickTime.PickTimeConstant.PERIOD_TYPE_WEEK;

public class BigDataPickTimeHelper {
    private Context mContext;
    private ITimePickListener listener;

    public BigDataPickTimeHelper(Context context, ITimePickListener listener) {
        mContext = context;
        this.listener = listener;
    }

    /**
     * Date to preselect in the next picker, set by showPick before any picker is built; the week
     * and semester lists match it against each option's start day.
     */
    private Date mDate;

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        mDate = date;
    }

    //S 对外接口
    public void showPick(int pType, Date date, SemesterDTO semesterDTO) {
        // Stores the date before routing because every show method reads mDate; any other type,
        // PERIOD_TYPE_CURRENT_DAY included, shows nothing, and semesterDTO is read only in the
        // term case.
        setDate(date);
        switch (pType) {
            case PERIOD_TYPE_DAY:
                showPickDay();
                break;
            case PERIOD_TYPE_WEEK:
                showPickWeek();
                break;
            case PERIOD_TYPE_MONTH:
                showPickMonth();
                break;
            case PERIOD_TYPE_TERM:
                showItemTimePickView(semesterDTO);
                break;
        }
    }


    /**
     * Builds the semester list oldest first: the one before last, then the last, then the current
     * semester. The two earlier ones are added only when their begin time is positive, so with
     * only the last present the list is [last, current] and option 1 is the current semester.
     */
    private void showItemTimePickView(final SemesterDTO dto) {
        final OptionsPickerView pickerView = new OptionsPickerView(mContext);
        final ArrayList<PickTimeDTO> data = new ArrayList<>();
        final
        long lastAndLastSemesterBegin = dto.lastAndLastSemesterBegin;
        if (lastAndLastSemesterBegin > 0) {
            data.add(new PickTimeDTO(lastAndLastSemesterBegin, dto.lastAndLastSemesterEnd, YEAR_MONTH_DAY));
        }
        final long lastSemesterBegin = dto.lastSemesterBegin;
        if (lastSemesterBegin > 0) {
            data.add(new PickTimeDTO(lastSemesterBegin, dto.lastSemesterEnd, YEAR_MONTH_DAY));
        }
        data.add(new PickTimeDTO(dto.semesterBegin, dto.semesterEnd, YEAR_MONTH_DAY));
        pickerView.setPicker(data);
        pickerView.setCyclic(false);
        //默认选中起始日与当前日期同一天的学期
        for (int i = 0; i < data.size(); i++) {
            // Preselects the first semester starting on the same day as mDate; with no match the
            // picker keeps its own default.
            if (DateTimeUtil.isSameDay(data.get(i).startDateMs, mDate.getTime())) {
                pickerView.setSelectOptions(i);
                break;
            }
        }
        pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                // option1 indexes straight into data because the picker was filled from that same
                // list; the other two columns are unused here.
                listener.onWeekOrSemesterSelect(data.get(option1));
            }
        });

        pickerView.show();
    }

    //E 对外接口

    //S 滑动选择控件控制以及参数
    private static final String YEAR_MONTH = "yyyy.MM";
    /**
     * These patterns serve both as the PickTimeDTO item format and as the display format in
     * dateToShowString.
     */
    private static final String YEAR_MONTH_DAY = "yyyy.MM.dd";

    private void showPickDay() {
        // Day and month share one wheel picker and differ only in the TimePickerView.Type, which
        // decides the wheels shown.
        showTimePickView(TimePickerView.Type.YEAR_MONTH_DAY, listener);
    }

    private void showPickMonth() {
        showTimePickView(TimePickerView.Type.YEAR_MONTH, listener);
    }


    private void showPickWeek() {
        showWeekTimePickView(listener);
    }

    /**
     * Bounds in epoch milliseconds for the day, month and week pickers; only the semester picker
     * ignores them, so set them before showPick.
     */
    public long mStartTime;
    public long mEndTime;

    private void showTimePickView(TimePickerView.Type type, TimePickerView.OnTimeSelectListener listener) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mStartTime);
        int startYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so January gives 0 and is passed on as 1.
        int startMonth = calendar.get(Calendar.MONTH) + 1;
        int startDay = calendar.get(Calendar.DATE);

        calendar.setTimeInMillis(mEndTime);
        int endYear = calendar.get(Calendar.YEAR);
        int endMonth = calendar.get(Calendar.MONTH) + 1;
        int endDay = calendar.get(Calendar.DATE);

        TimePickerView pickerView = new TimePickerView(mContext, type);
        pickerView.setRange(startYear, endYear, startMonth, endMonth, startDay, endDay);
        // Starts the wheels on the end bound; the block below then moves them to mDate if it is
        // set, so a null date leaves the last allowed day selected.
        pickerView.getWheelTime().setPicker(endYear, endMonth, endDay);
        pickerView.setCyclic(false);
        pickerView.setOnTimeSelectListener(listener);

        if (mDate != null) {
            calendar.setTimeInMillis(mDate.getTime());
            int selectYear = calendar.get(Calendar.YEAR);
            int selectMonth = calendar.get(Calendar.MONTH) + 1;
            int selectDay = calendar.get(Calendar.DATE);
            pickerView.getWheelTime().setPicker(selectYear, selectMonth, selectDay);
        }
        pickerView.show();
    }


    private void showWeekTimePickView(ITimePickListener listener) {
        // If parseNatureWeek yields no weeks, nothing is shown and the listener is never called.
        final ArrayList<PickTimeDTO> weekList = PickTimeWeekUtil.parseNatureWeek(mStartTime, mEndTime);
        if (CommonUtil.isEmpty(weekList)) {
            return;
        }
        OptionsPickerView pickerView = new OptionsPickerView(mContext);
        pickerView.setPicker(weekList);
        pickerView.setCyclic(false);
        //默认选中起始日与当前日期同一天的周
        for (int i = 0; i < weekList.size(); i++) {
            if (DateTimeUtil.isSameDay(weekList.get(i).startDateMs, mDate.getTime())) {
                pickerView.setSelectOptions(i);
                break;
            }
        }
        pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                listener.onWeekOrSemesterSelect(weekList.get(option1));
            }
        });

        pickerView.show();
    }

    //E 滑动选择控件控制以及参数

    //S 回调接口
    public static abstract class ITimePickListener implements TimePickerView.OnTimeSelectListener {
        /**
         * Left empty so a subclass overrides it only when it uses the day or month picker.
         */
        @Override
        public void onTimeSelect(Date dateTime) {
        }

        public abstract void onWeekOrSemesterSelect(PickTimeDTO data);
    }
    //E 回调接口

    //S 按时间类型返回显示文字
    public static String getDateTextByType(int periodType) {
        // Unknown types fall through to an empty label.
        switch (periodType) {
            case PERIOD_TYPE_CURRENT_DAY:
                return "今日实时数据";
            case PERIOD_TYPE_DAY:
                return "往日";
            case PERIOD_TYPE_WEEK:
                return "周";
            case PERIOD_TYPE_MONTH:
                return "月";
            case PERIOD_TYPE_TERM:
                return "学期";
        }

        return "";
    }

    public static String dateToShowString(long startTimeMillis, long endTimeMillis, int type) {
        // Month shows the start as year and month, week is formatted from both ends by
        // getWeekString, and term joins both formatted ends as "start — end"; other types give an
        // empty string.
        switch (type) {
            case PERIOD_TYPE_CURRENT_DAY:
            case PERIOD_TYPE_DAY:
                return DateTimeUtil.longToDateStr(startTimeMillis, YEAR_MONTH_DAY);
            case PERIOD_TYPE_WEEK:
                return DateTimeUtil.getWeekString(startTimeMillis, endTimeMillis, YEAR_MONTH_DAY);
            case PERIOD_TYPE_MONTH:
                return DateTimeUtil.longToDateStr(startTimeMillis, YEAR_MONTH);
            case PERIOD_TYPE_TERM:
                return String.format(Locale.CHINESE, "%s — %s", DateTimeUtil.longToDateStr(startTimeMillis, YEAR_MONTH_DAY), DateTimeUtil.longToDateStr(endTimeMillis, YEAR_MONTH_DAY));
        }
        return "";
    }
    //E 按时间类型返回显示文字

}

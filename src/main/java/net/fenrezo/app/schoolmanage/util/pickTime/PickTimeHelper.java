/*
 * Shows a day, month, week or semester picker and reports the choice to one listener, in the same
 * way as BigDataPickTimeHelper but keyed by bare integer codes. Callers set mStartTime and
 * mEndTime, then call showPick, which stores the preselected date and opens the matching dialog.
 * Day and month results go to onTimeSelect, while week and semester results go to
 * onWeekOrSemesterSelect.
 */
package net.fenrezo.app.schoolmanage.util.pickTime;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.ui.widget.pickerview.OptionsPickerView;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.android.ui.widget.pickerview.pickTime.PickTimeDTO;
import net.fenrezo.android.ui.widget.pickerview.utils.PickTimeWeekUtil;
import net.fenrezo.app.schoolmanage.model.re.SemesterDTO;

public class PickTimeHelper {
    private Context mContext;
    private ITimePickListener listener;

    public PickTimeHelper(Context context, ITimePickListener listener) {
        mContext = context;
        this.listener = listener;
    }

    private Date mDate;

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        mDate = date;
    }

    //S 对外接口
    public void showPick(int pType, Date date, SemesterDTO semesterDTO) {
        // Codes 1 to 4 equal PickTimeConstant's day, week, month and term values; any other code,
        // 5 included, shows nothing.
        setDate(date);
        switch (pType) {
            case 1:
                showPickDay();
                break;
            case 2:
                showPickWeek();
                break;
            case 3:
                showPickMonth();
                break;
            case 4:
                showItemTimePickView(semesterDTO);
                break;
        }
    }


    /**
     * The list runs oldest first, and the two earlier semesters are added only when their begin
     * time is positive. For example, with only the last semester present it holds [last, current].
     */
    private void showItemTimePickView(final SemesterDTO dto) {
        final OptionsPickerView pickerView = new OptionsPickerView(mContext);
        final ArrayList<PickTimeDTO> data = new ArrayList<>();
        final long lastAndLastSemesterBegin = dto.lastAndLastSemesterBegin;
        if (lastAndLastSemesterBegin > 0) {
            data.add(new PickTimeDTO(lastAndLastSemesterBegin, dto.lastAndLastSemesterEnd, "yyyy.MM.dd"));
        }
        final long lastSemesterBegin = dto.lastSemesterBegin;
        if (lastSemesterBegin > 0) {
            data.add(new PickTimeDTO(lastSemesterBegin, dto.lastSemesterEnd, "yyyy.MM.dd"));
        }
        data.add(new PickTimeDTO(dto.semesterBegin, dto.semesterEnd, "yyyy.MM.dd"));
        pickerView.setPicker(data);
        pickerView.setCyclic(false);
        //默认选中起始日与当前日期同一天的学期
        for (int i = 0; i < data.size(); i++) {
            // Preselects the first semester starting on the same day as mDate; with no match the
            // picker's default stays.
            if (DateTimeUtil.isSameDay(data.get(i).startDateMs, mDate.getTime())) {
                pickerView.setSelectOptions(i);
                break;
            }
        }
        pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                // option1 is an index into data, since the picker was filled from that same list.
                listener.onWeekOrSemesterSelect(data.get(option1));
            }
        });

        pickerView.show();
    }

    //E 对外接口


    private void showPickDay() {
        showTimePickView(TimePickerView.Type.YEAR_MONTH_DAY, listener);
    }


    private void showPickMonth() {
        showTimePickView(TimePickerView.Type.YEAR_MONTH, listener);
    }


    private void showPickWeek() {
        showWeekTimePickView(listener);
    }

    /**
     * Bounds in epoch milliseconds for the day, month and week pickers; they must be set before
     * showPick.
     */
    public long mStartTime;
    public long mEndTime;

    private void showTimePickView(TimePickerView.Type type, TimePickerView.OnTimeSelectListener listener) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mStartTime);
        int startYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January gives 0 and is passed on as 1.
        int startMonth = calendar.get(Calendar.MONTH) + 1;
        int startDay = calendar.get(Calendar.DATE);

        calendar.setTimeInMillis(mEndTime);
        int endYear = calendar.get(Calendar.YEAR);
        int endMonth = calendar.get(Calendar.MONTH) + 1;
        int endDay = calendar.get(Calendar.DATE);

        TimePickerView pickerView = new TimePickerView(mContext, type);
        pickerView.setRange(startYear, endYear, startMonth, endMonth, startDay, endDay);
        // The end date is the initial selection, replaced below by mDate when it is non-null.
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
        // An empty week list returns early without a dialog or callback.
        final ArrayList<PickTimeDTO> weekList = PickTimeWeekUtil.parseNatureWeek(mStartTime, mEndTime);
        if (CommonUtil.isEmpty(weekList)) {
            return;
        }
        OptionsPickerView pickerView = new OptionsPickerView(mContext);
        pickerView.setPicker(weekList);
        pickerView.setCyclic(false);
        //默认选中起始日与当前日期同一天的周
        for (int i = 0; i < weekList.size(); i++) {
            // Only a week whose first day matches mDate's day gets preselected.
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

    //S 回调接口
    public static abstract class ITimePickListener implements TimePickerView.OnTimeSelectListener {
        /**
         * Empty default so day and month users may override it and week or semester users need
         * not.
         */
        @Override
        public void onTimeSelect(Date dateTime) {
        }

        public abstract void onWeekOrSemesterSelect(PickTimeDTO data);
    }
    //E 回调接口

}

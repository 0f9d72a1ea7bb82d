/*
 * Opens a day, month or week picker dialog bounded by mStartTime and mEndTime, preselecting the
 * date held in mDate when one is given. showPick stores that date and routes by period code: day
 * and month go to a wheel time picker, week goes to an options list built by PickTimeWeekUtil. One
 * ITimePickListener serves both paths, receiving wheel picks through onTimeSelect and week picks
 * through onWeekOrSemesterSelect. The two bound fields are public, start at zero and must be set
 * before showPick.
 */
package net.fenrezo.android.ui.widget.pickerview.pickTime;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.ui.widget.pickerview.OptionsPickerView;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.android.ui.widget.pickerview.utils.PickTimeWeekUtil;

public class PickTimeHelper {
    /**
     * Epoch milliseconds bounding the selectable range; both are read each time a picker is
     * opened.
     */
    public long mStartTime;
    public long mEndTime;
    private final Context mContext;
    private final ITimePickListener listener;
    private Date mDate;

    public PickTimeHelper(Context context, ITimePickListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    private void showPickDay() {
        showTimePickView(TimePickerView.Type.YEAR_MONTH_DAY, listener);
    }

    private void showPickMonth() {
        showTimePickView(TimePickerView.Type.YEAR_MONTH, listener);
    }

    private void showPickWeek() {
        showWeekTimePickView(listener);
    }

    //==============================================================================分割线

    /**
     * 选择时间弹窗
     * @param timePickerType view的种类
     * @param onTimeSelectListener listener
     */
    private void showTimePickView(TimePickerView.Type timePickerType,
                                  TimePickerView.OnTimeSelectListener onTimeSelectListener) {
        // One Calendar is reused to read the start, then the end, then mDate; Calendar.MONTH is
        // zero-based, hence the plus one on every month.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mStartTime);
        int startYear = calendar.get(Calendar.YEAR);
        int startMonth = calendar.get(Calendar.MONTH) + 1;
        int startDay = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTimeInMillis(mEndTime);
        int endYear = calendar.get(Calendar.YEAR);
        int endMonth = calendar.get(Calendar.MONTH) + 1;
        int endDay = calendar.get(Calendar.DAY_OF_MONTH);

        TimePickerView pickerView = new TimePickerView(mContext, timePickerType);
        pickerView.setRange(startYear, endYear
                , startMonth, endMonth
                , startDay, endDay);
        // The wheels start on the end date, and the block below moves them to mDate when it is
        // set.
        pickerView.getWheelTime().setPicker(endYear, endMonth, endDay);
        pickerView.setCyclic(false);
        pickerView.setOnTimeSelectListener(onTimeSelectListener);

        if (mDate != null) {
            calendar.setTimeInMillis(mDate.getTime());
            pickerView.getWheelTime().setPicker(calendar.get(Calendar.YEAR)
                    , calendar.get(Calendar.MONTH) + 1
                    , calendar.get(Calendar.DAY_OF_MONTH));
        }
        pickerView.show();
    }

    @SuppressWarnings("unchecked")
    private void showWeekTimePickView(final ITimePickListener listener) {
        // An empty week list, for example when mStartTime is after mEndTime, makes this return
        // without showing any dialog.
        final ArrayList<PickTimeDTO> weekBeans = PickTimeWeekUtil
                .parseNatureWeek(mStartTime, mEndTime, PickTimeWeekUtil.FORMAT_STR_YYYYMMDD_DOT);
        if (CommonUtil.isEmpty(weekBeans)) {
            return;
        }
        OptionsPickerView pickerView = new OptionsPickerView(mContext);
        pickerView.setPicker(weekBeans);
        pickerView.setCyclic(false);
        // Preselects the first week whose start falls on the same day as mDate; week starts are
        // Mondays, so an mDate on any other weekday leaves the selection unchanged.
        for (int i = 0; i < weekBeans.size(); i++) {
            PickTimeDTO weekBean = weekBeans.get(i);
            if (mDate != null && DateTimeUtil.isSameDay(weekBean.startDateMs, mDate.getTime())) {
                pickerView.setSelectOptions(i);
                break;
            }
        }

        pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Only the first wheel index is used, and it indexes straight into weekBeans.
                PickTimeDTO weekBean = weekBeans.get(options1);
                listener.onWeekOrSemesterSelect(weekBean);
            }
        });
        pickerView.show();
    }

    //============================================================================分割线

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date mDate) {
        this.mDate = mDate;
    }

    public void showPick(int timeType, Date date) {
        setDate(date);
        // Codes other than day, week and month match no case and open nothing, though mDate has
        // still been updated.
        switch (timeType) {
            case PickTimeConstant.PERIOD_TYPE_DAY:
                showPickDay();
                break;
            case PickTimeConstant.PERIOD_TYPE_WEEK:
                showPickWeek();
                break;
            case PickTimeConstant.PERIOD_TYPE_MONTH:
                showPickMonth();
                break;
        }
    }

    /**
     * 时间选择弹窗点击回调Listener
     */
    public static abstract class ITimePickListener implements TimePickerView.OnTimeSelectListener {

        public abstract void onWeekOrSemesterSelect(PickTimeDTO pickTimeDTO);

        /**
         * Empty by default, so a subclass used only for week picks does not have to handle date
         * picks.
         */
        @Override
        public void onTimeSelect(Date date) {

        }
    }
}

/*
 * A date and time picker dialog: it inflates its layout into the BasePickerView content area,
 * builds a WheelTime on the timepicker view for the chosen type, and starts at the current time.
 * Range setters pass limits to WheelTime, then show the current time again within them. The submit
 * and cancel buttons are told apart by the tags set on them. Confirming parses the wheels' text
 * with WheelTime.dateFormat and passes the Date to the listener.
 */
package net.fenrezo.android.ui.widget.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import net.fenrezo.android.common.R;
import net.fenrezo.android.ui.widget.pickerview.view.BasePickerView;
import net.fenrezo.android.ui.widget.pickerview.utils.WheelViewTimeHelper;
import net.fenrezo.android.ui.widget.pickerview.view.WheelTime;

/**
 * A date/time picker: the wheels of WheelTime for the given type under a bar with cancel, title
 * and submit. Submit reports the picked time and closes the picker.
 */
public class TimePickerView extends BasePickerView implements View.OnClickListener {
    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH, YEAR_MONTH_DAY_AM_PM, YEAR_MONTH_DAY_AM_PM_ALL
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    /**
     * These tags on the two buttons let the single onClick handler tell them apart.
     */
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";

    private final WheelTime wheelTime;
    private final View topContainer;
    private final TextView tvTitle;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_time, contentContainer);
        topContainer = findViewById(R.id.rv_topbar);
        View btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setTag(TAG_SUBMIT);
        View btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        wheelTime = new WheelTime(findViewById(R.id.timepicker), type);
        // Shows the current time when the picker opens.
        setTime(null);
    }

    /**
     * Shows the given time, or now for null; the range set before clamps it.
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        // Calendar months count from 0, so 1 is added before the month reaches the wheels; hours
        // are in 24-hour form.
        wheelTime.setPicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    /**
     * Years from startYear to endYear; the last year ends at endMonth/endDay.
     */
    public void setRange(int startYear, int endYear, int endMonth, int endDay) {
        wheelTime.setStartYear(startYear);
        wheelTime.setEndYear(endYear);
        wheelTime.setEndMonth(endMonth);
        wheelTime.setEndDay(endDay);
        // After new limits, the wheels are set again to the current time, which the new range then
        // limits.
        setTime(null);
    }

    public void setRange(int startYear, int endYear, int startMonth, int endMonth, int startDay, int endDay) {
        wheelTime.setStartYear(startYear);
        wheelTime.setEndYear(endYear);
        wheelTime.setStartMonth(startMonth);
        wheelTime.setEndMonth(endMonth);
        wheelTime.setStartDay(startDay);
        wheelTime.setEndDay(endDay);
        setTime(null);
    }

    /** Whole years from startYear to endYear. */
    public void setRange(int startYear, int endYear) {
        // The whole-year range is January 1 to December 31 of each end year.
        setRange(startYear, endYear, 1, 12, 1, 31);
    }

    /** The widest range the wheels offer. */
    public void setMaxRange() {
        setRange(WheelViewTimeHelper.DEFAULT_START_YEAR, WheelViewTimeHelper.DEFAULT_END_YEAR);
    }

    public void setCyclic(boolean cyclic) {
        wheelTime.setCyclic(cyclic);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public WheelTime getWheelTime() {
        return wheelTime;
    }

    public View getTopContainer() {
        return topContainer;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    @Override
    public void onClick(View v) {
        // Only the cancel tag closes without reporting; any other click confirms and closes.
        if (TAG_CANCEL.equals(v.getTag())) {
            dismiss();
            return;
        }
        onConfirmClick(true);
    }

    /** Hands the wheels' time to the listener, as the confirm button does; dismisses when asked. */
    public void onConfirmClick(boolean dismiss) {
        if (timeSelectListener != null) {
            try {
                // The time text from the wheels is parsed back into a Date in WheelTime's format.
                timeSelectListener.onTimeSelect(WheelTime.dateFormat.parse(wheelTime.getTime()));
            } catch (ParseException e) {
                // If parsing fails, the listener is not called, but a requested dismiss still
                // happens below.
                e.printStackTrace();
            }
        }
        if (dismiss) {
            dismiss();
        }
    }
}

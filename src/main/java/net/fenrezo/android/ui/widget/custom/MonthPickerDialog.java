/*
 * A DatePickerDialog that picks only a year and a month. It hides the day column and titles itself
 * with the chosen year and month. The public constructor fixes the day to 1. On Lollipop and later
 * the day view is found by its system id; on older versions it is found by reflecting on two named
 * fields. The title is refreshed whenever the date changes.
 */
package net.fenrezo.android.ui.widget.custom;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;

import java.lang.reflect.Field;

/**
 * 选择年月的DatePickerDialog
 */

public class MonthPickerDialog extends DatePickerDialog {

    /**
     * Day 1 exists in every month, so any year and month pair is accepted.
     */
    public MonthPickerDialog(Context context, OnDateSetListener listener, int year, int month) {
        this(context, listener, year, month, 1);
    }

    private MonthPickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, AlertDialog.THEME_HOLO_LIGHT, listener, year, month, dayOfMonth);
        // month is zero-based as in DatePicker, so month 0 gives the title "1月".
        setTitle(year + "年" + (month + 1) + "月");
        initMonthPicker();
    }

    public void initMonthPicker() {
        final DatePicker datePicker = getDatePicker();
        datePicker.setCalendarViewShown(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // getIdentifier returns 0 when no such id exists, and in that case nothing is hidden.
            int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
            if (dayId != 0x0) {
                final View dayPicker = datePicker.findViewById(dayId);
                if (dayPicker != null) {
                    dayPicker.setVisibility(View.GONE);
                }
            }
        } else {
            // getDeclaredFields lists only the fields of the picker's runtime class. If neither
            // name matches, the day column stays visible.
            Field fields[] = datePicker.getClass().getDeclaredFields();
            for (final Field field : fields) {
                if (field.getName().equals("mDayPicker") || field.getName().equals("mDaySpinner")) {
                    field.setAccessible(true);
                    try {
                        Object dayPicker = field.get(datePicker);
                        ((View) dayPicker).setVisibility(View.GONE);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
        setTitle(year + "年" + (month + 1) + "月");
    }
}

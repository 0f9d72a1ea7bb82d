/*
 * Drives a year-month-day TimePickerView through show, submit and close, with a listener that
 * collects every submitted Date. The first pass submits a date inside the 2010–2020 year range and
 * expects it back unchanged. The second sets a date past the range, checks that the wheels' end
 * year is still 2020, and expects the submitted year to be clamped to it.
 */
package net.fenrezo.android.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.R;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // XLApplication is not in the build yet
public class TimePickerTest {

    /** A date picked on the wheels comes back on submit, clamped to the range; the picker closes. */
    @Test
    public void submitReportsPickedDateWithinRange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimePickerView picker = new TimePickerView(activity, TimePickerView.Type.YEAR_MONTH_DAY);
        picker.setRange(2010, 2020, 1, 12, 1, 31);
        List<Date> picked = new ArrayList<>();
        // Each submit appends one date, so picked.get(0) and picked.get(1) are the first and
        // second submits.
        picker.setOnTimeSelectListener(picked::add);
        Calendar calendar = Calendar.getInstance();
        calendar.set(2015, Calendar.MARCH, 9);
        picker.setTime(calendar.getTime());
        picker.show();
        assertTrue(picker.isShowing());

        picker.findViewById(R.id.btnSubmit).performClick();
        Calendar result = Calendar.getInstance();
        result.setTime(picked.get(0));
        // Calendar.MONTH is zero-based, so MARCH is 2 and the +1 gives the "3" in "2015-3-9".
        assertEquals("2015-3-9", result.get(Calendar.YEAR) + "-" + (result.get(Calendar.MONTH) + 1) + "-" + result.get(Calendar.DAY_OF_MONTH));
        assertFalse(picker.isShowing());

        // A year past the range shows the range's last year.
        calendar.set(2030, Calendar.MARCH, 9);
        picker.setTime(calendar.getTime());
        // A 2030 date does not widen the range; the end year stays at the setRange value.
        assertEquals(2020, picker.getWheelTime().getEndYear());
        picker.show();
        picker.findViewById(R.id.btnSubmit).performClick();
        result.setTime(picked.get(1));
        // The picker reports 2030 as the last year it allows.
        assertEquals(2020, result.get(Calendar.YEAR));
    }
}

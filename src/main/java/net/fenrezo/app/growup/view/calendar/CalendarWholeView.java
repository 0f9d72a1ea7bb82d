/*
 * Builds a calendar panel from the pop_calendar layout: an XLCalendarView between left and right
 * arrow images, above a date container whose background follows the day or night state. init
 * inflates the layout into this view, finds the children and gives both arrows a ripple
 * background. It routes arrow clicks to onClick, which asks the calendar to slide one way or the
 * other. The calendar also gets its start index, the work-date list and a listener whose callbacks
 * do nothing.
 */
package net.fenrezo.app.growup.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.util.GrowUpHelper;

public class CalendarWholeView extends LinearLayout implements View.OnClickListener {

    private ImageView mImageViewLeft;
    private ImageView mImageViewRight;
    private TextView mTvPopDate;
    private XLCalendarView mXLCalendarView;
    private LinearLayout mDateContainer;
    private int mCurrentIndex = 498;
    /**
     * Passed to the calendar in init; nothing here adds to it.
     */
    private ArrayList<CustomDate> mCustomDates = new ArrayList<>();

    public CalendarWholeView(Context context) {
        super(context);
        init();
    }

    public CalendarWholeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflates with this view as the root, so the layout's views become children of this
        // LinearLayout.
        CalendarWholeView.inflate(getContext(), R.layout.pop_calendar, this);
        mXLCalendarView = findViewById(R.id.calendar_select);
        mImageViewLeft = findViewById(R.id.iv_grownLeft);
        mImageViewRight = findViewById(R.id.iv_grownRight);
        mDateContainer = findViewById(R.id.ll_dateContainer);
        mTvPopDate = findViewById(R.id.tv_popDate);

        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray, mImageViewLeft, mImageViewRight);
        mXLCalendarView.setCurrentIndex(mCurrentIndex);
        mXLCalendarView.setWorkDates(mCustomDates);
        mImageViewLeft.setOnClickListener(this);
        mImageViewRight.setOnClickListener(this);
        mXLCalendarView.setOnCellClickListener(new CalendarCard.OnCellClickListener() {
            @Override
            public void clickDate(CustomDate date) {

            }

            @Override
            public void changeDate(CustomDate date) {

            }

            @Override
            public void changeMonth(CustomDate date, boolean isNext) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mImageViewRight) {
            mXLCalendarView.slideToRight();
        } else if (v == mImageViewLeft) {
            mXLCalendarView.slideToLeft();
        }
    }

    public void updateUI() {
        // Chooses the colour by GrowUpHelper.isDay() at call time, so it must be called again to
        // follow a later change.
        mDateContainer.setBackgroundColor(getResources().getColor(GrowUpHelper.isDay() ? R.color.color_38a1e5 : R.color.color_3b397b));
    }
}

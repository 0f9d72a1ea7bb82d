/*
 * A month calendar built from a ViewPager that reuses three CalendarCard pages: the pager position
 * modulo three picks the card, and each swipe tells that card to move one month forward or back.
 * The pager starts at position 498 so the user can swipe either way from there. On each page
 * selection the new position is compared with the stored one to set the slide direction, then the
 * card is updated and the direction reset. Cell and month callbacks from the cards are passed with
 * the same arguments to one optional outside listener.
 */
package net.fenrezo.xuelets.ui.widget.custom.calendar;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.fenrezo.app.growup.view.calendar.CalendarCard;
import net.fenrezo.app.growup.view.calendar.CalendarViewAdapter;
import net.fenrezo.app.growup.view.calendar.CustomDate;

import net.fenrezo.xuelets.R;

public class XLCalendarView extends LinearLayout implements CalendarCard.OnCellClickListener {
    enum SlideDirection {
        RIGHT, LEFT, NO_SLIDE
    }

    private ViewPager mViewPager;
    /**
     * Starts as the first pager position and then holds the last selected one; since 498 % 3 = 0,
     * the first card is shown at start.
     */
    private int mCurrentIndex = 498;
    private CalendarCard.OnCellClickListener mOnCellClickListener;
    private CalendarViewAdapter<CalendarCard> adapter;
    private SlideDirection mDirection = SlideDirection.NO_SLIDE;

    public XLCalendarView(Context context) {
        this(context, null);
    }

    public XLCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XLCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private CalendarCard getCurrentCalendarCard() {
        CalendarCard[] allItems = adapter.getAllItems();
        int length = allItems != null ? allItems.length : 0;
        // Maps the pager position onto the three cards, so position 499 gives card 1; returns null
        // while the adapter has no items.
        return length > 0 ? allItems[mViewPager.getCurrentItem() % length] : null;
    }

    private void init() {
        View.inflate(getContext(), R.layout.custom_calendar_view, this);
        mViewPager = (ViewPager) findViewById(R.id.vp_calendar);

        // The pager height is six sevenths of the screen width, so a 1080 px wide screen gives 925
        // px after truncation.
        float height = getResources().getDisplayMetrics().widthPixels * 6f / 7;
        mViewPager.getLayoutParams().height = (int) height;

        //init pager
        CalendarCard[] views = new CalendarCard[3];
        for (int i = 0; i < 3; i++) {
            views[i] = new CalendarCard(getContext(), this);
        }
        adapter = new CalendarViewAdapter<>(views);
        setViewPager();
    }

    private void measureDirection(int position) {
        // An equal position leaves the direction as it was, which is NO_SLIDE after each update,
        // so selecting the same page again does not shift a month.
        if (position > mCurrentIndex) {
            mDirection = SlideDirection.RIGHT;

        } else if (position < mCurrentIndex) {
            mDirection = SlideDirection.LEFT;
        }
        mCurrentIndex = position;
    }

    private void setViewPager() {
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(mCurrentIndex);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                measureDirection(position);
                updateCalendarView(position);
            }

        });
    }


    // 按滑动方向切换选中卡片的月份
    private void updateCalendarView(int position) {
        CalendarCard[] allItems = adapter.getAllItems();
        if (mDirection == SlideDirection.RIGHT) {
            allItems[position % allItems.length].rightSlide();

        } else if (mDirection == SlideDirection.LEFT) {
            allItems[position % allItems.length].leftSlide();
        }
        // Reset so that a later selection without a position change cannot apply the previous
        // slide again.
        mDirection = SlideDirection.NO_SLIDE;
    }


    @Override
    public void changeDate(CustomDate date) {
        if (mOnCellClickListener != null) {
            mOnCellClickListener.changeDate(date);
        }
    }

    @Override
    public void changeMonth(CustomDate date, boolean isNext) {
        if (mOnCellClickListener != null) {
            mOnCellClickListener.changeMonth(date, isNext);
        }
    }


    @Override
    public void clickDate(CustomDate date) {
        if (mOnCellClickListener != null) {
            mOnCellClickListener.clickDate(date);
        }
    }

    public void nextMoth() {
        if (mViewPager != null) {
            // setCurrentItem fires onPageSelected when the item changes, so this month change goes
            // through the same direction and slide path as a swipe.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        }
    }

    public void preMonth() {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        }
    }




    public void setOnCellClickListener(CalendarCard.OnCellClickListener listener) {
        this.mOnCellClickListener = listener;
    }

    public void setShowDate(CustomDate date) {
        CalendarCard calendarCard = getCurrentCalendarCard();
        if (calendarCard != null) {
            // Hands the card a new CustomDate built from the year, month and day, so the card does
            // not hold the caller's object.
            calendarCard.setShowData(new CustomDate(date.getYear(), date.getMonth(), date.getDay()));
        }
    }

    public void setWorkDates(ArrayList<CustomDate> workDates) {
        CalendarCard calendarCard = getCurrentCalendarCard();
        if (calendarCard != null) {
            // Only the card now shown gets the work dates; the other two cards keep what they had.
            calendarCard.setWorkDates(workDates);
        }
    }

    public void updateWorkDates() {
        CalendarCard calendarCard = getCurrentCalendarCard();
        if (calendarCard != null) {
            calendarCard.update();
        }
    }
}

/*
 * Shows a month calendar as a ViewPager that reuses only three CalendarCard views, picking the
 * card for a pager position as that position modulo three. The pager starts at index 498. Each
 * page change records whether the new position is above or below the previous index, then tells
 * the card at that position to slide right or left. Cell clicks and date or month changes raised
 * by the cards come back through this view and are forwarded to an optional outside listener. The
 * public setters and updaters act only on the card behind the current page.
 */
package net.fenrezo.app.growup.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import net.fenrezo.app.growup.R;

/**
 * 描述：日历
 */
public class XLCalendarView extends LinearLayout implements CalendarCard.OnCellClickListener {
    /**
     * Which way the last page change went; NO_SLIDE means no slide is pending.
     */
    enum SlideDirection {
        RIGHT, LEFT, NO_SLIDE
    }


    private CalendarViewAdapter<CalendarCard> adapter;

    private CalendarCard.OnCellClickListener mOnCellClickListener;
    private ViewPager mViewPager;
    /**
     * Last selected pager position; starting at 498 leaves up to 498 positions to page back
     * through, since pager positions cannot go below zero.
     */
    private int mCurrentIndex = 498;

    /**
     * Set by measureDirection and reset to NO_SLIDE by updateCalendarView after each page
     * selection.
     */
    private SlideDirection mDirection = SlideDirection.NO_SLIDE;


    public XLCalendarView(Context context) {
        this(context, null);
    }

    public XLCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XLCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Maps the pager's current item onto one of the reused cards, for example item 499 gives card
     * 499 % 3 = 1; returns null when the adapter holds no cards.
     */
    private CalendarCard getCurrentCalendarCard() {
        CalendarCard[] allItems = adapter.getAllItems();
        if (allItems != null && allItems.length > 0) {
            return allItems[mViewPager.getCurrentItem() % allItems.length];
        }
        return null;
    }

    private void init() {
        View.inflate(getContext(), R.layout.custom_calendar_view, this);


        mViewPager = (ViewPager) findViewById(R.id.viewpager_calendar);
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        // Sizes the pager to five sevenths of the screen width, e.g. 1080 px wide gives (1080 * 5)
        // / 7 = 771 px high.
        mViewPager.getLayoutParams().height = (int) ((widthPixels * 5.0f) / 7.0f);

        // Only three cards are built; the adapter reuses them for every position.
        CalendarCard[] views = new CalendarCard[3];
        for (int i = 0; i < 3; i++) {
            // Each card reports clicks and date changes back to this view, which relays them to
            // mOnCellClickListener.
            views[i] = new CalendarCard(getContext(), this);
        }
        adapter = new CalendarViewAdapter<>(views);
        setViewPager();
    }

    /**
     * A higher position means RIGHT, a lower one LEFT, and an equal position leaves mDirection as
     * it was; the index is stored afterwards so the next call compares against this position.
     */
    private void measureDirection(int position) {
        if (position > mCurrentIndex) {
            mDirection = SlideDirection.RIGHT;

        } else if (position < mCurrentIndex) {
            mDirection = SlideDirection.LEFT;
        }
        mCurrentIndex = position;
    }

    private void setViewPager() {
        mViewPager.setAdapter(adapter);
        // The start item is set before the listener is attached, so the initial jump to 498
        // neither runs measureDirection nor slides a card.
        mViewPager.setCurrentItem(mCurrentIndex);
        // 设置viewpager的滑动监听，初始值是498,让月视图能够跳转
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                measureDirection(position);
                // Direction must be measured first, because updateCalendarView reads it and then
                // clears it.
                updateCalendarView(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 跳转下一月
     */
    public void nextMoth() {
        if (mViewPager != null) {
            // Steps from the pager's own current item; when the page changes, the listener then
            // updates mCurrentIndex and slides the card.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        }
    }

    /**
     * 跳转上一月
     */
    public void preMonth() {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        }
    }

    /**
     * Slides the card now shown at position, e.g. position 497 uses card 497 % 3 = 2; with
     * NO_SLIDE nothing moves, and the direction is cleared either way.
     */
    private void updateCalendarView(int position) {
        CalendarCard[] allItems = adapter.getAllItems();
        if (mDirection == SlideDirection.RIGHT) {
            allItems[position % allItems.length].rightSlide();
        } else if (mDirection == SlideDirection.LEFT) {
            allItems[position % allItems.length].leftSlide();
        }
        mDirection = SlideDirection.NO_SLIDE;
    }


    // 跳转上一个月
    public void slideToLeft() {
        // Unlike preMonth, this steps from mCurrentIndex rather than from the pager's current
        // item.
        mViewPager.setCurrentItem(mCurrentIndex - 1);
    }

    // 跳转下一个月
    public void slideToRight() {
        mViewPager.setCurrentItem(mCurrentIndex + 1);
    }

    @Override
    public void clickDate(CustomDate date) {
        // Relays only when an outside listener has been set; otherwise the event is dropped.
        if (mOnCellClickListener != null) {
            mOnCellClickListener.clickDate(date);
        }

    }


    @Override
    public void changeDate(CustomDate date) {
        if (mOnCellClickListener != null) {
            mOnCellClickListener.changeDate(date);
        }
    }

    @Override
    public void changeMonth(CustomDate date, boolean isMonthChanged) {
        if (mOnCellClickListener != null) {
            mOnCellClickListener.changeMonth(date, isMonthChanged);
        }
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        if (mViewPager != null) {
            this.mViewPager.setCurrentItem(currentIndex);
            // If the page actually changed, the listener has already compared against the old
            // index inside setCurrentItem; this line then stores the index again.
            mCurrentIndex = currentIndex;
        }
    }

    public void setOnCellClickListener(CalendarCard.OnCellClickListener mOnCellClickListener) {
        this.mOnCellClickListener = mOnCellClickListener;
    }

    public void clearSelectDate() {
        CalendarCard currentCalendarCard = getCurrentCalendarCard();
        if (currentCalendarCard != null) {
            currentCalendarCard.clearSelectDate();
        }
    }


    public void setShowDate(CustomDate date) {
        CalendarCard currentCalendarCard = getCurrentCalendarCard();
        if (currentCalendarCard != null) {
            // Passes a new CustomDate built from the year, month and day rather than the caller's
            // instance; a null date throws here whenever a current card exists.
            currentCalendarCard.setShowData(new CustomDate(date.getYear(), date.getMonth(), date.getDay()));
        }
    }

    public void setWorkDates(ArrayList<CustomDate> workDates) {
        CalendarCard currentCalendarCard = getCurrentCalendarCard();
        if (currentCalendarCard != null) {
            // Only the card behind the current page receives the dates; the other two cards are
            // left untouched.
            currentCalendarCard.setWorkDates(workDates);
        }
    }

    public void updateWorkDates() {
        CalendarCard currentCalendarCard = getCurrentCalendarCard();
        if (currentCalendarCard != null) {
            // Refreshes only the current card, not the two off-screen ones.
            currentCalendarCard.update();
        }
    }
}

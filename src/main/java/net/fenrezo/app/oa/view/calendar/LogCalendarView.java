/*
 * A swipeable month calendar built on a ViewPager of recycled cards. It keeps the shown month and
 * the selected date, and reports changes to either one to a single OnLogCalendarListener. On every
 * page change, onCurItemChanged reads the shown month from the current card and loads the months
 * before and after into the neighbouring cards, so a swipe either way lands on an adjacent month.
 * Year jumps first load the target into a neighbour card, then move one page. The view is handed
 * to CalendarViewAdapter as its CalendarCard.IListener, which is how the selected date is read and
 * set.
 */
package net.fenrezo.app.oa.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import net.fenrezo.app.oa.R;

public class LogCalendarView extends FrameLayout implements CalendarCard.IListener {
    /**
     * The month on display; it is replaced by the current card's date on every page change.
     */
    @NonNull
    private CustomDate mShowDate = new CustomDate();

    @Nullable
    private CustomDate mSelectDate;

    private OnLogCalendarListener mOnLogCalendarListener;

    private CalendarViewAdapter adapter;
    private ViewPager mViewPager;

    public LogCalendarView(Context context) {
        this(context, null);
    }

    public LogCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.oa_custom_calendar_view, this);


        mViewPager = (ViewPager) findViewById(R.id.viewpager_calendar);
        adapter = new CalendarViewAdapter(mViewPager, this);
        mViewPager.setAdapter(adapter);
        // Starting in the middle of the adapter's range lets the user page both backward and
        // forward.
        mViewPager.setCurrentItem(adapter.getCount() >> 1);
        // The page listener is not attached yet, so this explicit call is what fills the neighbour
        // cards and reports the first show date.
        setShowDate(mShowDate);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onCurItemChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    private void onCurItemChanged() {
        mShowDate = adapter.getCurCardView().getShowDate();

        adapter.getPreCardView().setShowData(new CustomDate(mShowDate).downMonth());
        adapter.getNextCardView().setShowData(new CustomDate(mShowDate).addMonth());

        if (mOnLogCalendarListener != null) {
            mOnLogCalendarListener.onShowDateChanged(mShowDate);
        }
    }

    public void clearSelectDate() {
        setSelectDate(null);
    }

    @Override
    @Nullable
    public CustomDate getSelectDate() {
        return mSelectDate;
    }

    @NonNull
    public CustomDate getShowDate() {
        return mShowDate;
    }

    public void nextMonth() {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
    }

    public void nextYear() {
        // Loads the year-shifted date into the next card before moving, so the page change lands
        // on it and onCurItemChanged refreshes the neighbours from there.
        adapter.getNextCardView().setShowData(mShowDate.upYear());
        nextMonth();
    }

    public void preMonth() {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
    }

    public void preYear() {
        adapter.getPreCardView().setShowData(mShowDate.downYear());
        preMonth();
    }

    public void setMode(Mode mode) {
        for (CalendarCard card : adapter.getViews()) {
            card.setMode(mode);
        }
    }

    public void setOnLogCalendarListener(OnLogCalendarListener onLogCalendarListener) {
        mOnLogCalendarListener = onLogCalendarListener;
    }

    @Override
    public void setSelectDate(@Nullable CustomDate date) {
        mSelectDate = date;


        // Every card is invalidated so that each one redraws against the new selection.
        for (CalendarCard card : adapter.getViews()) {
            card.invalidate();
        }

        if (mOnLogCalendarListener != null) {
            mOnLogCalendarListener.onSelectDateChanged(mSelectDate);
        }
    }

    public void setShowDate(@NonNull CustomDate date) {
        adapter.getCurCardView().setShowData(date);
        onCurItemChanged();
    }

    public enum Mode {
        MONTH, MONTH_WEEK
    }

    public interface OnLogCalendarListener {
        void onSelectDateChanged(@Nullable CustomDate date);

        void onShowDateChanged(@NonNull CustomDate date);
    }
}

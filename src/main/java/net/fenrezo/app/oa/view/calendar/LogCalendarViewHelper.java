/*
 * Builds a drop-down popup for picking a date with LogCalendarView in either of its modes, or a
 * month with a year pager of MonthCard grids, and forwards picks to a caller's OnDateChanged. The
 * private constructor inflates one layout that holds both pickers and wires the navigation
 * buttons. In month mode it also hides the day calendar and builds a MonthViewHelper. The static
 * show methods configure the helper, then install the caller's callback only in the popup's
 * onLoad, wrapped so that a selection dismisses the popup before it is forwarded. Settings applied
 * before that point reach no callback, because mOnDateChanged is still null.
 */
package net.fenrezo.app.oa.view.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;
import java.util.Date;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.app.oa.R;

public class LogCalendarViewHelper implements View.OnClickListener, LogCalendarView.OnLogCalendarListener {
    private final View mRootView;
    private final LogCalendarView mCalendarView;
    private final TextView mTvCalendarShow;
    private TextView mTvMonthSelectShow;
    private ViewPager mMonthViewPager;

    private MonthViewHelper mMonthViewHelper;

    private OnDateChanged mOnDateChanged;

    private LogCalendarViewHelper(Context context, boolean asMonth) {
        // Inflated without a parent; the popup builder later receives it as its layout.
        mRootView = LayoutInflater.from(context).inflate(R.layout.oa_layout_log_calendarview, null);
        mCalendarView = (LogCalendarView) mRootView.findViewById(R.id.logcalendarview);
        mTvCalendarShow = (TextView) mRootView.findViewById(R.id.tv_log_calendarshow);
        View preMonthView = mRootView.findViewById(R.id.tv_pre_month);
        View preYearView = mRootView.findViewById(R.id.tv_pre_year);
        View nextMonthView = mRootView.findViewById(R.id.tv_next_month);
        View nextYearView = mRootView.findViewById(R.id.tv_next_year);

        preMonthView.setOnClickListener(this);
        preYearView.setOnClickListener(this);
        nextMonthView.setOnClickListener(this);
        nextYearView.setOnClickListener(this);
        UIUtils.trySetRippleBg(preMonthView, preYearView, nextMonthView, nextYearView);

        // Registered before the first setShowDate so that call fills the title text; no caller is
        // notified yet, since mOnDateChanged is null.
        mCalendarView.setOnLogCalendarListener(this);
        mCalendarView.setShowDate(new CustomDate());

        // Month mode swaps the visible container. The pager and year label must be found before
        // MonthViewHelper is built, because its constructor uses both.
        if (asMonth) {
            mRootView.findViewById(R.id.ll_oaLog_monthViewContainer).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.ll_oaLog_calendarViewContainer).setVisibility(View.GONE);

            View monthPreYearView = mRootView.findViewById(R.id.tv_month_preYear);
            View monthNextYearView = mRootView.findViewById(R.id.tv_month_nextYear);
            mTvMonthSelectShow = (TextView) mRootView.findViewById(R.id.tv_log_yearCalendarShow);
            mMonthViewPager = (ViewPager) mRootView.findViewById(R.id.vp_oaLog_monthView);
            monthPreYearView.setOnClickListener(this);
            monthNextYearView.setOnClickListener(this);
            UIUtils.trySetRippleBg(monthNextYearView, monthPreYearView);

            mMonthViewHelper = new MonthViewHelper();
            mMonthViewHelper.setShowDate(new CustomDate());
        }
    }

    private void notifySelectDateChanged(@Nullable CustomDate date) {
        if (mOnDateChanged != null) {
            mOnDateChanged.onSelectDateChanged(date, mCalendarView);
        }
    }

    private void notifyShowDateChanged(@NonNull CustomDate date) {
        if (mOnDateChanged != null) {
            mOnDateChanged.onShowDateChanged(date);
        }
    }

    /**
     * Shows the day calendar as a drop-down under anchorView. Mode, selection and show date are
     * applied before the popup loads, so none of them reaches onDateChanged; a null selectDate or
     * showDate leaves the view's own default. Once the popup has loaded, a selection dismisses it
     * and is then forwarded, while show-date changes are forwarded without dismissing.
     */
    public static void showAlert(@NonNull View anchorView,
                                 @Nullable final OnDateChanged onDateChanged,
                                 @Nullable final Date selectDate,
                                 @Nullable final CustomDate showDate,
                                 @NonNull final LogCalendarView.Mode mode) {
        final LogCalendarViewHelper helper = new LogCalendarViewHelper(anchorView.getContext(), false);

        helper.mCalendarView.setMode(mode);
        if (selectDate != null) {
            helper.mCalendarView.setSelectDate(new CustomDate(selectDate));
        }
        if (showDate != null) {
            helper.mCalendarView.setShowDate(new CustomDate(showDate));
        }

        new XLPopup.Builder(anchorView.getContext(), anchorView)
                .setLayout(helper.mRootView)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View anchor, final PopupWindow popupWindow) {
                        // Installed only once the popup exists, so the wrapper can reach the
                        // window it must dismiss.
                        helper.setOnDateChanged(new OnDateChangedWrap(onDateChanged) {
                            @Override
                            public void onSelectDateChanged(@Nullable CustomDate date, @NonNull LogCalendarView view) {
                                popupWindow.dismiss();
                                super.onSelectDateChanged(date, view);
                            }
                        });

                    }
                }).build().showAsDropDown();
    }

    public static void showDayLogCalendar(@NonNull View anchorView,
                                          @Nullable final OnDateChanged onDateChanged,
                                          @Nullable final Date selectDate,
                                          @Nullable final CustomDate showDate) {
        showAlert(anchorView, onDateChanged, selectDate, showDate, LogCalendarView.Mode.MONTH);
    }

    public static void showMonthLogCalendar(@NonNull View anchorView,
                                            @Nullable final OnDateChanged onDateChanged,
                                            @Nullable final Date selectDate,
                                            @Nullable final CustomDate showDate) {
        // Delegates with no minimum or maximum, so every month stays selectable.
        showMonthLogCalendar(anchorView, onDateChanged, selectDate, showDate, null, null);
    }

    public static void showWeekLogCalendar(@NonNull View anchorView,
                                           @Nullable final OnDateChanged onDateChanged,
                                           @Nullable final Date selectDate,
                                           @Nullable final CustomDate showDate) {
        showAlert(anchorView, onDateChanged, selectDate, showDate, LogCalendarView.Mode.MONTH_WEEK);
    }

    @Override
    public void onClick(View v) {
        // The two month-year ids only get this listener in month mode, where mMonthViewHelper has
        // been built.
        int id = v.getId();
        if (id == R.id.tv_pre_month) {
            mCalendarView.preMonth();
        } else if (id == R.id.tv_pre_year) {
            mCalendarView.preYear();
        } else if (id == R.id.tv_next_month) {
            mCalendarView.nextMonth();
        } else if (id == R.id.tv_next_year) {
            mCalendarView.nextYear();
        } else if (id == R.id.tv_month_preYear) {
            mMonthViewHelper.preYear();
        } else if (id == R.id.tv_month_nextYear) {
            mMonthViewHelper.nextYear();
        }
    }

    @Override
    public void onSelectDateChanged(@Nullable CustomDate date) {
        notifySelectDateChanged(date);
    }

    @Override
    public void onShowDateChanged(@NonNull CustomDate date) {
        // date.month is 1-based, hence the index shift: month 5 uses element 4 of the array.
        mTvCalendarShow.setText(String.format("%s %s月", date.year, DateTimeUtil.MONTH_IN_CHINA[date.month - 1]));
        notifyShowDateChanged(date);
    }

    public LogCalendarViewHelper setOnDateChanged(OnDateChanged onDateChanged) {
        mOnDateChanged = onDateChanged;

        return this;
    }

    /**
     * Shows the month picker. Optional bounds are reduced to a month before they are stored, using
     * the same Calendar steps MonthCard applies to each cell, so whole months are compared rather
     * than exact instants.
     */
    public static void showMonthLogCalendar(@NonNull View anchorView,
                                            @Nullable final OnDateChanged onDateChanged,
                                            @Nullable final Date selectDate,
                                            @Nullable final CustomDate showDate,
                                            @Nullable final Date minimumDate,
                                            @Nullable final Date maximumDate) {
        final LogCalendarViewHelper helper = new LogCalendarViewHelper(anchorView.getContext(), true);

        if (selectDate != null) {
            helper.mMonthViewHelper.setSelectDate(new CustomDate(selectDate));
        }
        if (showDate != null) {
            helper.mMonthViewHelper.setShowDate(new CustomDate(showDate));
        }
        if (minimumDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(minimumDate);

            int yearOfDate = calendar.get(Calendar.YEAR);
            int monthOfDate = calendar.get(Calendar.MONTH);

            calendar.clear();
            // Day 0 on the default lenient Calendar rolls back to midnight on the last day of the
            // previous month. For a minimumDate in May 2024 this gives 30 April 2024, the same
            // value MonthCard computes for May, so May stays enabled, while April, which gives 31
            // March, is disabled.
            calendar.set(yearOfDate, monthOfDate, 0);

            helper.mMonthViewHelper.minimumDate = calendar.getTimeInMillis();
        }
        if (maximumDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(maximumDate);

            int yearOfDate = calendar.get(Calendar.YEAR);
            int monthOfDate = calendar.get(Calendar.MONTH);

            calendar.clear();
            // Same reduction as the minimum; a month whose value is greater, such as June against
            // a May maximum, is disabled.
            calendar.set(yearOfDate, monthOfDate, 0);

            helper.mMonthViewHelper.maximumDate = calendar.getTimeInMillis();
        }

        new XLPopup.Builder(anchorView.getContext(), anchorView)
                .setLayout(helper.mRootView)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View anchor, final PopupWindow popupWindow) {
                        helper.setOnDateChanged(new OnDateChangedWrap(onDateChanged) {
                            @Override
                            public void onSelectDateChanged(@Nullable CustomDate date, @NonNull LogCalendarView view) {
                                popupWindow.dismiss();
                                super.onSelectDateChanged(date, view);
                            }
                        });
                    }
                }).build().showAsDropDown();
    }


    /**
     * Forwards both callbacks to a delegate that may be null, so the popup can subclass it to add
     * dismissal while the caller's callback stays optional.
     */
    public static class OnDateChangedWrap extends OnDateChanged {
        OnDateChanged mOnDateChanged;

        OnDateChangedWrap(OnDateChanged onDateChanged) {
            mOnDateChanged = onDateChanged;
        }

        @Override
        public void onSelectDateChanged(@Nullable CustomDate date, @NonNull LogCalendarView view) {
            if (mOnDateChanged != null) {
                mOnDateChanged.onSelectDateChanged(date, view);
            }
        }

        @Override
        public void onShowDateChanged(@NonNull CustomDate date) {
            if (mOnDateChanged != null) {
                mOnDateChanged.onShowDateChanged(date);
            }
        }
    }

    /**
     * Both methods default to doing nothing, so a caller overrides only the events it needs.
     */
    public abstract static class OnDateChanged {
        public void onSelectDateChanged(@Nullable CustomDate date, @NonNull LogCalendarView view) {

        }

        public void onShowDateChanged(@NonNull CustomDate date) {

        }
    }

    /**
     * Drives the month-mode year pager. Each page is a MonthCard for one year, the neighbouring
     * pages hold the years before and after, and this helper serves the selection and bounds that
     * every card reads through MonthCard.Listener. As an inner class it uses the outer helper's
     * pager, year label and notify methods.
     */
    private class MonthViewHelper implements MonthCard.Listener {
        @Nullable
        private CustomDate mSelectDate;

        @NonNull
        private CustomDate mShowDate = new CustomDate();

        MonthViewAdapter mAdapter;

        /**
         * Bounds are epoch milliseconds; -1 means no bound, and MonthCard ignores any value of
         * zero or below.
         */
        long minimumDate = -1;
        long maximumDate = -1;

        MonthViewHelper() {
            mAdapter = new MonthViewAdapter(mMonthViewPager, this);
            mMonthViewPager.setAdapter(mAdapter);
            // Starting in the middle of the count lets the pager move both ways. The page listener
            // is added afterwards, so the setShowDate below fills the neighbours and the label
            // itself.
            mMonthViewPager.setCurrentItem(mAdapter.getCount() >> 1);
            setShowDate(mShowDate);

            mMonthViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    onCurItemChanged();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        private void onCurItemChanged() {
            // The current card owns the shown year; the neighbours are refilled with the years on
            // each side, so a swipe either way lands on an adjacent year.
            mShowDate = mAdapter.getCurCardView().getShowDate();

            mAdapter.getPreCardView().setShowDate(new CustomDate(mShowDate).downYear());
            mAdapter.getNextCardView().setShowDate(new CustomDate(mShowDate).upYear());

            mTvMonthSelectShow.setText(mShowDate.year + "年");

            notifyShowDateChanged(mShowDate);
        }

        @Override
        public long getMaximumDate() {
            return maximumDate;
        }

        @Override
        public long getMinimumDate() {
            return minimumDate;
        }

        @Override
        @Nullable
        public CustomDate getSelectDate() {
            return mSelectDate;
        }

        public void nextYear() {
            // Preloads the next card with the following year before moving one page, so
            // onPageSelected picks up that year as the new show date.
            mAdapter.getNextCardView().setShowDate(mShowDate.upYear());
            mMonthViewPager.setCurrentItem(mMonthViewPager.getCurrentItem() + 1);
        }

        public void preYear() {
            mAdapter.getPreCardView().setShowDate(mShowDate.downYear());
            mMonthViewPager.setCurrentItem(mMonthViewPager.getCurrentItem() - 1);
        }

        @Override
        public void setSelectDate(@Nullable CustomDate date) {
            mSelectDate = date;

            // The selection is forwarded with the day calendar view as the view argument, although
            // that view is hidden in month mode.
            notifySelectDateChanged(date);
        }


        public void setShowDate(@NonNull CustomDate date) {
            mAdapter.getCurCardView().setShowDate(date);
            onCurItemChanged();
        }
    }
}

/*
 * Feeds a ViewPager with three CalendarCard views reused in turn: page position modulo 3 picks the
 * card, so three consecutive non-negative positions map to three different cards. The count is
 * Integer.MAX_VALUE so the pager can keep paging. The current, next and previous card getters work
 * from the pager's current item, and all cards share one IListener, so each reads the same
 * selection.
 */
package net.fenrezo.app.oa.view.calendar;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class CalendarViewAdapter extends PagerAdapter {

    private static final int LEN_ITEM = 3; // 相邻的上,中,下月份

    private static final int MAX_COUNT = Integer.MAX_VALUE;

    private final CalendarCard[] views;
    private final ViewPager mViewPager;

    CalendarViewAdapter(@NonNull ViewPager viewPager, CalendarCard.IListener listener) {
        mViewPager = viewPager;
        views = new CalendarCard[LEN_ITEM];
        // 初始化item
        for (int i = 0; i < LEN_ITEM; i++) {
            views[i] = new CalendarCard(mViewPager.getContext(), listener);
        }
    }

    private CalendarCard getView(int position) {
        // Example: positions 4, 5 and 6 map to cards 1, 2 and 0.
        return views[position % views.length];
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(container);
    }

    @NonNull
    public CalendarCard getCurCardView() {
        return getView(mViewPager.getCurrentItem());
    }

    @NonNull
    public CalendarCard getNextCardView() {
        return getView(mViewPager.getCurrentItem() + 1);
    }

    @NonNull
    public CalendarCard getPreCardView() {
        return getView(mViewPager.getCurrentItem() - 1);
    }

    /**
     * 当前显示的月视图以及相邻月视图.
     */
    @NonNull
    public CalendarCard[] getViews() {
        return views;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // 每次滑动的时候,替换成2边其中一个View
        CalendarCard calendarCard = getView(position);
        // A view can have only one parent. A reused card that is still attached is detached
        // before being added again.
        if (calendarCard.getParent() == container) {
            container.removeView(calendarCard);
        }
        // Inserted at index 0 of the container.
        container.addView(calendarCard, 0);
        return calendarCard;
    }

    @Override
    public int getCount() {
        return MAX_COUNT;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the card itself, so an identity check is enough.
        return view == object;
    }
}

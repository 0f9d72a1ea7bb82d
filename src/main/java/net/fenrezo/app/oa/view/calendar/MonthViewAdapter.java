/*
 * Supplies a ViewPager with a practically endless run of pages backed by only three MonthCard
 * instances, reused by position modulo three. The current, next and previous cards are found from
 * the pager's current item, which lets a caller refill the neighbours before a page change.
 */
package net.fenrezo.app.oa.view.calendar;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class MonthViewAdapter extends PagerAdapter {
    private static final int MAX_COUNT = Integer.MAX_VALUE;

    private static final int LEN_ITEM = 3;

    private final ViewPager mViewPager;
    private final MonthCard[] views;

    MonthViewAdapter(@NonNull ViewPager viewPager, MonthCard.Listener listener) {
        mViewPager = viewPager;

        // All three cards share the one listener, so they read the same selection and bounds.
        views = new MonthCard[LEN_ITEM];
        for (int i = 0; i < views.length; i++) {
            views[i] = new MonthCard(viewPager.getContext());
            views[i].setListener(listener);
        }
    }

    private MonthCard getView(int position) {
        // With the pager started at Integer.MAX_VALUE >> 1, which is 1073741823 and divisible by
        // three, the current card is views[0], the next is views[1] and the previous is views[2].
        return views[position % views.length];
    }

    @Override
    public int getCount() {
        return MAX_COUNT;
    }

    @Override
    public boolean isViewFromObject(@NonNull View o, @NonNull Object object) {
        return o == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(container);
    }

    @NonNull
    public MonthCard getCurCardView() {
        return getView(mViewPager.getCurrentItem());
    }

    @NonNull
    public MonthCard getNextCardView() {
        return getView(mViewPager.getCurrentItem() + 1);
    }

    @NonNull
    public MonthCard getPreCardView() {
        return getView(mViewPager.getCurrentItem() - 1);
    }

    @NonNull
    public MonthCard[] getViews() {
        return views;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        MonthCard view = getView(position);

        // A reused card that is still attached is detached before being added again,
        // because addView rejects a child that still has a parent.
        if (view.getParent() == container) {
            container.removeView(view);
        }

        container.addView(view, 0);
        return view;
    }
}

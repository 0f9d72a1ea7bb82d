/*
 * Pages a fixed array of views in a ViewPager, reporting Integer.MAX_VALUE pages so the user can
 * swipe almost endlessly. Each position maps to views[position % views.length]; for example, with
 * 3 views, position 7 shows views[1]. Views are reused rather than created, so the same few
 * instances cycle through the pager.
 */
package net.fenrezo.xuelets.view.calendar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class CalendarViewAdapter<V extends View> extends PagerAdapter {
    public static final String TAG = "CalendarViewAdapter";
    private V[] views;

    public CalendarViewAdapter(V[] views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) container);
    }

    public V[] getAllItems() {
        return views;
    }

    @Override
    public int getCount() {
        // Effectively unbounded count; the real views are reached through the modulo in
        // instantiateItem.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // When every array view is already attached, the one about to be reused is detached first,
        // because a View cannot be added while it still has a parent.
        if (((ViewPager) container).getChildCount() == views.length) {
            ((ViewPager) container).removeView(views[position % views.length]);
        }
        ((ViewPager) container).addView(views[position % views.length], 0);
        return views[position % views.length];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are identified by identity, since instantiateItem returns the array view itself.
        return view == (View) object;
    }
}

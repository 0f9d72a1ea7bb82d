/*
 * Pages through a small fixed array of views in a ViewPager that never runs out: the count is
 * Integer.MAX_VALUE and each position maps to views[position % views.length], so the pages reuse
 * the same views in turn.
 */
package net.fenrezo.app.growup.view.calendar;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

// 日历控件的适配器
public class CalendarViewAdapter<V extends View> extends PagerAdapter {
    public static final String TAG = "CalendarViewAdapter";
    private V[] views;

    public CalendarViewAdapter(V[] views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(container);
    }

    public V[] getAllItems() {
        return views;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A View can have only one parent, so a reused view still attached here is removed before
        // it is added again; with 3 views, position 498 maps to views[0].
        if (views[position % views.length].getParent() == container) {
            // 将要复用的View仍在容器中时，先移除
            container.removeView(views[position % views.length]);
        }
        container.addView(views[(position % views.length)], 0);
        return views[position % views.length];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

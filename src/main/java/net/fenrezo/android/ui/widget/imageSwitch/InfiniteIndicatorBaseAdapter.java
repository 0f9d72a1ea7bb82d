package net.fenrezo.android.ui.widget.imageSwitch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter of an infinite indicator: while looping it reports a very large count and maps
 * each page to position % getRealCount(). Pages that leave the pager are kept and handed back to
 * getView as convertView.
 */
public abstract class InfiniteIndicatorBaseAdapter extends PagerAdapter {
    private static final int LOOP_COUNT = 10000;
    protected final Context mContext;
    protected boolean isLoop = true;
    private final List<View> mRecycledViews = new ArrayList<>();

    public InfiniteIndicatorBaseAdapter(Context context) {
        mContext = context;
    }

    public abstract int getRealCount();

    public abstract View getView(int position, View convertView, ViewGroup container);

    public boolean isLoop() {
        return isLoop;
    }

    public void setLoop(boolean loop) {
        isLoop = loop;
        notifyDataSetChanged();
    }

    /**
     * The item index shown on a pager page.
     */
    public int getPosition(int position) {
        int realCount = getRealCount();
        return realCount == 0 ? 0 : position % realCount;
    }

    @Override
    public int getCount() {
        return isLoop && getRealCount() > 1 ? getRealCount() * LOOP_COUNT : getRealCount();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View convertView = mRecycledViews.isEmpty() ? null : mRecycledViews.remove(mRecycledViews.size() - 1);
        View view = getView(getPosition(position), convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        mRecycledViews.add(view);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}

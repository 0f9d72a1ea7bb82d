/*
 * Hosts caller-supplied views as pages of an indicator pager. addView appends pages in order, and
 * getRealCount reports how many there are. getView places the view for a position inside a
 * FrameLayout that it reuses from one call to the next.
 */
package net.fenrezo.android.ui.widget.imageSwitch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 以任意View为内容的IndicatorAdapter简单实现。
 */
public class SimpleViewIndicatorAdapter extends InfiniteIndicatorBaseAdapter {
    /**
     * The same view instance is shown every time its page appears; it is never copied.
     */
    private final List<View> mViews = new ArrayList<View>();

    public SimpleViewIndicatorAdapter(Context context) {
        super(context);
        isLoop = false;
    }

    public void addView(View view) {
        mViews.add(view);
    }

    @Override
    public int getRealCount() {
        return mViews.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        View localView = convertView;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            FrameLayout frameLayout = new FrameLayout(mContext);

            localView = frameLayout;
            holder.frameLayout = frameLayout;

            localView.setTag(holder);
        } else {
            holder = (ViewHolder) localView.getTag();
        }

        // A recycled frame may still hold its previous page's view, so it is emptied first.
        holder.frameLayout.removeAllViews();
        int realPosition = getPosition(position);
        View v = mViews.get(realPosition);
        // A view can have only one parent, so addView would throw if the view were still in its
        // old frame.
        if (v.getParent() != null && v.getParent() instanceof FrameLayout) {
            ((FrameLayout) v.getParent()).removeAllViews();
        }
        holder.frameLayout.addView(v);
        return localView;
    }

    class ViewHolder {
        public FrameLayout frameLayout;
    }
}

/*
 * Attaches one RecyclerCoordinateHelper to each distinct XRecyclerView passed to onStart. It also
 * serves as their IAppbarOffsetProvider, supplying the StickyNavLayout's vertical scroll as the
 * offset. isRecyclerViewOnTop separately reports whether a child list is scrolled fully to its
 * top.
 */
package net.fenrezo.android.ui.widget.stickylayout;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.ui.tools.IAppbarOffsetProvider;
import net.fenrezo.android.ui.tools.RecyclerCoordinateHelper;

public class StickyXRecylerCompat implements IAppbarOffsetProvider {

    /**
     * Keyed by view so a repeated onStart for the same list creates no second helper; clear()
     * drops all helpers, so the next onStart creates new ones.
     */
    private final HashMap<View, RecyclerCoordinateHelper> mRecycleViewCompat = new HashMap<>();

    private final StickyNavLayout mStickyNavLayout;

    public StickyXRecylerCompat(StickyNavLayout stickyNavLayout) {
        mStickyNavLayout = stickyNavLayout;
    }

    /**
     * Children other than XRecyclerView count as on top, and an XRecyclerView without a
     * LinearLayoutManager never does. The first data position is 1 when a refresh header occupies
     * position 0. The list is on top when that item is first visible and its top equals the top
     * padding, for example top 8 with padding 8.
     */
    public static boolean isRecyclerViewOnTop(View child) {
        if (child instanceof XRecyclerView) {
            XRecyclerView recyclerView = (XRecyclerView) child;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int firstItemIndex = linearLayoutManager.findFirstVisibleItemPosition();
                int topPosition = recyclerView.getRefreshHeader() == null ? 0 : 1;
                if (firstItemIndex != topPosition) {
                    return false;
                }
                View view = linearLayoutManager.findViewByPosition(firstItemIndex);
                return view.getTop() == recyclerView.getPaddingTop();
            }
            return false;
        }
        return true;
    }

    public void clear() {
        mRecycleViewCompat.clear();
    }

    @Override
    public int getOffset() {
        return mStickyNavLayout.getScrollY();
    }

    public void onStart(View scrollView) {
        if (!(scrollView instanceof XRecyclerView) || mRecycleViewCompat.containsKey(scrollView)) {
            return;
        }
        // The helper is stored before start() so the map already marks this view as handled.
        RecyclerCoordinateHelper recyclerCoordinateHelper = new RecyclerCoordinateHelper(this, (XRecyclerView) scrollView);
        mRecycleViewCompat.put(scrollView, recyclerCoordinateHelper);
        recyclerCoordinateHelper.start();
    }
}

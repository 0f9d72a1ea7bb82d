/*
 * LinearLayoutManager whose smooth scrolls use TopSmoothScroller, which always asks
 * LinearSmoothScroller for SNAP_TO_ANY alignment whatever preference is passed in. With
 * SNAP_TO_ANY, a target already fully visible is not moved; otherwise it is scrolled the shortest
 * distance so it fits at the nearer edge.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class AlignParentAnyLayoutManager extends LinearLayoutManager {

    public AlignParentAnyLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        RecyclerView.SmoothScroller smoothScroller = new TopSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private static class TopSmoothScroller extends LinearSmoothScroller {

        public TopSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, SNAP_TO_ANY);
        }
    }
}

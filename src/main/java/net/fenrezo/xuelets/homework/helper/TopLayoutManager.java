/*
 * LinearLayoutManager whose smooth scrolling aligns the target item's start with the list's start,
 * instead of the default nearest-edge alignment.
 */
package net.fenrezo.xuelets.homework.helper;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class TopLayoutManager extends LinearLayoutManager {
	public TopLayoutManager(Context context) {
		super(context);
	}

	@Override
	public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
		LinearSmoothScroller topSmoothScroller = new TopSmoothScroller(recyclerView.getContext());
		topSmoothScroller.setTargetPosition(position);
		startSmoothScroll(topSmoothScroller);
	}

	private static class TopSmoothScroller extends LinearSmoothScroller {

		public TopSmoothScroller(Context context) {
			super(context);
		}

		@Override
		public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
			return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, SNAP_TO_START);
		}
	}
}

/*
 * Turns raw touches on a RecyclerView into item tap and long-press callbacks. Touch events are fed
 * into one gesture detector, whose listener hit-tests the touch point against the RecyclerView
 * given to the constructor and reports the ViewHolder and adapter position found there. Subclasses
 * must implement onItemClick and may override onLongClick; the listener should be added to that
 * same RecyclerView, since all hit-testing uses the stored one.
 */
package net.fenrezo.commons.tools;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView点击事件辅助类
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView recyclerView;
    private GestureDetectorCompat mGestureDetector;

    public OnRecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new ItemTouchHelperGestureListener());
    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh, int position);

    /**
     * Empty by default, so long presses are ignored unless a subclass overrides it.
     */
    public void onLongClick(RecyclerView.ViewHolder vh, int position) {
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false leaves scrolling and child clicks to the RecyclerView; the detector only
        // watches the event stream.
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    private class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
                int adapterPosition = recyclerView.getChildAdapterPosition(child);
                // The position can be RecyclerView.NO_POSITION (-1) when the adapter position of
                // the child is not known, such as during a pending layout update.
                onItemClick(vh, adapterPosition);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Called while the finger is still down; once a long press fires, the detector does
            // not also report a single tap for that touch.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
                int adapterPosition = recyclerView.getChildAdapterPosition(child);
                onLongClick(vh, adapterPosition);
            }
        }
    }
}

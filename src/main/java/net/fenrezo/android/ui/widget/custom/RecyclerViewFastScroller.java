/*
 * A fast-scroll strip for a RecyclerView: touches on this layout are turned into list positions,
 * and a bubble centred in the strip shows a label for the row reached. setRecyclerView must be
 * called first; until then, and while the adapter is missing or empty, touches go to the normal
 * FrameLayout handling. Each down or move event maps the touch height to a row, jumps the list
 * there and refreshes the bubble. Lifting or cancelling the touch hides the bubble.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A drag bar beside a list: dragging along it scrolls the list to the same share of its length and shows the
 * text the adapter gives for that row (e.g. the first letter of a name) in a bubble.
 */
public class RecyclerViewFastScroller extends FrameLayout {

    /**
     * Supplies the bubble text for an adapter position; it is called on every down or move event
     * that scrolls.
     */
    public interface ScrollBarTextGetter {
        String getTextToShowInText(int position);
    }

    private final TextView mBubble;
    private RecyclerView mRecyclerView;
    private ScrollBarTextGetter mTextGetter;

    public RecyclerViewFastScroller(Context context) {
        this(context, null);
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBubble = new TextView(context);
        mBubble.setTextColor(Color.WHITE);
        mBubble.setBackgroundColor(0xCC2196F3);
        mBubble.setGravity(Gravity.CENTER);
        mBubble.setTextSize(20);
        mBubble.setVisibility(GONE);
        // The bubble is a fixed 120 by 120 pixel square in the centre of this layout, and starts
        // hidden.
        addView(mBubble, new LayoutParams(120, 120, Gravity.CENTER));
    }

    public void setRecyclerView(RecyclerView recyclerView, ScrollBarTextGetter textGetter) {
        mRecyclerView = recyclerView;
        mTextGetter = textGetter;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no list, no adapter or zero items there is no position to compute, so the event is
        // not consumed here.
        if (mRecyclerView == null || mRecyclerView.getAdapter() == null || mRecyclerView.getAdapter().getItemCount() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            // Consuming the down event is what makes the following move events arrive at this
            // view.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                scrollTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBubble.setVisibility(GONE);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void scrollTo(float y) {
        int count = mRecyclerView.getAdapter().getItemCount();
        // The touch height is clamped to a share from 0 to 1 of this view's height; Math.max(1,
        // ...) avoids dividing by zero before layout.
        float proportion = Math.max(0f, Math.min(1f, y / Math.max(1, getHeight())));
        // For example, with height 1000, y 250 and 40 items, the position is 10; y 1000 gives 40,
        // capped to the last index, 39.
        int position = Math.min(count - 1, (int) (proportion * count));
        // A LinearLayoutManager puts the row at the top with offset 0, while scrollToPosition only
        // brings it into view.
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            mRecyclerView.scrollToPosition(position);
        }
        // Without a text getter the list still scrolls, but the bubble stays hidden.
        if (mTextGetter != null) {
            mBubble.setText(mTextGetter.getTextToShowInText(position));
            mBubble.setVisibility(VISIBLE);
        }
    }
}

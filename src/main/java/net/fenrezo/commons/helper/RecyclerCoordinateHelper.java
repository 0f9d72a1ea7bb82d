/*
 * Touch listener for an XRecyclerView: while the finger moves downward, it enables pull-to-refresh
 * only when the provider reports an offset of 0, and disables it otherwise. start() attaches the
 * listener to the view and stop() detaches it. It never consumes events.
 */
package net.fenrezo.commons.helper;

import android.view.MotionEvent;
import android.view.View;

import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;

public class RecyclerCoordinateHelper implements View.OnTouchListener {
    private float mPreviousY = 0f;
    private IAppbarOffsetProvider mProvider;
    private XRecyclerView mXRecyclerView;

    public RecyclerCoordinateHelper(IAppbarOffsetProvider provider, XRecyclerView xRecyclerView) {
        mProvider = provider;
        mXRecyclerView = xRecyclerView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mPreviousY = event.getY();
        }
        if (action == MotionEvent.ACTION_MOVE) {
            // The direction comes from the previous event's Y, not from where the touch began.
            // Equal Y counts as not down, so the setting stays as it was.
            boolean likelyDown = event.getY() > mPreviousY;
            mPreviousY = event.getY();
            if (likelyDown) {
                boolean notScroll = mProvider.getOffset() == 0;
                mXRecyclerView.setPullRefreshEnabled(notScroll);
            }
        }
        // Returning false lets the recycler view go on handling every touch itself.
        return false;
    }

    public void start() {
        mXRecyclerView.setOnTouchListener(this);
    }

    public void stop() {
        mXRecyclerView.setOnTouchListener(null);
    }

}

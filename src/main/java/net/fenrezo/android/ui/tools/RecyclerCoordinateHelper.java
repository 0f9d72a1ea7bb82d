/*
 * Touch listener that keeps an XRecyclerView's pull-to-refresh enabled only while the provider
 * reports an app bar offset of exactly 0, re-checked on each downward finger move. start attaches
 * it to the list and stop detaches it.
 */
package net.fenrezo.android.ui.tools;

import android.view.MotionEvent;
import android.view.View;

import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;

public class RecyclerCoordinateHelper implements View.OnTouchListener {

    private final IAppbarOffsetProvider mProvider;
    private final XRecyclerView mXRecyclerView;
    private float mPreviousY = 0;

    public RecyclerCoordinateHelper(IAppbarOffsetProvider appbarOffsetProvider, XRecyclerView xRecyclerView) {
        mProvider = appbarOffsetProvider;
        mXRecyclerView = xRecyclerView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN only records the starting Y; because it is not a move it then returns false
        // below.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mPreviousY = event.getY();
        }
        if (event.getAction() != MotionEvent.ACTION_MOVE) {
            return false;
        }
        // A positive delta means the finger moved down the screen, e.g. previous Y 100 and current
        // Y 130 gives +30. Upward moves leave the refresh flag unchanged, and returning false lets
        // the list still handle the event.
        boolean down = (event.getY() - mPreviousY) > 0;
        mPreviousY = event.getY();
        if (down) {
            mXRecyclerView.setPullRefreshEnabled(mProvider.getOffset() == 0);
        }
        return false;
    }

    public void start() {
        mXRecyclerView.setOnTouchListener(this);
    }

    public void stop() {
        mXRecyclerView.setOnTouchListener(null);
    }
}

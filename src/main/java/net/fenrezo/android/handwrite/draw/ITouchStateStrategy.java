package net.fenrezo.android.handwrite.draw;

import android.view.MotionEvent;

/**
 * What touches do while the touch is in one state (see EventHelper.TouchStatus).
 */
public interface ITouchStateStrategy {
    void onTouch(MotionEvent event);

    void onInitialize(EventHelper helper, MotionEvent event);

    void onExit(MotionEvent event);
}

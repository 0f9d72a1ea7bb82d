package net.fenrezo.android.handwrite.draw;

import android.view.MotionEvent;

import java.util.EnumMap;
import java.util.Map;

/**
 * Sorts touches into states (none, one finger, more fingers) and hands each to the strategy of its state:
 * the event that enters a state to onInitialize, the one that leaves it to onExit, the rest to onTouch.
 */
public class EventHelper {

    public enum TouchStatus {
        NONE, SINGLE, MULTI
    }

    private final Map<TouchStatus, ITouchStateStrategy> mStrategies = new EnumMap<>(TouchStatus.class);
    private TouchStatus mStatus = TouchStatus.NONE;

    public void setStrategy(TouchStatus status, ITouchStateStrategy strategy) {
        mStrategies.put(status, strategy);
    }

    public void onTouch(MotionEvent event) {
        int action = event.getActionMasked();
        TouchStatus status;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            status = TouchStatus.NONE;
        } else if (event.getPointerCount() > 1) {
            status = TouchStatus.MULTI;
        } else {
            status = TouchStatus.SINGLE;
        }
        if (status == mStatus) {
            ITouchStateStrategy strategy = mStrategies.get(status);
            if (strategy != null) {
                strategy.onTouch(event);
            }
            return;
        }
        ITouchStateStrategy old = mStrategies.get(mStatus);
        mStatus = status;
        if (old != null) {
            old.onExit(event);
        }
        ITouchStateStrategy now = mStrategies.get(status);
        if (now != null) {
            now.onInitialize(this, event);
        }
    }
}

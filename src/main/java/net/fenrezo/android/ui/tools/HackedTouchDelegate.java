/*
 * TouchDelegate that forwards touches in a rectangle to a delegate view and moves each forwarded
 * hit to the delegate's centre. A gesture is taken only when its ACTION_DOWN lands inside mBounds;
 * later moves and the up stay with the delegate and count as hits while inside mBounds grown by
 * the touch slop. Events outside the slop area are moved well outside the delegate. After editing
 * the Rect from getBounds, call onBoundChanged to rebuild the slop area.
 */
package net.fenrezo.android.ui.tools;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

public class HackedTouchDelegate extends TouchDelegate {
    public static final int ABOVE = 1;
    public static final int BELOW = 1 << 1;
    public static final int TO_LEFT = 1 << 2;
    public static final int TO_RIGHT = 1 << 3;

    private final Rect mBounds;
    private final Rect mSlopBounds;
    private final int mSlop;
    private final View mDelegateView;

    private boolean mDelegateTargeted;

    public HackedTouchDelegate(@NonNull Rect bounds, @NonNull View delegateView) {
        super(bounds, delegateView);
        // Keeps the caller's Rect itself, so later edits to it change the hit area.
        mBounds = bounds;
        mSlop = ViewConfiguration.get(delegateView.getContext()).getScaledTouchSlop();
        mDelegateView = delegateView;
        mSlopBounds = new Rect(bounds);
        mSlopBounds.inset(-mSlop, -mSlop);
    }

    public Rect getBounds() {
        return mBounds;
    }

    protected void offsetEventWhenHit(@NonNull MotionEvent motionEvent, @NonNull View delegate) {
        // Divides as integers before converting; a width of 101 gives 50.0. Subclasses can
        // override to place hits elsewhere.
        float x = delegate.getWidth() / 2;
        float y = delegate.getHeight() / 2;
        motionEvent.setLocation(x, y);
    }

    public void onBoundChanged() {
        mSlopBounds.set(mBounds);
        mSlopBounds.inset(-mSlop, -mSlop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean sendToDelegate = false;
        boolean hit = true;
        boolean handled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mBounds.contains(x, y)) {
                    mDelegateTargeted = true;
                    sendToDelegate = true;
                } else {
                    mDelegateTargeted = false;
                    hit = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                // Moves and the up follow the decision made on the down; a gesture that began
                // outside is never forwarded.
                sendToDelegate = mDelegateTargeted;
                if (sendToDelegate) {
                    hit = mSlopBounds.contains(x, y);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel is forwarded, with hit still true so it lands at the centre, and
                // targeting is reset.
                sendToDelegate = mDelegateTargeted;
                mDelegateTargeted = false;
                break;
            default:
                break;
        }
        if (sendToDelegate) {
            View delegateView = mDelegateView;

            if (hit) {
                offsetEventWhenHit(event, delegateView);
            } else {
                // Moves the point to twice the slop in negative space, e.g. (-48, -48) for a slop
                // of 24, outside the delegate's bounds.
                event.setLocation(-(mSlop * 2), -(mSlop * 2));
            }

            handled = delegateView.dispatchTouchEvent(event);
        }
        // False whenever the event was not forwarded.
        return handled;
    }
}

/*
 * Lets a RecyclerView pass its leftover fling speed up to an enclosing view. After
 * attachRecyclerView, each fling the list receives is copied into a private OverScroller, which
 * only models how the speed decays and moves nothing. When the list goes idle at its top, the
 * scroller's current speed is read, the scroller is stopped, and two thirds of that speed go to
 * the nearest ancestor implementing IStickyFlingParent.
 */
package net.fenrezo.android.common.widget.istickyfling;

import android.view.View;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 遵循这个协议，就可以在粘性Fling的recyclerview是当处于顶部放手一次fling执行后，父控件继续fling
 * 父控件必须实现 {@link IStickyFlingParent} 接口
 */
public class IStickyFlingHelper {

    /**
     * Quintic ease-out: f(t) = (t - 1)^5 + 1, so f(0) = 0, f(1) = 1 and f(0.5) = 0.96875, putting
     * most of the motion early.
     */
    public static final Interpolator sQuinticInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            input -= 1.0f;
            return input * input * input * input * input + 1.0f;
        }
    };

    private OverScroller mScroller;

    public void attachRecyclerView(@NonNull RecyclerView recyclerView) {
        mScroller = new OverScroller(recyclerView.getContext(), sQuinticInterpolator);

        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Starting at the origin with unbounded limits keeps the copied fling from
                // stopping early at an edge. Returning false lets RecyclerView run its own fling
                // as well.
                mScroller.fling(0, 0, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
                return false;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)) {
                    // Brings the scroller up to the current time, so the speed read next includes
                    // the decay so far.
                    mScroller.computeScrollOffset();
                    float velocityX = mScroller.getCurrVelocity();
                    mScroller.forceFinished(true);
                    IStickyFlingParent parent = findParent(recyclerView);
                    if (parent != null && velocityX != 0) {
                        // For example, 3000 px/s left in the list becomes 2000 px/s for the
                        // parent.
                        parent.flingParentByChild(velocityX / 1.5f);
                    }
                }

            }
        });
    }

    @Nullable
    private static IStickyFlingParent findParent(View view) {
        ViewParent viewParent = view.getParent();
        while (viewParent != null) {
            if (viewParent instanceof IStickyFlingParent) {
                return ((IStickyFlingParent) viewParent);
            }
            viewParent = viewParent.getParent();
        }
        return null;
    }
}

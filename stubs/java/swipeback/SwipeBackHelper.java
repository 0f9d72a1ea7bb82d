// Stand-in for the swipe-back helper of the company's UI library (obfuscated b_2 in its swipeback
// package; that package is not served by any registry). Dragging the screen from its left edge
// to the right slides it away and finishes the activity; the previous screen's snapshot shows
// underneath.
package swipeback;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class SwipeBackHelper {
    private final Activity mActivity;
    private final Delegate mDelegate;
    private SwipeBackLayout mSwipeBackLayout;
    private boolean mSwipeBackEnable = true;
    private boolean mIsOnlyTrackingLeftEdge = true;
    private boolean mIsWeChatStyle = true;
    private boolean mIsNeedShowShadow = true;
    private boolean mIsNavigationBarOverlap = false;
    private float mSwipeBackThreshold = 0.3f;
    private boolean mAttachPosted;

    public SwipeBackHelper(Activity activity, Delegate delegate) {
        mActivity = activity;
        mDelegate = delegate;
    }

    /**
     * Puts the swipe layout around the window content; runs once the window is laid out.
     */
    private void attachIfNeeded() {
        if (mAttachPosted) {
            return;
        }
        mAttachPosted = true;
        final View decor = mActivity.getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                if (!(decor instanceof ViewGroup) || ((ViewGroup) decor).getChildCount() == 0) {
                    return;
                }
                ViewGroup decorView = (ViewGroup) decor;
                View content = decorView.getChildAt(0);
                decorView.removeView(content);
                mSwipeBackLayout = new SwipeBackLayout(mActivity, SwipeBackHelper.this, content);
                decorView.addView(mSwipeBackLayout, 0, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    public SwipeBackHelper setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
        return this;
    }

    public SwipeBackHelper setIsOnlyTrackingLeftEdge(boolean onlyLeftEdge) {
        mIsOnlyTrackingLeftEdge = onlyLeftEdge;
        return this;
    }

    /**
     * The previous screen moves along with this one instead of staying in place.
     */
    public SwipeBackHelper setIsWeChatStyle(boolean weChatStyle) {
        mIsWeChatStyle = weChatStyle;
        return this;
    }

    public SwipeBackHelper setIsNeedShowShadow(boolean needShowShadow) {
        mIsNeedShowShadow = needShowShadow;
        return this;
    }

    /**
     * Share of the width past which a released drag finishes the screen.
     */
    public SwipeBackHelper setSwipeBackThreshold(float threshold) {
        if (threshold > 0 && threshold < 1) {
            mSwipeBackThreshold = threshold;
        }
        return this;
    }

    public SwipeBackHelper setIsNavigationBarOverlap(boolean overlap) {
        mIsNavigationBarOverlap = overlap;
        return this;
    }

    /**
     * Called on every layout of the window: keeps the swipe layout clear of the navigation bar.
     */
    public void setNavigationBar(int navigationBarHeight, boolean navigationBarExist) {
        attachIfNeeded();
        if (mSwipeBackLayout != null) {
            int bottom = navigationBarExist && !mIsNavigationBarOverlap ? navigationBarHeight : 0;
            if (mSwipeBackLayout.getPaddingBottom() != bottom) {
                mSwipeBackLayout.setPadding(0, 0, 0, bottom);
            }
        }
    }

    /**
     * Views that scroll sideways themselves (pagers, lists): a drag that starts on them moves them
     * while they can still scroll back.
     */
    public void addScrollViews(View... views) {
        attachIfNeeded();
        for (View view : views) {
            SwipeBackLayout.SCROLL_VIEWS.put(view, Boolean.TRUE);
        }
    }

    /**
     * Views on which a drag never starts the swipe.
     */
    public void addIgnoredViews(View... views) {
        attachIfNeeded();
        for (View view : views) {
            SwipeBackLayout.IGNORED_VIEWS.put(view, Boolean.TRUE);
        }
    }

    public boolean isSliding() {
        return mSwipeBackLayout != null && mSwipeBackLayout.isSliding();
    }

    /**
     * Closes the screen as the back key does.
     */
    public void backward() {
        mActivity.finish();
    }

    /**
     * Closes the screen once it has been slid away, without another animation.
     */
    public void swipeBackward() {
        mActivity.finish();
        mActivity.overridePendingTransition(0, 0);
    }

    boolean isSwipeBackEnable() {
        return mSwipeBackEnable;
    }

    boolean isOnlyTrackingLeftEdge() {
        return mIsOnlyTrackingLeftEdge;
    }

    boolean isWeChatStyle() {
        return mIsWeChatStyle;
    }

    boolean isNeedShowShadow() {
        return mIsNeedShowShadow;
    }

    float getSwipeBackThreshold() {
        return mSwipeBackThreshold;
    }

    Delegate getDelegate() {
        return mDelegate;
    }

    public interface Delegate {
        /**
         * Fill the image with a picture of the screen below this one.
         */
        void bindPreviousActivityContent(WeakReference<ImageView> imageView);

        void onSwipeBackLayoutSlide(float slideOffset);

        void onSwipeBackLayoutCancel();

        void onSwipeBackLayoutExecuted();
    }
}

/*
 * Resizes an activity's root content view as the soft keyboard opens and closes, so content stays
 * above the keyboard. assistActivity builds an instance that registers a global-layout listener on
 * child 0 of the content frame; on each layout pass it measures the visible window frame and, when
 * that height changed, rewrites the child's layout height and requests a new layout. It must run
 * after the content view is set, because it casts the content frame and reads its first child.
 */
package net.fenrezo.commons.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 根据软键盘显示状态调整内容区域高度
 */
public class AndroidBug5497Workaround {

    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    public static void assistActivity(Activity activity) {
        // The instance is never returned; the listener registered on the view tree is what keeps
        // it alive.
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first layout pass always applies a height;
        // later passes act only on a change, which also stops the requestLayout below from
        // looping.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A gap over a quarter of the root height counts as a keyboard: with root 1920 and
            // visible 1100 the gap is 820, over 480, so the height becomes 1100; with visible 1850
            // the gap is 70, so the height returns to the full 1920.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // 键盘显示
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // 键盘隐藏
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The visible frame ends at the keyboard's top edge when it is shown, so this height
        // shrinks while the keyboard is open.
        return r.bottom - r.top;
    }
}

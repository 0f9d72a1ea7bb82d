/*
 * Registers itself as a global layout listener on the activity's decor view. On each layout pass
 * it compares the visible window frame with the root view's height to decide whether the soft
 * keyboard is up. The last state and height are kept, so the KeyBoardListener is told only when
 * either of them changes. Call destroy to unregister and drop the listener; a non-Activity context
 * registers nothing.
 */
package net.fenrezo.android.ui.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's window for the soft keyboard: when the visible part of the content
 * shrinks by more than a quarter of the screen the keyboard counts as shown, with that height.
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private View mContentView;
    private KeyBoardListener mKeyBoardListener;
    private boolean mShowing;
    private int mKeyboardHeight;

    public KeyboardChangeListener(Context context) {
        if (context instanceof Activity) {
            mContentView = ((Activity) context).getWindow().getDecorView();
            mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public void setKeyBoardListener(KeyBoardListener listener) {
        mKeyBoardListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mContentView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = mContentView.getRootView().getHeight();
        // Example: a root height of 2000 and a visible bottom of 1200 give 800, which is above
        // 2000/4 = 500, so the keyboard counts as shown with height 800. A bottom of 1900 gives
        // 100, under 500, so it counts as hidden.
        int keyboardHeight = screenHeight - visible.bottom;
        boolean showing = keyboardHeight > screenHeight / 4;
        if (!showing) {
            // A small gap such as a navigation bar is reported as height 0, so it is not passed on
            // as a keyboard height.
            keyboardHeight = 0;
        }
        if (showing == mShowing && keyboardHeight == mKeyboardHeight) {
            return;
        }
        mShowing = showing;
        mKeyboardHeight = keyboardHeight;
        if (mKeyBoardListener != null) {
            mKeyBoardListener.onKeyboardChange(showing, keyboardHeight);
        }
    }

    public void destroy() {
        if (mContentView != null) {
            mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        mKeyBoardListener = null;
    }

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }
}

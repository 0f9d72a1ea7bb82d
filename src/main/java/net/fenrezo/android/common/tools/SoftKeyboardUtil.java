package net.fenrezo.android.common.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class SoftKeyboardUtil {
    /**
     * Delay before showKeyboard asks for the keyboard, so the view's window has focus first.
     */
    private static final long SHOW_DELAY = 200;

    /**
     * Hides the keyboard of the activity's focused view (or of its window when nothing has focus).
     */
    public static void hideSoftKeyboard(Context context) {
        Activity activity = ContextUtil.getActivity(context);
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        hideSoftKeyboard(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void hideSoftKeyboard(View view) {
        if (view != null) {
            hideSoftKeyboard(view.getContext(), view);
        }
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = getManager(context);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Focuses the view and shows the keyboard for it a moment later.
     */
    public static void showKeyboard(final Context context, final View view) {
        if (view == null) {
            return;
        }
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInputMethod(context, view);
            }
        }, SHOW_DELAY);
    }

    public static void showKeyboard(View view) {
        if (view != null) {
            showKeyboard(view.getContext(), view);
        }
    }

    /**
     * Shows the keyboard for the view at once.
     */
    public static void showInputMethod(Context context, View view) {
        InputMethodManager imm = getManager(context);
        if (imm != null && view != null) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private static InputMethodManager getManager(Context context) {
        if (context == null) {
            return null;
        }
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}

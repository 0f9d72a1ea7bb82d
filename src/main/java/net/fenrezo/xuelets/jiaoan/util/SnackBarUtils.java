/*
 * Wraps a Material Snackbar with a long duration. makeLong builds it for a view, and then show, or
 * the overload with an action, displays it. confirm first paints the snackbar's view with the
 * success color and then goes through the same action path, which sets the action text color, the
 * action and the callback before showing.
 */
package net.fenrezo.xuelets.jiaoan.util;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class SnackBarUtils {
    private static final int COLOR_SUCCESS = 0xFF323232;
    private static final int COLOR_ACTION = 0xFFADADAD;
    private Snackbar mSnackbar;

    /**
     * Private, so instances come only from makeLong.
     */
    private SnackBarUtils(Snackbar snackbar) {
        mSnackbar = snackbar;
    }

    /**
     * 获取Snackbar的layout
     */
    private View getSnackBarLayout(Snackbar snackbar) {
        // Returns null instead of throwing when no snackbar is given.
        return snackbar != null ? snackbar.getView() : null;
    }

    // 得到原始的snackbar
    public static SnackBarUtils makeLong(View view, String text) {
        // Snackbar.make throws when it finds no suitable parent for the view, so a wrapper is
        // built only around a real snackbar.
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        return new SnackBarUtils(snackbar);
    }

    // 设置背景
    private Snackbar setSnackBarBackColor(int color) {
        View view = getSnackBarLayout(mSnackbar);
        if (view != null) {
            view.setBackgroundColor(color);
        }
        // Returns the wrapped snackbar whether or not the color was applied.
        return mSnackbar;
    }

    // 显示
    public void show() {
        mSnackbar.show();
    }

    // 成功
    public void confirm(final String actionStr, final View.OnClickListener listener, Snackbar.Callback callback) {
        setSnackBarBackColor(COLOR_SUCCESS);
        show(actionStr, listener, callback);
    }

    // 显示出来
    public void show(final String actionStr, final View.OnClickListener listener, Snackbar.Callback callback) {
        mSnackbar.setActionTextColor(COLOR_ACTION);
        // The action and the callback are attached in the same chain that shows the bar, so both
        // are in place before it appears.
        mSnackbar.setAction(actionStr,
                listener).addCallback(callback).show();
    }
}

/*
 * Holds the old layer's static settings and two soft-keyboard helpers. The host and the version
 * name are read from the common layer's ConfigManager, so both layers report the same values.
 * isDebug and loginType are mutable statics that every caller in the process shares. Each keyboard
 * helper gets the InputMethodManager from the given context and does nothing when that manager or
 * the view is null.
 */
package net.fenrezo.commons.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Settings of the old layer; the hosts and the version come from android.common's ConfigManager.
 */
public class ConfigManager {
    public static final String DEFAULT_HOST = net.fenrezo.android.common.config.ConfigManager.DEFAULT_HOST;
    public static final Bitmap.CompressFormat IMAGE_FORAMT = Bitmap.CompressFormat.JPEG;
    public static boolean isDebug = false;
    /**
     * How the user signed in; 0 is the default sign-in.
     */
    public static int loginType = 0;

    public static String getVersionName(Context context) {
        return net.fenrezo.android.common.config.ConfigManager.getVersionName(context);
    }

    public static void hideTheKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Flag 0 asks for the keyboard to be hidden whichever way it was shown.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void displayTheKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // The view is focused first so the input method has a target; SHOW_IMPLICIT marks the
            // request as not made explicitly by the user.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}

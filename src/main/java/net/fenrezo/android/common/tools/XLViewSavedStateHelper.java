/*
 * Wraps a view's saved-state Parcelable in a Bundle and reads it back. saveState returns null for
 * null input and returns an existing Bundle unchanged, so only non-Bundle states end up under
 * BUNDLE_KEY, where isXLSave and getXLSaveParcelable look for them.
 */
package net.fenrezo.android.common.tools;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * 将 View 的保存状态包装进 Bundle（以 BUNDLE_KEY 存放），并在恢复时取出
 */
public class XLViewSavedStateHelper {

    private static final String BUNDLE_KEY = "XL_VIEW_BUNDLE_KEY";

    public static boolean isXLSave(Parcelable state) {
        return state instanceof Bundle && ((Bundle) state).getParcelable(BUNDLE_KEY) != null;
    }

    public static Parcelable getXLSaveParcelable(Parcelable state) {
        if (state instanceof Bundle) {
            return ((Bundle) state).getParcelable(BUNDLE_KEY);
        }
        return null;
    }

    public static Bundle saveState(Parcelable state) {
        if (state == null) {
            return null;
        }

        if (state instanceof Bundle) {
            return (Bundle) state;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_KEY, state);
        return bundle;
    }

}

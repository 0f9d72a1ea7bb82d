/*
 * Builds CustomToast messages from the application object returned by XLApp.get(), and each method
 * returning a toast gives null when that object is null. Fallback text is used only when the given
 * text is empty, string resources are resolved through the same application, and the green
 * variants add auto-cancel.
 */
package net.fenrezo.android.common.tools;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import net.fenrezo.android.common.R;
import net.fenrezo.android.core.common.XLApp;

import app.toast.CustomToast;

public class ToastUtil {
    /**
     * The Context argument is unused, and empty text shows nothing.
     */
    @Deprecated
    public static void shortShow(Context _Context, CharSequence _Str) {
        if (TextUtils.isEmpty(_Str))
            return;
        xToast(_Str.toString());
    }

    @Deprecated
    public static void toastBottom(Context _Context, CharSequence _Str) {
        xToast(_Str.toString());
    }

    /**
     * An error the network check recognizes shows the network message; otherwise the code or
     * message is shown, with the generic error text used when it is empty.
     */
    public static void toastOnError(String _CodeOrMess, String rawErrorStr) {
        if (CommonUtil.isNetworkError(rawErrorStr)) {
            xToast(R.string.notify_network_error);
        } else {
            xToast(_CodeOrMess, R.string.notify_toast_error);
        }
    }

    public static CustomToast xToast(String _Text) {
        if (XLApp.get() == null) {
            return null;
        }
        return CustomToast.builder(XLApp.get())
                .setMessage(_Text)
                .build();
    }

    public static CustomToast xToastGreen(String _Text) {
        if (XLApp.get() == null) {
            return null;
        }
        return CustomToast.builder(XLApp.get())
                .setMessage(_Text)
                .setAutoCancel()
                .build();
    }

    public static CustomToast xToast(String _Text, String _FallbackStr) {
        if (XLApp.get() == null) {
            return null;
        }
        if (TextUtils.isEmpty(_Text)) {
            _Text = _FallbackStr;
        }
        return CustomToast.builder(XLApp.get())
                .setMessage(_Text)
                .build();
    }

    public static CustomToast xToastGreen(@StringRes int _ResId) {
        if (XLApp.get() == null) {
            return null;
        }
        return xToastGreen(XLApp.get().getString(_ResId));
    }

    public static CustomToast xToast(String _Text, @StringRes int _FallbackStrId) {
        if (XLApp.get() == null) {
            return null;
        }
        if (TextUtils.isEmpty(_Text)) {
            _Text = XLApp.get().getString(_FallbackStrId);
        }
        return CustomToast.builder(XLApp.get())
                .setMessage(_Text)
                .build();
    }

    public static CustomToast xToast(@StringRes int _ResId) {
        if (XLApp.get() == null) {
            return null;
        }
        return xToast(XLApp.get().getString(_ResId));
    }

}

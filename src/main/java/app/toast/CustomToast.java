/*
 * Builds and shows an Android toast with its own styling. A Builder collects the application
 * context, message and duration. Its build() creates a CustomToast and shows it at once when the
 * calling thread has a Looper; otherwise it posts show() to the main looper. show() picks a toast
 * length, applies ToastUtils.hackToast, centres the toast with an upward shift, then restyles the
 * root view and its first child TextView. The returned instance keeps the Toast so cancel() can
 * hide it later.
 */
package app.toast;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import net.fenrezo.android.core.R;
import net.fenrezo.android.core.common.XLApp;

public class CustomToast {

    private final Context context;
    private Toast toast;
    private final String message;
    private Duration duration;
    /**
     * Bound to the looper chosen in Builder.build(). It is used only to post show() when the
     * building thread has no looper of its own.
     */
    private Handler handler;

    CustomToast(Application context, String message, Duration duration, Looper looper) {
        this.context = context;
        this.message = message;
        this.duration = duration;
        this.handler = new Handler(looper);
    }

    void show() {
        // A null context or a null or empty message shows nothing and leaves toast null, so a
        // later cancel() does nothing.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }

        // With auto, the length decides: a 15-character message gets LENGTH_SHORT and a
        // 16-character one gets LENGTH_LONG. A null duration matches neither branch and falls
        // through to LENGTH_SHORT, the same as shortTime.
        int toastDuration = duration == Duration.auto ? (message.length() <= 15 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG)
                : duration == Duration.longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        toast = Toast.makeText(context, message, toastDuration);
        // The handler wrap has to be installed before show() queues any messages. It has no effect
        // on API levels other than 25.
        ToastUtils.hackToast(toast);
        // A negative y offset moves the toast up from the centre by the dimension's pixel size.
        toast.setGravity(Gravity.CENTER, 0,
                -XLApp.get().getResources().getDimensionPixelSize(R.dimen.toast_verticalShift));
        toast.setText(message);
        styleToast(toast);
        toast.show();
    }

    public static Builder builder(@NonNull Application context) {
        return new Builder(context);
    }

    /**
     * This does nothing if show() has not run yet, for example while the show() posted by build()
     * is still queued.
     */
    public void cancel() {
        if (toast == null) {
            return;
        }
        toast.cancel();
    }

    /**
     * 美化 toast
     */
    private void styleToast(Toast toast) {
        // When getView() returns null or a non-ViewGroup, the toast keeps the platform's default
        // look.
        final View view = toast.getView();
        if (view == null) {
            return;
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }

        // 取消背景
        view.setBackgroundColor(Color.TRANSPARENT);
        // 取消背景边距
        view.setPadding(0, 0, 0, 0);
        // 取消外边距
        ToastUtils.setMargins2(view, 0, 0, 0, 0);

        // The rounded background goes on the text view, which is why the root's background,
        // padding and margins were cleared first.
        final TextView textView = findTextView(view);
        if (textView == null) {
            return;
        }

        int horizontalPadding = view.getResources().getDimensionPixelSize(R.dimen.toast_horizontalPadding);
        int verticalPadding = view.getResources().getDimensionPixelSize(R.dimen.toast_verticalPadding);

        // 取消 margin
        ToastUtils.setMargins2(textView, 0, 0, 0, 0);
        // 字体大小
        textView.setTextSize(15);
        // 行间距
        textView.setLineSpacing(view.getResources().getDimensionPixelSize(R.dimen.toast_lineSpace), 1.0f);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xff323436);
        textView.setBackgroundResource(R.drawable.xc_round_gray_6);
        // Padding is set after the background resource because setting a background can replace
        // the padding with the drawable's own.
        textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }

    /**
     * 找到 toast 中的第一个子 View，若为 TextView 则返回
     */
    private TextView findTextView(View view) {
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        final ViewGroup viewGroup = (ViewGroup) view;
        if (viewGroup.getChildCount() <= 0) {
            return null;
        }
        final View v = viewGroup.getChildAt(0);
        if (!(v instanceof TextView)) {
            return null;
        }
        return (TextView) v;
    }

    public static class Builder {

        private final Application context;
        /**
         * Defaults to auto, so a builder without setDuration picks the length from the message.
         */
        private Duration duration = Duration.auto;
        private String message;

        public Builder(Application context) {
            this.context = context;
        }

        public Builder setMessage(@NonNull String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageRes(@StringRes int strId) {
            // The string is resolved immediately through the application context, not when the
            // toast is shown.
            this.message = context.getString(strId);
            return this;
        }

        public Builder setDuration(Duration duration) {
            this.duration = duration;
            return this;
        }

        /**
         * This setter and the two below ignore their arguments and only return the builder, so
         * existing call chains still compile.
         */
        @Deprecated
        public Builder setBackgroundRes(@ColorInt int backgroundRes) {
            return this;
        }

        @Deprecated
        public Builder setTextColorRes(@ColorInt int colorRes) {
            return this;
        }

        @Deprecated
        public Builder setAutoCancel() {
            return this;
        }

        /**
         * Building also shows the toast. Each call creates and shows a new toast.
         */
        public CustomToast build() {
            // myLooper() is null on a thread without a looper; in that case the main looper is
            // used and show() is posted instead of called.
            Looper myLooper = Looper.myLooper();
            boolean isInLooper = myLooper != null;
            myLooper = isInLooper ? myLooper : Looper.getMainLooper();

            CustomToast customToast = new CustomToast(context, message, duration, myLooper);
            if (isInLooper) {
                customToast.show();
            } else {
                // The posted show() runs later, so a cancel() right after build() may find toast
                // still null.
                customToast.handler.post(customToast::show);
            }

            return customToast;
        }
    }

    public enum Duration {auto, shortTime, longTime}
}

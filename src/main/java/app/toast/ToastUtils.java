/*
 * Static helpers for toasts and drawables. They cover device checks (API level 25 and one
 * manufacturer name), a margin setter that only touches views whose layout params carry margins,
 * and builders for a ring and a rounded-corner GradientDrawable. There is also a view-tag
 * comparison and a reflective wrap of a toast's internal handler. CustomToast uses hackToast and
 * setMargins2. hackToast swaps the handler inside the toast's private TN object for a SafeHandler,
 * which passes messages to the original handler but swallows exceptions raised while dispatching
 * them.
 */
package app.toast;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;

import java.lang.reflect.Field;

public class ToastUtils {


    /**
     * True on API 25 or when the manufacturer name matches, ignoring case.
     */
    public static boolean isProblemDevice() {
        // 检测设备，是否为有问题的设备
        return isNougatMr1() || isXiaomi();
    }

    public static boolean isXiaomi() {
        return equalsIgnoreCase(Build.MANUFACTURER, "Xiaomi");
    }

    public static boolean isNougatMr1() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }

    /**
     * Null-safe: a null Build field gives false instead of throwing.
     */
    private static boolean equalsIgnoreCase(String s1, String s2) {
        if (s1 == null || s2 == null) {
            return false;
        }
        return s1.equalsIgnoreCase(s2);
    }

    /**
     * Views whose layout params are null or lack margins are left unchanged. No layout is
     * requested, so new margins take effect at the next layout pass.
     */
    public static void setMargins2(View v, int l, int t, int r, int b) {
        final ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) layoutParams;
            p.setMargins(l, t, r, b);
        }
    }

    /**
     * 创建一个圆环
     *
     * @param ringColor   环的颜色
     * @param diameter    直径
     * @param ringDiff    环的宽度
     */
    public static GradientDrawable createRingDrawable(@ColorInt int ringColor, int diameter, int ringDiff) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Color.TRANSPARENT); // 内部是透明色
        drawable.setStroke(ringDiff, ringColor); // 环
        // The bounds give a diameter-by-diameter square at the origin, and the oval stroke is
        // drawn inside it.
        drawable.setBounds(0, 0, diameter, diameter); // 设置位置

        return drawable;
    }

    /**
     * 创造一个有圆角的 background
     *
     * @param textBgColor 背景颜色
     * @param radius      圆角半径
     */
    public static GradientDrawable createRoundedDrawable(@ColorInt int textBgColor, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(textBgColor);
        // Pairs run top-left, top-right, bottom-right, bottom-left as x,y radii. With radius 8,
        // the right-hand corners are rounded by 8 and the left-hand ones stay square.
        drawable.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, 0, 0});
        return drawable;
    }

    /**
     * 针对于 API 25 有一定问题的系统，hook掉 handler
     */
    public static void hackToast(Toast toast) {
        // Only API 25 gets the wrap; every other level returns with the toast untouched.
        if (!isNougatMr1()) {
            return;
        }
        try {
            // If a reflected field is missing or has another type, the exception is caught and the
            // toast keeps its original handler.
            Field f_tn = Toast.class.getDeclaredField("mTN");
            f_tn.setAccessible(true);
            Field f_handler = f_tn.getType().getDeclaredField("mHandler");
            f_handler.setAccessible(true);
            Object tn = f_tn.get(toast);
            // new SafeHandler binds to the current thread's looper and throws on a thread without
            // one. That exception is caught too; show() runs on a looper thread, as build()
            // ensures.
            Handler handler = (Handler) f_handler.get(tn);
            // 设置自定义handler
            f_handler.set(tn, new SafeHandler(handler));

        } catch (Exception ignore) {

        }
    }

    /**
     * 判断一个 view 的某个 tag 是否等于一个值
     */
    public static boolean hasTag(View view, @IdRes int tagKey, Integer tagId) {
        // tagId must not be null. A view with no tag under tagKey gives false.
        return tagId.equals(view.getTag(tagKey));
    }

    /**
     * super.dispatchMessage runs posted Runnables itself and passes other messages to
     * handleMessage, which forwards to the original handler. An exception from either path is
     * swallowed in dispatchMessage.
     */
    static class SafeHandler extends Handler {

        private Handler delegate;

        public SafeHandler(Handler delegate) {
            this.delegate = delegate;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception ignore) {
                // ignore
            }
        }

        /**
         * Message handling is passed to the wrapped handler, so the toast's own show and hide
         * logic still runs.
         */
        @Override
        public void handleMessage(Message msg) {
            // 委托给原Handler执行
            delegate.handleMessage(msg);
        }
    }

}

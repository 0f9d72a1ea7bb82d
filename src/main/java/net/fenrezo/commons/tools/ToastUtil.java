/*
 * Shows toasts in two styles. One is the platform's default toast with its vertical offset
 * rescaled; the other is a full-width bottom bar built from a TextView. The style constants are
 * computed once when the class loads and are shared by every bottom toast. taostOnUiThread posts
 * to the main looper so it can be called from any thread.
 */
package net.fenrezo.commons.tools;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import net.fenrezo.android.common.tools.DisplayUtil;

public class ToastUtil {

    /**
     * Background colour of the bottom bar.
     */
    private static final int COLOR_BLACK = Color.parseColor("#ee333333");
    /**
     * 16 dp of padding on each side, converted to pixels once when the class loads.
     */
    private static final int DEFAULT_PADDING = DisplayUtil.dip2px(16);
    /**
     * One instance shared by every bottom toast: full width and 50 dp tall.
     */
    private static final ViewGroup.LayoutParams TOAST_LAYOUT_PARAM = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DisplayUtil.dip2px(50)
    );

    /**
     * There is no empty check here, unlike the text overload; an id that does not resolve fails
     * inside Toast.makeText.
     */
    public static void shortShow(Context context, int messageResId) {
        toastShow(context, messageResId, Toast.LENGTH_SHORT);
    }

    public static void shortShow(Context context, CharSequence message) {
        // Null or empty text shows nothing.
        if (!TextUtils.isEmpty(message)) {
            toastShow(context, message, Toast.LENGTH_SHORT);
        }
    }

    public static void taostOnUiThread(final Context context, final String msg) {
        // Posting to the main looper lets worker threads show a toast; the context stays
        // referenced until the posted task runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                toastShow(context, msg, Toast.LENGTH_SHORT);
            }
        });
    }

    public static Toast toastBottom(Context context, @StringRes int stringId) {
        return toastBottom(context, context.getString(stringId));
    }

    public static Toast toastBottom(Context context, CharSequence text) {
        return toastBottom(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * Builds a custom-view toast instead of using Toast.makeText: a single-line bar across the
     * bottom that ends in an ellipsis when the text is too long. The toast is returned so the
     * caller can cancel it.
     */
    public static Toast toastBottom(Context context, CharSequence text, int duration) {
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        TextView toastTv = new TextView(context);
        toastTv.setLayoutParams(TOAST_LAYOUT_PARAM);
        toastTv.setBackgroundColor(COLOR_BLACK);
        toastTv.setTextColor(Color.WHITE);
        toastTv.setSingleLine();
        toastTv.setEllipsize(TextUtils.TruncateAt.END);
        toastTv.setPadding(DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING);
        toastTv.setText(text);
        toast.setDuration(duration);
        toast.setView(toastTv);
        toast.show();
        return toast;
    }

    public static void toastShow(Context context, int stringId, int duration) {
        Toast toast = Toast.makeText(context, stringId, duration);
        // Keeps the default gravity, resets x to 0 and multiplies the default y offset by
        // TextSizeUtil.getMinScale, truncating the result: a 64 px offset with a factor of 0.75
        // becomes 48.
        toast.setGravity(toast.getGravity(), 0, (int) (toast.getYOffset() * TextSizeUtil.getMinScale(context)));
        toast.show();
    }

    public static void toastShow(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        // Same offset scaling as the resource-id overload.
        toast.setGravity(toast.getGravity(), 0, (int) (toast.getYOffset() * TextSizeUtil.getMinScale(context)));
        toast.show();
    }
}

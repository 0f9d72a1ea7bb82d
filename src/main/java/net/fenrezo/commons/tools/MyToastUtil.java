/*
 * Shows short toast messages through one shared Toast that is created on the first call and reused
 * afterwards. On first use each toastShow overload builds the Toast and scales its vertical offset
 * by TextSizeUtil.getMinScale. Later calls change the text and duration of that same Toast and
 * show it again, so a new message replaces the visible one instead of queuing behind it.
 */
package net.fenrezo.commons.tools;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class MyToastUtil {

    /**
     * Shared by both toastShow overloads; null until the first call and never reset here.
     */
    private static Toast toast = null;


    public static void toastShortShow(Context context, CharSequence text) {
        // Null or empty text is dropped, so a blank toast never appears.
        if (!TextUtils.isEmpty(text))
            toastShow(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * Here text is a string resource id; on reuse it is resolved through context.getString.
     */
    public static void toastShortShow(Context context, int text) {
        toastShow(context, text, Toast.LENGTH_SHORT);
    }

    public static void toastShow(Context context, int text, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, text, duration);
            // Example: a default offset of 100 and a scale of 0.8 give 80; the cast truncates any
            // fraction.
            toast.setGravity(toast.getGravity(), 0, (int) (toast.getYOffset() * TextSizeUtil.getMinScale
                    (context)));
            toast.show();
        } else {
            // Later calls only swap the text and duration. Gravity and offset stay as first set.
            toast.setText(context.getString(text));
            toast.setDuration(duration);
        }
        toast.show();
    }


    public static void toastShow(Context context, CharSequence text, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, text, duration);
            toast.setGravity(toast.getGravity(), 0, (int) (toast.getYOffset() * TextSizeUtil.getMinScale
                    (context)));
            toast.show();
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        toast.show();
    }

}

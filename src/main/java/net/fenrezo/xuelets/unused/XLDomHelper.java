package net.fenrezo.xuelets.unused;

import android.view.View;
import android.widget.ImageView;

/**
 * Small lookups on an inflated view tree.
 */
public class XLDomHelper {

    /** Sets the image of the ImageView with the given id under root. */
    public static void setImageResource(View root, int id, int resId) {
        ((ImageView) root.findViewById(id)).setImageResource(resId);
    }

    /** Shows the view with the given id under root, or hides it (GONE). */
    public static void setVisible(View root, int id, boolean visible) {
        root.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}

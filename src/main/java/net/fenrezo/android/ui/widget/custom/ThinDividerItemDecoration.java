/*
 * Replaces the divider that DividerItemDecoration loads by default with the app's
 * shape_list_divider drawable, keeping the orientation passed in.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.DividerItemDecoration;

import net.fenrezo.android.ui.R;

public class ThinDividerItemDecoration extends DividerItemDecoration {

    public ThinDividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
        // DividerItemDecoration sizes each divider from the drawable's intrinsic height or width,
        // so this shape sets the divider thickness.
        Drawable drawable = context.getResources().getDrawable(R.drawable.shape_list_divider);
        setDrawable(drawable);
    }
}

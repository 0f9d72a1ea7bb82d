package net.fenrezo.android.common.widget;

import android.content.Context;
import android.view.View;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

/**
 * The spinning Material progress ring, with an arrow while pulling. The parent is the view that
 * shows it; it redraws through the drawable's callback.
 */
public class MaterialProgressDrawable extends CircularProgressDrawable {

    public MaterialProgressDrawable(Context context, View parent) {
        super(context);
    }

    public void showArrow(boolean show) {
        setArrowEnabled(show);
    }

    /**
     * LARGE (0) or DEFAULT (any other value).
     */
    public void updateSizes(int size) {
        setStyle(size);
    }
}

/*
 * LinearLayout that forwards every size change, with new and old width and height, to one optional
 * ResizeListener after its own handling.
 */
package net.fenrezo.ensentol.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLayout extends LinearLayout {

    public interface ResizeListener {
        /**
         * The returned boolean is ignored by onSizeChanged.
         */
        boolean onResize(int w, int h, int oldw, int oldh);
    }

    private ResizeListener listener;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // super runs first so the layout's own state is updated before the listener sees the new
        // size.
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onResize(w, h, oldw, oldh);
        }
    }

    public void setListener(ResizeListener listener) {
        this.listener = listener;
    }

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument LinearLayout constructor exists only from Lollipop on; the annotation only
     * silences lint, so callers on older versions must not use it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ResizeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}

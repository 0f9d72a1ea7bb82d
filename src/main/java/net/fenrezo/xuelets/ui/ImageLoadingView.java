/*
 * A RelativeLayout with no behavior of its own; its four constructors pass their arguments
 * straight to RelativeLayout, so it can be declared in layouts and inflated like one.
 */
package net.fenrezo.xuelets.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ImageLoadingView extends RelativeLayout {

    public ImageLoadingView(Context context) {
        super(context);
    }

    public ImageLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}

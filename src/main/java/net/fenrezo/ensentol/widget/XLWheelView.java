/*
 * A LinearLayout subclass that passes each of the standard view constructors straight to its
 * parent, so it can be built in code or inflated from XML like any LinearLayout.
 */
package net.fenrezo.ensentol.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class XLWheelView extends LinearLayout{

    private int textMaxSize;
    private int textMinSize;
    private int count;

    public XLWheelView(Context context) {
        super(context);
    }

    public XLWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XLWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument parent constructor exists only from Lollipop onward.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public XLWheelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


}

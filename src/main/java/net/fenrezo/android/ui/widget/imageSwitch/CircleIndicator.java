package net.fenrezo.android.ui.widget.imageSwitch;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Page dots with settable size and colours: the current page in the fill colour, the others in the
 * page colour.
 */
public class CircleIndicator extends PageIndicator {

    private float mStrokeWidth;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(float radius) {
        mRadius = radius;
        notifyDataSetChanged();
    }

    public void setFillColor(int fillColor) {
        mFillColor = fillColor;
        invalidate();
    }

    public void setPageColor(int pageColor) {
        mPageColor = pageColor;
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        mStrokeWidth = strokeWidth;
        invalidate();
    }
}

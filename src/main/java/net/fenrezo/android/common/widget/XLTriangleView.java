/*
 * Draws a solid triangle that fills the view's current bounds, with its apex at the top centre and
 * its base along the bottom edge. The path is rebuilt from getWidth and getHeight on every draw,
 * so a resize needs no extra call. setColor changes the one shared paint and invalidates, so the
 * next draw uses the new colour.
 */
package net.fenrezo.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled triangle pointing up, across the whole view: the arrow of a tips popup.
 */
public class XLTriangleView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public XLTriangleView(Context context) {
        this(context, null);
    }

    public XLTriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPath.reset();
        // Apex at the top centre. For a 20x10 view the three points are (10,0), (20,10) and
        // (0,10).
        mPath.moveTo(getWidth() / 2f, 0);
        mPath.lineTo(getWidth(), getHeight());
        mPath.lineTo(0, getHeight());
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}

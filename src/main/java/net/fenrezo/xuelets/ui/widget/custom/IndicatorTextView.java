/*
 * Draws text on a dark gray rounded box with a small triangle pointing up from its top edge, and
 * scrolls the text inside it. onMeasure sizes the box to the view below a 20 px band, and initPath
 * builds the triangle in that band at indicatorX. The overridden setPadding pushes the text below
 * the band. onDraw paints both shapes first, then the text over them.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;

public class IndicatorTextView extends TextView {
    public static final int PADDING = DisplayUtil.dip2px(5);
    /**
     * Used as a raw pixel offset for the band above the box, unlike PADDING, which is converted
     * from dp.
     */
    public static final int INDICATOR_WIDTH = 20;
    public static final int INDICATOR_HEIGHT = 15;
    private Paint paint;
    private RectF rectF = new RectF();
    private RectF drawRectF = new RectF();
    private int radius = DisplayUtil.dip2px(10);
    private int indicatorX = DisplayUtil.dip2px(INDICATOR_WIDTH);
    private Path path = new Path();
    private Path drawPath = new Path();

    public IndicatorTextView(Context context) {
        super(context);
        init();
    }

    public IndicatorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndicatorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        paint = new Paint();
        paint.setColor(0xFF333333);
        paint.setAntiAlias(true);

        initPath();
        setLineSpacing(DisplayUtil.dip2px(8), 1.5f);
        setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void initPath() {
        path.reset();
        path.moveTo(indicatorX, 0);
        // The apex sits at (indicatorX, 0) with a 30 px base at y 20, where the box's top edge
        // begins.
        path.lineTo(indicatorX - 15, 20);
        path.lineTo(indicatorX + 15, 20);
        path.close();

        setPadding(PADDING, PADDING, PADDING, PADDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Offsetting by the scroll position keeps the box and triangle fixed in the view while
        // ScrollingMovementMethod scrolls the text.
        canvas.save();
        drawRectF.set(rectF);
        drawRectF.offset(0, getScrollY());
        drawPath.set(path);
        drawPath.offset(0, getScrollY());
        canvas.drawRoundRect(drawRectF, radius, radius, paint);
        canvas.drawPath(drawPath, paint);
        canvas.restore();
        super.onDraw(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        rectF.set(0, INDICATOR_WIDTH, getMeasuredWidth(), getMeasuredHeight());
    }


    /**
     * Uses the given value directly as the apex x in pixels, unlike the default, which is
     * converted from dp.
     */
    public void setIndicatorX(int indicatorX) {
        this.indicatorX = indicatorX;
        initPath();
        invalidate();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Every padding set, including the one in initPath, gets INDICATOR_WIDTH extra on top, so
        // the text starts inside the box below the triangle.
        super.setPadding(left, top + INDICATOR_WIDTH, right, bottom);
    }
}

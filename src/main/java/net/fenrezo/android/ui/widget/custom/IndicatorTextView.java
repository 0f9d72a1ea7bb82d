/*
 * Draws a dark rounded speech bubble behind the text, with a small triangle sticking up from its
 * top edge at a movable x position. Measurement sizes the bubble to the view below the triangle,
 * and the setPadding override adds room at the top so text starts below the triangle. The text
 * scrolls with ScrollingMovementMethod, so onDraw shifts both shapes by the scroll offset to keep
 * the bubble fixed in view.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import net.fenrezo.android.common.tools.DisplayUtil;

public class IndicatorTextView extends AppCompatTextView {

    /**
     * In pixels: INDICATOR_WIDTH is the triangle's height and the extra top padding, and
     * INDICATOR_HEIGHT is half the triangle's base.
     */
    public static final int INDICATOR_WIDTH = 20;
    public static final int INDICATOR_HEIGHT = 15;
    public static final int PADDING = DisplayUtil.dip2px(5);

    private int radius;
    /**
     * Triangle apex x in pixels; starts at INDICATOR_WIDTH converted from dp, so its unit differs
     * from the shape constants.
     */
    private int indicatorX;
    private Paint paint;

    private final RectF rectF = new RectF();
    private final RectF drawRectF = new RectF();
    private final Path path = new Path();
    private final Path drawPath = new Path();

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
        radius = DisplayUtil.dip2px(10);
        indicatorX = DisplayUtil.dip2px(INDICATOR_WIDTH);

        paint = new Paint();
        paint.setColor(0xFF333333);
        paint.setAntiAlias(true);
        initPath();

        setLineSpacing(DisplayUtil.dip2px(6), 1);
        setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * Builds an apex at the top edge with a base at y = INDICATOR_WIDTH; with the apex at x, the
     * base runs from x - 15 to x + 15 at y = 20.
     */
    private void initPath() {
        path.reset();

        path.moveTo(indicatorX, 0);
        path.lineTo(indicatorX - INDICATOR_HEIGHT, INDICATOR_WIDTH);
        path.lineTo(indicatorX + INDICATOR_HEIGHT, INDICATOR_WIDTH);
        path.close();

        // Passing PADDING on every call keeps the padding from growing; the override turns the top
        // into PADDING + INDICATOR_WIDTH.
        setPadding(PADDING, PADDING, PADDING, PADDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        // The scrolling method shifts the canvas by scrollY, so the shapes are offset by the same
        // amount to stay in place on screen.
        drawRectF.set(rectF);
        drawRectF.offset(0, getScrollY());

        drawPath.set(path);
        drawPath.offset(0, getScrollY());

        canvas.drawRoundRect(drawRectF, radius, radius, paint);
        canvas.drawPath(drawPath, paint);
        canvas.restore();

        // The background is painted first so the text from super.onDraw appears on top.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The bubble starts at the triangle's base line and fills the rest of the measured size.
        rectF.set(0, INDICATOR_WIDTH, getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Takes pixels and rebuilds the triangle path.
     */
    public void setIndicatorX(int indicatorX) {
        this.indicatorX = indicatorX;

        initPath();
        invalidate();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Every padding set on this view, including from layouts or code, gets INDICATOR_WIDTH
        // more at the top so text clears the triangle.
        super.setPadding(left, top + INDICATOR_WIDTH, right, bottom);
    }
}

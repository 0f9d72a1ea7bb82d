/*
 * Draws a dark grey rounded box with a small triangle pointing up from its top edge behind
 * scrollable text. init sets up the paint and line spacing, builds the triangle path and applies
 * padding. onMeasure sizes the box to fill the view below the triangle. onDraw shifts both shapes
 * by the scroll offset so they stay put while the text scrolls. setIndicatorX moves the triangle
 * sideways and redraws.
 */
package net.fenrezo.xuelets.homework.view.assign;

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

    public static final int PADDING = DisplayUtil.dip2px(5);
    /**
     * Despite the names, INDICATOR_HEIGHT is half the triangle's base and INDICATOR_WIDTH is its
     * depth; both are raw pixels, unlike PADDING.
     */
    public static final int INDICATOR_HEIGHT = 15;
    public static final int INDICATOR_WIDTH = 20;
    private Paint paint;

    private RectF rectF = new RectF();
    private RectF drawRectF = new RectF();
    private int radius = DisplayUtil.dip2px(10);
    private int indicatorX = DisplayUtil.dip2px(20);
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
        // The tip sits at (indicatorX, 0) and the base runs from indicatorX - 15 to indicatorX +
        // 15 at y = 20, so the triangle is 30px wide and 20px tall.
        path.lineTo(indicatorX - INDICATOR_HEIGHT, INDICATOR_WIDTH);
        path.lineTo(indicatorX + INDICATOR_HEIGHT, INDICATOR_WIDTH);
        path.close();
        // The overridden setPadding adds 20 to the top, so text starts below the triangle strip;
        // rerunning this does not stack, since it starts from PADDING each time.
        setPadding(PADDING, PADDING, PADDING, PADDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        drawRectF.set(rectF);
        // The canvas arrives already shifted by -scrollY, so adding scrollY pins the background to
        // the visible area.
        drawRectF.offset(0, getScrollY());
        drawPath.set(path);
        drawPath.offset(0, getScrollY());
        canvas.drawRoundRect(drawRectF, radius, radius, paint);
        canvas.drawPath(drawPath, paint);
        canvas.restore();

        // Called last so the text paints over the box and triangle.
        super.onDraw(canvas);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        rectF.set(0, INDICATOR_WIDTH, getMeasuredWidth(), getMeasuredHeight());
    }

    public void setIndicatorX(int x) {
        indicatorX = x;
        initPath();
        invalidate();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top + INDICATOR_WIDTH, right, bottom);
    }
}

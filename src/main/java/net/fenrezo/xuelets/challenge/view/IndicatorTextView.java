/*
 * Text view drawn as a dark speech bubble: a rounded rectangle with a triangular pointer on its
 * top edge, whose horizontal position setIndicatorX sets. The text scrolls inside the view, and
 * onDraw shifts both shapes by the scroll offset so the bubble stays fixed behind the moving text.
 * Every padding call adds INDICATOR_WIDTH to the top, so the text starts below the pointer.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;

import net.fenrezo.android.common.tools.DisplayUtil;

public class IndicatorTextView extends AppCompatTextView {

    private RectF rectF = new RectF();
    private RectF drawRectF = new RectF();
    private int radius = DisplayUtil.dip2px(10);
    private int indicatorX = DisplayUtil.dip2px(20);
    private Path path = new Path();
    private Path drawPath = new Path();
    private Paint paint;
    /**
     * INDICATOR_WIDTH is the pointer's vertical extent and INDICATOR_HEIGHT half its base, both in
     * raw pixels, unlike the dip-converted radius and indicatorX.
     */
    public static final int INDICATOR_WIDTH = 20;
    public static final int INDICATOR_HEIGHT = 15;
    public static final int PADDING = DisplayUtil.dip2px(5);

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
        // Apex at (indicatorX, 0); with INDICATOR_HEIGHT 15 the base runs from indicatorX - 15 to
        // indicatorX + 15 at y = 20, where the rectangle starts.
        path.lineTo(indicatorX - INDICATOR_HEIGHT, INDICATOR_WIDTH);
        path.lineTo(indicatorX + INDICATOR_HEIGHT, INDICATOR_WIDTH);
        path.close();
        // Resets padding to PADDING on all sides, so a rebuild through setIndicatorX replaces any
        // padding set earlier; the override then adds the pointer height on top.
        setPadding(PADDING, PADDING, PADDING, PADDING);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        drawRectF.set(rectF);
        // Scrolling translates the canvas by scrollY, so adding it back keeps the bubble fixed
        // within the view.
        drawRectF.offset(0, getScrollY());

        drawPath.set(path);
        drawPath.offset(0, getScrollY());

        canvas.drawRoundRect(drawRectF, radius, radius, paint);
        canvas.drawPath(drawPath, paint);
        canvas.restore();

        // Drawn after the shapes so the text lies on top of the background.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The rectangle begins below the pointer and fills the rest of the measured size.
        rectF.set(0, INDICATOR_WIDTH, getMeasuredWidth(), getMeasuredHeight());
    }

    public void setIndicatorX(int indicatorX) {
        this.indicatorX = indicatorX;
        initPath();
        invalidate();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top + INDICATOR_WIDTH, right, bottom);
    }
}

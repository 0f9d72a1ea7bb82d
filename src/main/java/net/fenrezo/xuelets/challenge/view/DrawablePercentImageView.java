/*
 * Image view that, on each measure, computes where its drawable lands inside the view when
 * centered and shrunk to fit but never enlarged, and keeps that rectangle in mDrawRectF.
 * getDrawablePercentX and getDrawablePercentY turn a fraction of the drawable's width or height
 * into a view coordinate, so callers can place things relative to points on the picture.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

public class DrawablePercentImageView extends AppCompatImageView {
    /**
     * Drawable bounds in view coordinates after centering and scaling; null until a measure pass
     * runs with a drawable set.
     */
    private RectF mDrawRectF;

    public DrawablePercentImageView(Context context) {
        super(context);
        init();
    }

    public DrawablePercentImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawablePercentImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    private void initMatrix() {
        Drawable drawable = getDrawable();

        float measuredWidth = getMeasuredWidth();
        float measuredHeight = getMeasuredHeight();
        if (drawable != null) {
            float drawableWidth = drawable.getIntrinsicWidth();
            float drawableHeight = drawable.getIntrinsicHeight();
            mDrawRectF = new RectF(0, 0, drawableWidth, drawableHeight);

            Matrix matrix = new Matrix();

            float xScale = measuredWidth / drawableWidth;
            float yScale = measuredHeight / drawableHeight;

            // Takes the smaller ratio so the whole drawable fits, then caps it at 1 so small
            // drawables keep their size.
            float scale = yScale > xScale ? xScale : yScale;
            scale = scale > 1 ? 1 : scale;

            // Translating first centers the drawable, so the following scale about the view center
            // keeps it centered.
            matrix.postTranslate((measuredWidth - drawableWidth) / 2f, (measuredHeight - drawableHeight) / 2f);

            // scale around the view center
            matrix.postScale(scale, scale, measuredWidth / 2, measuredHeight / 2);

            // Example: a 200x100 view and a 400x100 drawable give scale 0.5 and translation (-100,
            // 0); the rect (-100, 0, 300, 100) scaled about (100, 50) becomes (0, 25, 200, 75).
            matrix.mapRect(mDrawRectF, mDrawRectF);

            setImageMatrix(matrix);
        }
    }

    /**
     * With the rect above, percent 0.5 gives 0 + 200 * 0.5 = 100; the cast truncates toward zero,
     * and 0 is returned before any rect exists.
     */
    public int getDrawablePercentX(float percent) {
        if (mDrawRectF == null) {
            return 0;
        }
        return (int) (mDrawRectF.left + mDrawRectF.width() * percent);
    }

    public int getDrawablePercentY(float percent) {
        if (mDrawRectF == null) {
            return 0;
        }
        return (int) (mDrawRectF.top + mDrawRectF.height() * percent);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recomputed after every measure so the rect follows size changes.
        initMatrix();
    }
}

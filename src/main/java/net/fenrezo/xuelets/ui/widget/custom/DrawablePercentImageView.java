/*
 * An ImageView that centres its drawable, shrinks it to fit when it is larger than the view but
 * never enlarges it, and records where the drawable lands in view coordinates. initMatrix runs
 * after every measure pass. The two getters turn a fraction of the drawable's width or height into
 * a pixel position inside the view, and return 0 until a drawable has been measured.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按图片内容的百分比定位
 */

public class DrawablePercentImageView extends ImageView {

    private RectF mDrawRectF;

    private void init() {
        setScaleType(ScaleType.CENTER_INSIDE);
    }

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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recomputed on every measure so the stored rectangle follows size changes; a drawable set
        // later is only picked up on the next measure.
        initMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void initMatrix() {
        float scale;
        Drawable drawable = getDrawable();
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();
        // With no drawable, mDrawRectF keeps its previous value, which is null at first.
        if (drawable == null) {
            return;
        }
        float dWidth = drawable.getIntrinsicWidth();
        float dHeight = drawable.getIntrinsicHeight();
        mDrawRectF = new RectF(0, 0, dWidth, dHeight);
        Matrix matrix = new Matrix();
        float widthScale = width / dWidth;
        float heightScale = height / dHeight;
        // Takes the smaller of the two fit ratios and caps it at 1. For example, a 400x300 view
        // with an 800x300 drawable gives ratios 0.5 and 1, so the scale is 0.5.
        scale = (heightScale > widthScale) ? widthScale : heightScale;
        scale = (scale > 1) ? 1 : scale;

        // The drawable is centred first and then scaled around the view centre, so it stays
        // centred. In the example above, dx = -200 and dy = 0, and the mapped rectangle runs from
        // x 0 to 400 and from y 75 to 225.
        float dx = (width - dWidth) / 2;
        float dy = (height - dHeight) / 2;
        matrix.postTranslate(dx, dy);
        matrix.postScale(scale, scale, width / 2, height / 2);

        matrix.mapRect(mDrawRectF, mDrawRectF);
        setImageMatrix(matrix);
    }

    public int getDrawablePercentX(float percent) {
        // For example, a percent of 0.5 on the rectangle above gives x = 0 + 400 * 0.5 = 200; the
        // cast truncates toward zero.
        return (mDrawRectF == null) ? 0 : (int) (mDrawRectF.left + mDrawRectF.width() * percent);
    }

    public int getDrawablePercentY(float percent) {
        return (mDrawRectF == null) ? 0 : (int) (mDrawRectF.top + mDrawRectF.height() * percent);
    }


}

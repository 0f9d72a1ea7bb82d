/*
 * Draws a drawable scaled to the view's width and lets the caller scroll it vertically when the
 * scaled image is taller than the view. moveVertical adds to an offset. onDraw clamps that offset
 * against the scaled height before shifting the canvas up by it. Both steps depend on the size
 * that onSizeChanged records.
 */
package net.fenrezo.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;

public class TranslateImageView extends View {

    private Drawable mDrawable;
    private float mDy = INITIAL_VALUE;
    private static final int INITIAL_VALUE = 0;
    private int mViewHeight;
    private int mViewWidth;

    public TranslateImageView(Context context) {
        super(context);
    }

    public TranslateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TranslateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
        invalidate();
    }

    public void setDrawable(@DrawableRes int resId) {
        setDrawable(getContext().getResources().getDrawable(resId));
    }

    private boolean checkReady() {
        return mDrawable != null;
    }

    /**
     * The intrinsic height is scaled by the factor that fits the intrinsic width to the view. For
     * example, a 200×600 drawable in a 400-wide view gives factor 2 and height 1200. Returns 0
     * before a width is known.
     */
    private int getPreviewHeight() {
        if (mViewWidth == INITIAL_VALUE) {
            return 0;
        }
        float factor = mViewWidth * 1.0f / mDrawable.getIntrinsicWidth();
        return (int) (mDrawable.getIntrinsicHeight() * factor);
    }

    public void moveVertical(float dy) {
        if (!checkReady()) {
            return;
        }
        if (mViewWidth <= INITIAL_VALUE) {
            return;
        }
        // When the image fits inside the view there is nothing to scroll, so the offset goes back
        // to 0.
        if (getPreviewHeight() <= mViewHeight) {
            mDy = INITIAL_VALUE;
            return;
        }

        mDy += dy;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!checkReady()) {
            return;
        }

        int previewH = getPreviewHeight();
        mDrawable.setBounds(0, 0, mViewWidth, previewH);

        // The upper bound is applied last. If the image is shorter than the view, the bound is
        // negative and wins: a 1200-high image in a 1500-high view gets mDy −300 and is drawn 300
        // px lower.
        mDy = Math.max(mDy, 0);
        mDy = Math.min(mDy, previewH - mViewHeight);

        canvas.save();
        canvas.translate(0, -mDy);

        mDrawable.draw(canvas);

        canvas.restore();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
    }

    /**
     * Does not invalidate; the reset shows at the next draw.
     */
    public void resetTranslateValue() {
        mDy = INITIAL_VALUE;
    }
}

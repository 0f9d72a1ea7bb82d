/*
 * Draws the image through a circular clip centred in the view, then optionally strokes a ring of a
 * chosen colour on top. bindData hands the url to ImageManager.bindImage. setBorderColor stores
 * the ring colour and invalidates, so the next onDraw uses it.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import net.fenrezo.android.core.image.ImageManager;

/**
 * Image view that shows its picture cut to a circle (round avatars).
 */
public class CircleImageView extends AppCompatImageView {

    private final Path mClipPath = new Path();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBorderColor = Color.TRANSPARENT;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindData(String url) {
        ImageManager.bindImage(this, url);
    }

    /** A ring of this colour is drawn round the picture; transparent draws none. */
    public void setBorderColor(int color) {
        mBorderColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClipPath.reset();
        // The radius is half the shorter side, so a non-square view shows a centred circle, not an
        // oval.
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore confine the clip to the picture, so the ring is drawn unclipped.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (mBorderColor != Color.TRANSPARENT) {
            // The ring is 2dp wide, and its radius is pulled in by half the stroke because a
            // stroke is centred on its path. Example: a 100px view at density 2 gives a 4px stroke
            // at radius 48, covering 46 to 50, so it stays inside the view.
            float width = 2 * getResources().getDisplayMetrics().density;
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setStrokeWidth(width);
            mBorderPaint.setColor(mBorderColor);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - width / 2, mBorderPaint);
        }
    }
}

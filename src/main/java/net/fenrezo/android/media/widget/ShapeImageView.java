/*
 * Clips the image to a rounded rectangle inset by half the border width and strokes the border
 * along that same rectangle, so the stroke's outer edge meets the view bounds. The setters only
 * store values, and nothing is redrawn until notifyInvalidate or another invalidation.
 */
package net.fenrezo.android.media.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image clipped to a rounded rectangle with an optional border; notifyInvalidate applies new settings.
 */
public class ShapeImageView extends AppCompatImageView {

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private int mBorderWidth;
    private int mRoundPx;

    public ShapeImageView(Context context) {
        this(context, null);
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        mBorderPaint.setStrokeWidth(borderWidth);
    }

    public void setBorderColor(int borderColor) {
        mBorderPaint.setColor(borderColor);
    }

    public void setRoundPx(int roundPx) {
        mRoundPx = roundPx;
    }

    public void notifyInvalidate() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 4px border on a 100x60 view gives the rect (2,2)-(98,58), and the 4px stroke
        // centered on it spans 0 to 100.
        float half = mBorderWidth / 2f;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRoundPx, mRoundPx, Path.Direction.CW);
        // The save and restore limit the clip to the image, so the border drawn next isn't cut by
        // it.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
        // A border width of zero or less draws no border.
        if (mBorderWidth > 0) {
            canvas.drawRoundRect(mRect, mRoundPx, mRoundPx, mBorderPaint);
        }
    }
}

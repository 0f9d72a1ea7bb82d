/*
 * Clips the image view's normal drawing to a circle centred in the view, with a radius of half the
 * shorter side, and draws nothing else.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that shows its picture cut to a circle (round avatars).
 */
public class CircularImage extends AppCompatImageView {

    private final Path mClipPath = new Path();

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw so it follows the current size; a 120x80 view gets a
        // circle of radius 40 at (60, 40). save and restore confine the clip to the picture.
        mClipPath.reset();
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}

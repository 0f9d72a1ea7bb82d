/*
 * Draws a bitmap through one matrix, then a dimmed shade with a hole for the crop frame, and a
 * white border around the frame. The frame is computed on each use from the view size, margin and
 * ratio. Any change to those or to the bitmap refits the picture through fitImage. Pinch and drag
 * post onto the matrix, and keepFrameCovered then grows and shifts the picture so the frame never
 * shows one of its edges. clip maps the frame back through the inverse matrix to cut the bitmap.
 */
package net.fenrezo.android.media.image.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * Crop view of CropImageActivity: a frame of the given width/height ratio, set in from the sides by
 * the horizontal margin, over a picture that the user moves and zooms so that it always covers the
 * frame; clip() returns the part of the picture inside the frame.
 */
public class ClipImageLayout extends FrameLayout {

    private final Matrix mMatrix = new Matrix();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private Bitmap mBitmap;
    private int mHorizontalMargin;
    /**
     * Frame width divided by height; kept above zero because getFrame divides by it.
     */
    private float mRatio = 1f;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Default margin: 20dp in pixels.
        mHorizontalMargin = (int) (20 * getResources().getDisplayMetrics().density);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mMatrix.postTranslate(-distanceX, -distanceY);
                keepFrameCovered();
                return true;
            }
        });
    }

    /**
     * Margin in pixels on each side; refitting drops the current zoom and pan.
     */
    public void setClipHorizontalMargin(int horizontalMargin) {
        mHorizontalMargin = horizontalMargin;
        fitImage();
    }

    /** width / height of the frame; a value of 0 or less keeps a square. */
    public void setRatio(float ratio) {
        mRatio = ratio > 0 ? ratio : 1f;
        fitImage();
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        fitImage();
    }

    private RectF getFrame() {
        // Example: a 1080x1920 view with a 60px margin and ratio 4/3 gives a 960x720 frame from
        // (60,600) to (1020,1320).
        float width = getWidth() - 2f * mHorizontalMargin;
        float height = width / mRatio;
        float top = (getHeight() - height) / 2f;
        return new RectF(mHorizontalMargin, top, mHorizontalMargin + width, top + height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** The picture starts centred, just covering the frame. */
    private void fitImage() {
        mMatrix.reset();
        // Without a width the frame can't be computed; onSizeChanged calls again once the view has
        // a size.
        if (mBitmap != null && getWidth() > 0) {
            RectF frame = getFrame();
            // The larger scale makes both sides cover the frame. In the example above, a 2000x1000
            // bitmap gets max(0.48, 0.72) = 0.72, which makes it 1440x720, and is moved by (540 -
            // 720, 960 - 360) = (-180, 600).
            float scale = Math.max(frame.width() / mBitmap.getWidth(), frame.height() / mBitmap.getHeight());
            mMatrix.postScale(scale, scale);
            mMatrix.postTranslate(frame.centerX() - mBitmap.getWidth() * scale / 2f, frame.centerY() - mBitmap.getHeight() * scale / 2f);
        }
        invalidate();
    }

    private void keepFrameCovered() {
        if (mBitmap == null) {
            return;
        }
        RectF frame = getFrame();
        // The picture's current rectangle on screen.
        RectF image = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(image);
        // Above 1 when the picture has become narrower or shorter than the frame; growing about
        // the frame centre restores cover.
        float grow = Math.max(frame.width() / image.width(), frame.height() / image.height());
        if (grow > 1f) {
            mMatrix.postScale(grow, grow, frame.centerX(), frame.centerY());
            // Remapped so the shift below works on the grown picture.
            image.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            mMatrix.mapRect(image);
        }
        // The picture is now at least as wide as the frame, so at most one of its side edges can
        // lie inside the frame, and that edge is pulled back onto the frame's edge. Example:
        // picture left 100 and frame left 60 give dx = -40.
        float dx = image.left > frame.left ? frame.left - image.left : image.right < frame.right ? frame.right - image.right : 0;
        // Same for the top and bottom edges.
        float dy = image.top > frame.top ? frame.top - image.top : image.bottom < frame.bottom ? frame.bottom - image.bottom : 0;
        mMatrix.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mMatrix, mPaint);
        }
        RectF frame = getFrame();
        Path shade = new Path();
        // EVEN_ODD leaves unfilled the area inside both rectangles, so only the part outside the
        // frame is dimmed.
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        shade.addRect(frame, Path.Direction.CW);
        Paint shadePaint = new Paint();
        shadePaint.setColor(0xaa000000);
        canvas.drawPath(shade, shadePaint);
        canvas.drawRect(frame, mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so a pinch and a drag can run in the same gesture.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /** The part of the picture inside the frame, at the picture's own resolution; null without a picture. */
    public Bitmap clip() {
        if (mBitmap == null) {
            return null;
        }
        Matrix inverse = new Matrix();
        // The inverse takes screen points back to bitmap pixels.
        mMatrix.invert(inverse);
        RectF source = getFrame();
        inverse.mapRect(source);
        Rect bounds = new Rect();
        // Rounding can reach a pixel past the bitmap; intersect trims the bounds to the bitmap.
        source.round(bounds);
        bounds.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return null;
        }
        return Bitmap.createBitmap(mBitmap, bounds.left, bounds.top, bounds.width(), bounds.height());
    }
}

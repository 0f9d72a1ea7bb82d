/*
 * Shows a drawable through an image matrix made of two parts: a fit that centres the whole picture
 * in the view, and a zoom that the gestures change. Every change ends in applyMatrix, which
 * applies the fit first and the zoom after it, so zoom and pan work in view pixels. Loading goes
 * through mLoadingCallback, which sets the drawable and the loaded flag. A new drawable refits and
 * drops the zoom, while a new view size only refits.
 */
package net.fenrezo.android.media.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import net.fenrezo.android.core.image.ILoadingCallback;

/**
 * A light zoomable image: the picture fits the view, two fingers zoom it (1 to 4 times), one finger
 * moves a zoomed picture and a double tap goes back to the fitted size. The image of the url it was
 * given arrives through getLoadingCallback().
 */
public class LiteZoomImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    /**
     * Fit of the picture to the view; identity until both have a size.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * User zoom and pan in view coordinates; only uniform scales and moves are posted to it.
     */
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private String mImageUrl;
    private boolean mLoaded;

    private final ILoadingCallback mLoadingCallback = new ILoadingCallback() {
        @Override
        public void onSuccess(Drawable drawable, Bitmap bitmap) {
            mLoaded = true;
            setImageDrawable(drawable);
        }

        @Override
        public void onFail() {
            mLoaded = false;
        }
    };

    public LiteZoomImageView(Context context) {
        this(context, null);
    }

    public LiteZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                // Scales by the ratio that lands on the clamped target. Example: zoom 3.5 times
                // factor 1.5 is 5.25, clamped to 4, giving a post scale of 4 / 3.5 ≈ 1.14.
                mSuppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At fitted size the picture does not move; distances are old minus new position,
                // hence the minus signs.
                if (getScale() > 1f) {
                    mSuppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mSuppMatrix.reset();
                applyMatrix();
                return true;
            }
        });
    }

    public ILoadingCallback getLoadingCallback() {
        return mLoadingCallback;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /** Forgets the last load and zoom, before another url is loaded. */
    public void clearLoadState() {
        mLoaded = false;
        mSuppMatrix.reset();
        applyMatrix();
    }

    /**
     * The x scale is the zoom factor because the zoom matrix holds no rotation or skew.
     */
    private float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mSuppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        mBaseMatrix.reset();
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // CENTER keeps the aspect ratio: a 1000x500 drawable in a 500x500 view is scaled by
            // 0.5 to 500x250 and moved down 125.
            mBaseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // postConcat applies the zoom after the fit, so the detectors' focus points and distances,
        // which are in view pixels, act directly.
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            // Without a picture the view behaves as a plain image view.
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (getScale() > 1f && getParent() != null) {
            // A zoomed picture keeps the gesture from the parent, so a drag pans the picture
            // instead of scrolling the parent.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning true keeps the following events of the gesture coming to this view.
        return true;
    }
}

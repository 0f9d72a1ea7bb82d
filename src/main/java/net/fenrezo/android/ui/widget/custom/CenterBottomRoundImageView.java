/*
 * Shows a rounded-corner image scaled to cover the view, centred horizontally and anchored to the
 * bottom. The view is locked to a matrix scale type. updateBounds rebuilds the image matrix
 * whenever the frame changes or a new image is set. Images are scaled by the larger of the width
 * and height ratios, so one side fits exactly and the other overflows.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CenterBottomRoundImageView extends RoundCornerImageView {
    private Matrix mMatrix;

    public CenterBottomRoundImageView(Context context) {
        super(context);
        init();
    }

    public CenterBottomRoundImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CenterBottomRoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mMatrix = new Matrix();
        // Calls super because this class's own setScaleType ignores every request.
        super.setScaleType(ScaleType.MATRIX);
    }

    private static void updateBounds(ImageView imageView, @NonNull Matrix matrix) {
        if (imageView == null || imageView.getDrawable() == null) {
            return;
        }
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();
        // During construction the view has no size yet, so an image set then returns here before
        // the still-null matrix is used.
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        if (imageView.getDrawable().getIntrinsicHeight() == 0 || imageView.getDrawable().getIntrinsicWidth() == 0) {
            return;
        }
        matrix.reset();
        float widthRatio = ((float) viewWidth) / imageView.getDrawable().getIntrinsicWidth();
        float heightRatio = ((float) viewHeight) / imageView.getDrawable().getIntrinsicHeight();
        // The larger ratio makes the image cover the view in both directions.
        float ratio = widthRatio > heightRatio ? widthRatio : heightRatio;
        matrix.setScale(ratio, ratio, 0, 0);
        if (ratio == heightRatio) {
            // Height fits, so the extra width is split evenly. A 100x200 view with a 100x100 image
            // scales by 2 and shifts left 50 px.
            matrix.postTranslate(-((imageView.getDrawable().getIntrinsicWidth() * ratio - viewWidth) / 2), 0);
        } else {
            // Width fits, so the image is shifted up by all the extra height to show its bottom. A
            // 200x100 view with a 100x100 image scales by 2 and shifts up 100 px.
            matrix.postTranslate(0, -(imageView.getDrawable().getIntrinsicHeight() * ratio - viewHeight));
        }
        imageView.setImageMatrix(matrix);
    }

    /**
     * Left empty so that callers and XML cannot replace the matrix scale type.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        final boolean changed = super.setFrame(l, t, r, b);
        // Recomputed after every layout frame because the ratios depend on the view size.
        updateBounds(this, mMatrix);
        return changed;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateBounds(this, mMatrix);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBounds(this, mMatrix);
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
        updateBounds(this, mMatrix);
    }

    @Override
    public void setImageURI(@Nullable Uri uri) {
        super.setImageURI(uri);
        updateBounds(this, mMatrix);
    }
}

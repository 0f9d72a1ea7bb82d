/*
 * Scales its drawable uniformly so the drawable's width fills the view's measured width, anchored
 * top-left, through the image matrix.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class LearnIconImageView extends AppCompatImageView {
    /**
     * Unlike the other two constructors, this one leaves the default scale type in place.
     */
    public LearnIconImageView(Context context) {
        super(context);
    }

    public LearnIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public LearnIconImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Matrix imageMatrix = getImageMatrix();
        // Resetting on each draw keeps the scale from compounding across frames.
        imageMatrix.reset();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // A view 300 px wide and a drawable 100 px wide give a scale of 3.0; height scales by
            // the same factor, so it may be cropped or leave space below.
            float scale = (float) getMeasuredWidth() / (float) drawable.getIntrinsicWidth();
            imageMatrix.postScale(scale, scale);
            setImageMatrix(imageMatrix);
        }
        super.onDraw(canvas);
    }
}

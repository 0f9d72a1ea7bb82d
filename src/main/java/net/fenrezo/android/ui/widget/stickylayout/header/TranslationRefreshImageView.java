/*
 * Draws its drawable through a matrix that scales it to cover the view while anchored
 * bottom-centre. On every measure it rebuilds the matrix and records how tall the image would be
 * when scaled to the view's width.
 */
package net.fenrezo.android.ui.widget.stickylayout.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class TranslationRefreshImageView extends AppCompatImageView {

    private Matrix mMatrix;
    private int maxImageHeight;

    public TranslationRefreshImageView(Context context) {
        super(context);
        init();
    }

    public TranslationRefreshImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TranslationRefreshImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // setImageMatrix only takes effect with the MATRIX scale type.
        setScaleType(ImageView.ScaleType.MATRIX);
        mMatrix = new Matrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void initMatrix() {
        mMatrix.reset();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            float drawableHeight = drawable.getIntrinsicHeight();
            float drawableWidth = drawable.getIntrinsicWidth();

            float height = getMeasuredHeight();
            float width = getMeasuredWidth();

            float widthScale = width / drawableWidth;
            float heightScale = height / drawableHeight;

            // The image height at full width, e.g. a 540 by 300 drawable in a 1080-wide view
            // scales by 2 to 600.
            maxImageHeight = (int) (drawableHeight * widthScale);

            // The larger scale makes the image cover both dimensions.
            float finalScale = widthScale > heightScale ? widthScale : heightScale;

            // Aligns the drawable's bottom-centre with the view's bottom-centre, then scales about
            // that point so a taller view grows the image upward from the bottom.
            mMatrix.postTranslate((width - drawableWidth) / 2, height - drawableHeight);
            mMatrix.postScale(finalScale, finalScale, width / 2, height);
        }
        setImageMatrix(mMatrix);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Rebuilt on each measure so height changes during a drag refit the image and refresh
        // maxImageHeight.
        initMatrix();
    }

    public int getMaxImageHeight() {
        return maxImageHeight;
    }
}

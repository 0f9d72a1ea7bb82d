/*
 * Shows an image with an optional dot drawn near the top-right corner of its drawable, inside a
 * transparent ring cut out of the image. onDraw opens an offscreen layer, paints the drawable into
 * it, then erases a circle and fills a smaller dot there before the layer is composited back.
 * setShowPoint and setPointColor change the flag and dot color and each schedules a redraw.
 */
package net.fenrezo.android.extension.messagetip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.extension.R;

public class RedCirclePointImageView extends AppCompatImageView {
    private boolean isShowPoint;
    /**
     * mPaint fills the dot; mCirClePaint uses CLEAR mode, so the circle it draws erases layer
     * pixels instead of adding color.
     */
    private Paint mPaint, mCirClePaint;

    public RedCirclePointImageView(Context context) {
        super(context);
        init();
    }

    public RedCirclePointImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RedCirclePointImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Replaces the superclass drawing, which onDraw never calls, applying the image matrix so the
     * drawable lands where the ImageView would place it.
     */
    private void drawDrawable(Canvas canvas) {
        canvas.save();

        Drawable drawable = getDrawable();
        Matrix matrix = getImageMatrix();
        if (matrix != null) {
            canvas.concat(matrix);
        }

        if (drawable != null) {
            drawable.draw(canvas);
        }
        canvas.restore();
    }

    private void drawPoint(Canvas canvas) {
        // Without a drawable there are no bounds to anchor the dot to, so nothing is drawn.
        if (!isShowPoint || getDrawable() == null) {
            return;
        }

        Rect drawableRect = getDrawable().getBounds();
        canvas.save();
        int redPointRadius = DisplayUtil.dip2px(4);

        int widthSize = getMeasuredWidth();
        int heightSize = getMeasuredHeight();

        // 小圆点半径
        int pointRadius = DisplayUtil.dip2px(3);

        // Moves the origin from the view centre by half the drawable bounds to its top-right
        // corner, then in by the ring radius and out by half the dot radius; if dip2px gave 12 and
        // 9, that is 12 left and down, then 4 right and up, ending 8 left and 8 down of the
        // corner.
        canvas.translate(widthSize / 2, heightSize / 2);
        canvas.translate(drawableRect.width() / 2, -drawableRect.height() / 2);
        canvas.translate(-redPointRadius, redPointRadius);
        canvas.translate(pointRadius / 2, -pointRadius / 2);

        canvas.drawCircle(0, 0, redPointRadius, mCirClePaint);
        canvas.drawCircle(0, 0, pointRadius, mPaint);

        canvas.restore();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.color_00ff12));

        mCirClePaint = new Paint();
        mCirClePaint.setStyle(Paint.Style.FILL);
        mCirClePaint.setAntiAlias(true);
        mCirClePaint.setStrokeWidth(DisplayUtil.dip2px(1));
        mCirClePaint.setAlpha(0xff);
        mCirClePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layer lets CLEAR erase only the image pixels drawn into it, not the canvas beneath
        // the view.
        canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), mPaint, Canvas.ALL_SAVE_FLAG);
        drawDrawable(canvas);
        drawPoint(canvas);
        canvas.restore();
    }

    public void setPointColor(int color) {
        mPaint.setColor(color);
        postInvalidate();
    }

    public void setShowPoint(boolean showPoint) {
        isShowPoint = showPoint;
        invalidate();
    }
}

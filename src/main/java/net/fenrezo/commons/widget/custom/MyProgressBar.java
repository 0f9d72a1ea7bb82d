/*
 * Draws its image drawable clipped to a progress fraction. Each onDraw copies the drawable into a
 * view-sized bitmap, erases the unfinished part with a DST_OUT rectangle and draws the result.
 * setProgress stores the value and invalidates, and setRight picks the side on which the remaining
 * part sits. In the layout editor it draws as a plain ImageView.
 */
package net.fenrezo.commons.widget.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyProgressBar extends ImageView {

    private Context mContext;

    /**
     * DST_OUT clears the destination wherever the source is drawn, so the paint's rectangle erases
     * pixels instead of covering them; the one instance is shared by every view of this class.
     */
    private static final Xfermode sXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    private float progress = 0;

    private Bitmap myEditBitmap = null;

    private Canvas bitmapCanvas;

    private Paint mRadialWidgetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mWidthSize, mHeightSize;

    private boolean right = false;

    public MyProgressBar(Context context) {
        super(context);
        mContext = context;
        init(null, 0);
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(attrs, 0);
    }

    public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init(attrs, defStyle);
    }

    private Bitmap drawableToBitmap(Drawable drawable) {

        // Sized from getWidth and getHeight, so before layout a zero size makes createBitmap
        // throw, and onDraw's catch absorbs the error.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Attributes and style are not read; progress just starts at 0.
        setProgress(0);
    }

    /**
     * Capped at 100 with no lower bound. init calls it with 0.
     */
    public void setProgress(float progress) {
        if (progress > 100) this.progress = 100;
        else
            this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public boolean isRight() {
        return right;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInEditMode()) {
            try {
                // The previous frame's bitmap is recycled first, because a new one is built on
                // every draw.
                if (myEditBitmap != null) {
                    myEditBitmap.recycle();
                    myEditBitmap = null;
                    System.gc();
                }
                myEditBitmap = drawableToBitmap(getDrawable());
                bitmapCanvas = new Canvas(myEditBitmap);
                mRadialWidgetPaint.reset();
                mRadialWidgetPaint.setColor(getResources().getColor(
                        android.R.color.background_light));
                mRadialWidgetPaint.setFilterBitmap(false);
                mRadialWidgetPaint.setXfermode(sXfermode);
                int width = getWidth();
                // Example with width 200 and progress 30: right erases 0 to 140 and keeps 140 to
                // 200; otherwise it erases 60 to 200 and keeps 0 to 60. Progress -10 erases the
                // full width either way.
                if (right)
                    bitmapCanvas.drawRect(0, 0, width * ((100 - progress) / 100), getHeight(), mRadialWidgetPaint);
                else
                    bitmapCanvas.drawRect(width - ((100 - progress) / 100 * width), 0, width, getHeight(), mRadialWidgetPaint);
                canvas.drawBitmap(myEditBitmap, 0, 0, null);
            } catch (Exception e) {
                // A null drawable or a zero size ends up here, and nothing is drawn for that
                // frame.
                System.gc();
            }
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        mHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setRight(boolean right) {
        this.right = right;
    }

}

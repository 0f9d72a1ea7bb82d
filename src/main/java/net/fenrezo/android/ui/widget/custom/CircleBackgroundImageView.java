/*
 * Draws a filled circle behind the image content, optionally ringed by a stroked frame, centered
 * in the view and sized to its shorter side. Colors, stroke width and the frame flag come from the
 * CircleTextView styleable. onSizeChanged derives the center and both radii, and onDraw paints the
 * circle and frame before the image draws on top. The setters only store values and do not redraw,
 * so callers must invalidate the view for a change to show.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import net.fenrezo.android.common.R;

public class CircleBackgroundImageView extends AppCompatImageView {

    private final Paint mPaint;
    private int mCircleColor;
    private int mFrameColor;
    private boolean mHasFrame;
    private int mWidthCenter;
    private int mHeightCenter;
    private int mCircleRadios;
    private int mFrameRadios;
    /**
     * Final, so the stroke width set from XML cannot change later; both radii are derived from it.
     */
    private final float mStrokeWidth;

    public CircleBackgroundImageView(Context context) {
        this(context, null);
    }

    public CircleBackgroundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleBackgroundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleTextView);
        mFrameColor = array.getColor(R.styleable.CircleTextView_frameColor, 0xFFFFFFFF);
        mCircleColor = array.getColor(R.styleable.CircleTextView_circleColor, 0xFFFFFFFF);
        mStrokeWidth = array.getDimensionPixelSize(R.styleable.CircleTextView_strokeWidth, getResources().getDimensionPixelSize(R.dimen.circle_textView_stroke_width));
        mHasFrame = array.getBoolean(R.styleable.CircleTextView_hasFrame, false);
        array.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mStrokeWidth);
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    public int getFrameColor() {
        return mFrameColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Style and color are reset on every draw because the frame pass below leaves the shared
        // paint in STROKE mode with the frame color.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mCircleColor);
        canvas.drawCircle(mWidthCenter, mHeightCenter, mCircleRadios, mPaint);
        if (mHasFrame) {
            mPaint.setColor(mFrameColor);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(mWidthCenter, mHeightCenter, mFrameRadios, mPaint);
        }
        // Called last so the image is painted over the circle.
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidthCenter = (int) (w * 0.5f);
        mHeightCenter = (int) (h * 0.5f);
        // Uses the smaller half-dimension so the shapes fit the shorter side. Example: 100x80 px
        // with a 4 px stroke gives center (50, 40), base 40, circle radius 36 and frame radius 38;
        // the 4 px stroke around radius 38 spans 36 to 40, meeting the fill edge and the view
        // edge.
        float choseBase = mWidthCenter >= mHeightCenter ? mHeightCenter : mWidthCenter;
        mCircleRadios = (int) (choseBase - mStrokeWidth);
        mFrameRadios = (int) (choseBase - 0.5f * mStrokeWidth);
    }

    public void setCircleColor(int circleColor) {
        mCircleColor = circleColor;
    }

    public void setFrameColor(int frameColor) {
        mFrameColor = frameColor;
    }

    public void setHasFrame(boolean hasFrame) {
        mHasFrame = hasFrame;
    }
}

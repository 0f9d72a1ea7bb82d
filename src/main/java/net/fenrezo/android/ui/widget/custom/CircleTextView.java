/*
 * Draws text over a filled circle or, once switched, a filled rounded rectangle, with an optional
 * stroked frame in the same shape. Colors, stroke width and the frame flag come from styled
 * attributes. onSizeChanged stores the center and the radius of the shorter side. onDraw runs
 * drawShape once filled and once stroked, then draws the text on top. Only setShapeRoundRect
 * requests a redraw; the color, frame and width setters just store values.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DisplayUtil;

public class CircleTextView extends AppCompatTextView {

    private final Paint mPaint;
    private int mCircleColor;
    private int mFrameColor;
    private boolean mHasFrame;
    private int mWidthCenter;
    private int mHeightCenter;
    private int mCircleRadios;
    private float mStrokeWidth;
    //是否 是圆角矩形（默认是圆形）
    private boolean mIsShapeRoundRect;
    //默认4dp
    private final int mRoundPx = DisplayUtil.dip2px(4);
    private final RectF mRectF = new RectF();
    /**
     * Kept at half the stroke width; the constructor and setFrameWidth update it together with the
     * stroke width.
     */
    float mHalfStrokeWidth = 0;

    public CircleTextView(Context context) {
        this(context, null);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleTextView);
        mFrameColor = array.getColor(R.styleable.CircleTextView_frameColor, 0xFFFFFFFF);
        mCircleColor = array.getColor(R.styleable.CircleTextView_circleColor, 0xFFFFFFFF);
        mStrokeWidth = array.getDimensionPixelSize(R.styleable.CircleTextView_strokeWidth, getResources().getDimensionPixelSize(R.dimen.circle_textView_stroke_width));
        mHasFrame = array.getBoolean(R.styleable.CircleTextView_hasFrame, false);
        array.recycle();

        setGravity(Gravity.CENTER);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mStrokeWidth);
        mHalfStrokeWidth = mStrokeWidth / 2;
    }

    private void drawShape(Canvas canvas) {
        // The shared paint's current style tells this call whether it is the fill pass or the
        // frame pass, so onDraw must set the style first.
        boolean isFill = mPaint.getStyle() == Paint.Style.FILL;
        float startXY = isFill ? 0 : mHalfStrokeWidth;
        if (mIsShapeRoundRect) {
            // Example: a 100x80 px view with a 4 px stroke gives a fill rectangle from 0,0 to
            // 100,80 and a frame rectangle from 2,2 to 96,76.
            mRectF.set(isFill ? startXY : startXY
                    , isFill ? startXY : startXY
                    , 2 * mWidthCenter - 2 * startXY
                    , mHeightCenter * 2 - 2 * startXY);
            canvas.drawRoundRect(mRectF
                    , mRoundPx
                    , mRoundPx, mPaint);
        } else {
            // Example: radius 40 with a 4 px stroke draws the fill at radius 40 and the frame at
            // 40 - 2 - 4 = 34.
            canvas.drawCircle(mWidthCenter, mHeightCenter, mCircleRadios - startXY
                    - (isFill ? 0 : mStrokeWidth), mPaint);
        }
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    public int getFrameColor() {
        return mFrameColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both passes reset style and color because the frame pass leaves the paint in STROKE
        // mode.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mCircleColor);
        drawShape(canvas);
        if (mHasFrame) {
            mPaint.setColor(mFrameColor);
            mPaint.setStyle(Paint.Style.STROKE);
            drawShape(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidthCenter = (int) (w * 0.5f);
        mHeightCenter = (int) (h * 0.5f);
        // Uses the smaller half-dimension so the circle fits the shorter side; a 100x80 view gives
        // radius 40.
        float choseBase = mWidthCenter >= mHeightCenter ? mHeightCenter : mWidthCenter;
        mCircleRadios = (int) (choseBase);
    }

    public void setCircleColor(int circleColor) {
        mCircleColor = circleColor;
    }

    public void setFrameColor(int frameColor) {
        mFrameColor = frameColor;
    }

    public void setFrameWidth(int frameWidth) {
        // Updates the paint too, so the next draw uses the new width for both the stroke and the
        // inset.
        mStrokeWidth = frameWidth;
        mHalfStrokeWidth = mStrokeWidth / 2;
        mPaint.setStrokeWidth(mStrokeWidth);
    }

    public void setHasFrame(boolean hasFrame) {
        mHasFrame = hasFrame;
    }

    public void setShapeRoundRect(boolean shapeRoundRect) {
        mIsShapeRoundRect = shapeRoundRect;
        // postInvalidate may be called from any thread and redraws the view with the new shape.
        postInvalidate();
    }
}

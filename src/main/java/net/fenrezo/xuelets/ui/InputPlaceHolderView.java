/*
 * Draws a placeholder for an input: a thin line along the bottom and, above it, a circle outline
 * centred horizontally with a short label. Paint sizes come from dimension resources in initView.
 * bindData places the label on every call, but fixes the line and circle geometry only on its
 * first call. When the view has no width yet, bindData waits for the first layout, and onDraw
 * paints nothing until the geometry exists.
 */
package net.fenrezo.xuelets.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import net.fenrezo.xuelets.R;

public class InputPlaceHolderView extends View {

    private String mHolderText;
    private Paint mPaint;
    private int mLineColor;
    private int mTextColor;
    private int mTextLeftX;
    private int mTextTopY;
    private int mLineWidth;
    private int mLineHeight;

    private int mCircleRadius;
    private int mCircleLinePadding;
    private int mCircleCenterX;
    private int mCircleCenterY;
    private int mCircleBorderWidth;
    private int mLinePaddingBottom;
    private int mLineY;
    private int mTextSize;
    /**
     * Set by the first readyToPaint; before that onDraw skips drawing, and after it later sizes no
     * longer move the line or circle.
     */
    private boolean mIsReady;

    public InputPlaceHolderView(Context context) {
        this(context, null);
    }

    public InputPlaceHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    private void drawCircleText(Canvas canvas) {
        mPaint.setColor(mTextColor);
        // The outline is stroked at the border width, then the style goes back to fill for the
        // label; both use mTextColor, while the line keeps the color taken in initView.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mCircleBorderWidth);
        canvas.drawCircle(mCircleCenterX, mCircleCenterY, mCircleRadius, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawText(mHolderText, mTextLeftX, mTextTopY, mPaint);
    }

    private void drawLine(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        // The line is a stroke as thick as mLineHeight, spanning x 0 to the stored width.
        mPaint.setStrokeWidth(mLineHeight);
        mPaint.setColor(mLineColor);
        canvas.drawLine(0, mLineY, mLineWidth, mLineY, mPaint);


    }

    private void initView() {
        mTextColor = getResources().getColor(R.color.mPlaceHolderTextColor);
        mLineColor = mTextColor;
        mCircleRadius = getResources().getDimensionPixelSize(R.dimen.mPlaceHolderCircleRadius);
        mLineHeight = getResources().getDimensionPixelSize(R.dimen.mPlaceHolderPaintHeight);
        mCircleLinePadding = getResources().getDimensionPixelSize(R.dimen.mPlaceHolderCircleLinePadding);
        mCircleBorderWidth = getResources().getDimensionPixelSize(R.dimen.mPlaceHolderCircleBorderWidth);
        mLinePaddingBottom = getResources().getDimensionPixelSize(R.dimen.mPlaceHolderTextLineDistance);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.mPlaceHolderTextColor));
        mPaint.setStrokeWidth(mLineHeight);
    }

    private void readyToPaint(int width, int height) {

        if (!mIsReady) {
            mIsReady = true;
            mLineWidth = width;
            mLineY = height - mLineHeight;
            mCircleCenterX = width / 2;
            mCircleCenterY = height - mCircleRadius - mCircleLinePadding;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mIsReady) {
            return;
        }
        drawLine(canvas);
        drawCircleText(canvas);
    }

    public void bindData(final String text) {

        // A zero width means layout has not happened yet; the listener removes itself so it runs
        // once, then binds with the laid-out size.
        if (getWidth() == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                    .OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    bindData(text, getWidth(), getHeight());
                }
            });
        } else {
            bindData(text, getWidth(), getHeight());
        }

    }

    public void bindData(String text, int width, int height) {
        mHolderText = text;
        mTextSize = getTextSize(mHolderText);
        mPaint.setTextSize(mTextSize);
        height = height - mLinePaddingBottom;
        // The label is centred on its measured width; its baseline sits at half the reduced
        // height, lowered by a fifth of the text size.
        mTextLeftX = (int) ((width - mPaint.measureText(mHolderText)) * 0.5f);
        mTextTopY = (int) (height * 0.5f + mTextSize * 0.2f);
        readyToPaint(width, height);
        invalidate();
    }

    int getTextSize(String text) {
        // Text longer than one character gets the large size, and a single character gets the
        // small one.
        boolean isLongText = text.length() > 1;
        return getResources().getDimensionPixelSize(isLongText ? R.dimen.mTextSizeLarge_InputPlaceHolderView : R.dimen.mTextSizeSmall_InputPlaceHolderView);
    }

    /**
     * Applies from the next draw to the circle and label only; the line keeps its color.
     */
    public void setTextColor(int textColor) {
        this.mTextColor = textColor;
    }
}

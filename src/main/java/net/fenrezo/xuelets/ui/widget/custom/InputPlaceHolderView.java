/*
 * Draws a placeholder: a full-width line near the bottom, with a centred stroked circle and text
 * above it. bindData records the text and computes the text size and position from the view size,
 * waiting for the first layout if the width is still zero. readyToPaint fixes the line and circle
 * geometry once, and onDraw paints nothing until that has happened. A single shared Paint is
 * reconfigured by each drawing step.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import net.fenrezo.xuelets.R;

public class InputPlaceHolderView extends View {
    private int mCircleRadius;
    private int mLineHeight;
    private int mLinePaddingBottom;
    private int mCircleBorderWidth;
    private int mCircleLinePadding;

    private int mTextSize;
    private int mTextLeftX;
    private int mTextTopY;
    private String mHolderText;

    private int mCircleCenterX;
    private int mCircleCenterY;
    private int mLineY;
    private int mLineWidth;

    private boolean mIsReady;

    /**
     * Field initialisers run after the View constructor, so resources are available here; the line
     * colour copies the initial text colour and does not follow setTextColor.
     */
    private int mTextColor = getResources().getColor(R.color.black);
    private int mLineColor = mTextColor;

    private Paint mPaint;

    public InputPlaceHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public InputPlaceHolderView(Context context) {
        this(context, null);
    }

    private void initView() {
        mCircleRadius = getResources().getDimensionPixelSize(R.dimen.input_place_holder_circle_radius);
        mLineHeight = getResources().getDimensionPixelSize(R.dimen.input_place_holder_line_height);
        mCircleLinePadding = getResources().getDimensionPixelSize(R.dimen.input_place_holder_circle_padding);
        mCircleBorderWidth = getResources().getDimensionPixelSize(R.dimen.input_place_holder_circle_border_width);
        mLinePaddingBottom = getResources().getDimensionPixelSize(R.dimen.input_place_holder_padding_bottom);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.black));
        mPaint.setStrokeWidth(mLineHeight);
    }

    //设置文字颜色
    public void setTextColor(int color) {
        // Takes effect on the next draw, since no invalidate is issued here.
        mTextColor = color;
    }

    public void bindData(final String text) {
        // A width of zero means the view is not laid out yet; the listener removes itself first so
        // the deferred bind runs only once, with real sizes.
        if (getWidth() == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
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
        // Line position is the height minus the bottom padding dimension, and the text and circle
        // positions derive from it.
        int lineY = height - mLinePaddingBottom;


        // Centres the text horizontally: a width of 300 and a measured text width of 40 px give x
        // = 130.
        mTextLeftX = (int) ((width - mPaint.measureText(mHolderText)) * 0.5f);
        // The baseline sits at half of lineY plus a fifth of the text size, so lineY 200 and size
        // 40 give 108.
        mTextTopY = (int) (lineY * 0.5f + mTextSize * 0.2f);

        readyToPaint(width, lineY);

        //需要重新制图
        invalidate();
    }

    private void readyToPaint(int width, int lineY) {
        // Geometry is computed only on the first call; later binds with another size move the text
        // but leave the line and circle where they were.
        if (!mIsReady) {
            mIsReady = true;

            mLineWidth = width;
            // The line is drawn one line height above lineY, and the circle centre sits its radius
            // plus the padding above lineY.
            mLineY = lineY - mLineHeight;

            mCircleCenterX = width / 2;
            mCircleCenterY = lineY - mCircleRadius - mCircleLinePadding;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (!mIsReady) {
            return;
        }

        // The line is drawn first, then the circle and text; each step sets its own style, width
        // and colour on the shared paint, so no settings carry over between them.
        drawLine(canvas);
        drawCircleText(canvas);
    }

    private void drawCircleText(Canvas canvas) {
        mPaint.setColor(mTextColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mCircleBorderWidth);
        canvas.drawCircle(mCircleCenterX, mCircleCenterY, mCircleRadius, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        // The text is filled in the same colour as the circle stroke.
        canvas.drawText(mHolderText, mTextLeftX, mTextTopY, mPaint);
    }

    private void drawLine(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mLineHeight);
        mPaint.setColor(mLineColor);
        canvas.drawLine(0, mLineY, mLineWidth, mLineY, mPaint);
    }

    int getTextSize(String string) {
        // Strings longer than one character use the small size and single characters use the big
        // one; an empty string also gets the big size, and a null string would throw.
        boolean isSmall = string.length() > 1 ? true : false;
        return getResources().getDimensionPixelSize(isSmall ? R.dimen.input_place_holder_text_small : R.dimen.input_place_holder_text_big);
    }
}

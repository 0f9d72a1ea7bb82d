/*
 * Draws one answer-option badge: a filled circle or rounded rectangle, an inner fill of another
 * color that leaves a thin outer ring, and on top either a label such as a letter or, when no
 * label is set, a check mark or a cross. onLayout records the size, center and radius; onDraw
 * picks the shape from mIsRoundRect and then draws the label with the same paint. The bindData
 * overloads and switchColor change what is drawn and request a redraw. By default the ring and
 * text use R.color.blue and the inner fill is white.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * 用来展示 选择题选项按钮
 * 几种方式：
 * 判断题 用 对勾 打叉，选择题等 用 字母或文字 来标识
 */
public class XLOptionView extends View {

    private final int mRoundPx = DisplayUtil.dip2px(10f);
    private final RectF mRectF = new RectF();
    /**
     * Width of the ring that stays visible between the outer background fill and the inner
     * foreground fill.
     */
    private final int mFrameWidth = DisplayUtil.dip2px(1.2);
    /**
     * Also serves as the paint's stroke width for the check and cross lines, and sets how far the
     * check's second stroke is shifted.
     */
    private final int mHookStrokeWidth = DisplayUtil.dip2px(2f);
    private String mDrawString;
    private int mTextColor;
    /**
     * Half the height of a capital A at the current text size. It is added to the center y so that
     * the baseline leaves letters vertically centered.
     */
    private int mTextHalfHeight;
    private Paint mPaint;
    private boolean mIsJudgeHook;
    /**
     * Half of the view's shorter side, set in onLayout. It is the circle radius and the scale for
     * the check and the cross.
     */
    private int mRadios;
    private int mCenterX, mCenterY;
    private int mRealWidth, mRealHeight;
    private boolean mIsRoundRect;
    private int mShapeBackgroundColor;
    private int mShapeForegroundColor;

    public XLOptionView(Context context) {
        super(context);
        mShapeBackgroundColor = getResources().getColor(R.color.blue);
        mShapeForegroundColor = Color.WHITE;
        mTextColor = mShapeBackgroundColor;
        init();
    }

    public XLOptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mShapeBackgroundColor = getResources().getColor(R.color.blue);
        mShapeForegroundColor = Color.WHITE;
        mTextColor = mShapeBackgroundColor;
        init();
    }

    public XLOptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mShapeBackgroundColor = getResources().getColor(R.color.blue);
        mShapeForegroundColor = Color.WHITE;
        mTextColor = mShapeBackgroundColor;
        init();
    }

    private void init() {
        // One paint is shared by the shapes, the lines and the text, so each draw sets its color
        // first.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(DisplayUtil.sp2px(20f));
        mPaint.setStrokeWidth(mHookStrokeWidth);
        Rect rect = new Rect();
        mPaint.getTextBounds("A", 0, 1, rect);
        mTextHalfHeight = (int) (0.5f * rect.height());
        // Center alignment lets drawText use mCenterX as the horizontal middle of the label.
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void bindData(int optionIndex) {
        // Maps a zero-based index to a letter: 0 gives "A" and 2 gives "C".
        mDrawString = String.valueOf(((char) (optionIndex + 'A')));
        invalidate();
    }

    public void bindData(String drawString) {
        mDrawString = drawString;
        invalidate();
    }

    /**
     * The flag is only drawn while mDrawString is null or empty, so after a label has been bound
     * it has no visible effect until an empty label is bound.
     */
    public void bindData(boolean isJudgeHook) {
        mIsJudgeHook = isJudgeHook;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCenterX < 0) {
            return;
        }
        if (mIsRoundRect) {
            drawRoundRectBackground(canvas);
        } else {
            drawCircleBackground(canvas);
        }
        drawOptionText(canvas);
    }

    private void drawOptionText(Canvas canvas) {
        mPaint.setColor(mTextColor);
        if (TextUtils.isEmpty(mDrawString)) {
            if (mIsJudgeHook) {
                drawHook(canvas);
            } else {
                drawX(canvas);
            }
        } else {
            canvas.drawText(mDrawString, mCenterX, mCenterY + mTextHalfHeight, mPaint);
        }
    }

    private void drawX(Canvas canvas) {
        //画叉，宽高全包括在内的叉
        int startPosition = (int) (mRadios * 0.68f);
        canvas.drawLine(startPosition, startPosition, mRealWidth - startPosition, mRealHeight - startPosition, mPaint);
        canvas.drawLine(startPosition, mRealHeight - startPosition, mRealWidth - startPosition, startPosition, mPaint);
    }

    private void drawHook(Canvas canvas) {
        //画对勾
        float dx = mRadios * 0.88f;
        float dy = mRealHeight * 0.62f;
        canvas.drawLine(mRadios * 0.63f, mCenterY, dx, dy, mPaint);
        // Moves the second stroke's start left and down by 0.4 of the stroke width, so the two
        // thick strokes overlap at the bend.
        dx -= 0.4f * mHookStrokeWidth;
        dy += 0.4f * mHookStrokeWidth;
        canvas.drawLine(dx, dy, mRealWidth * 0.7f, mRadios * 0.7f, mPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mRealWidth = right - left;
        mRealHeight = bottom - top;
        mCenterX = mRealWidth / 2;
        mCenterY = mRealHeight / 2;
        // For example, an 80x60 view gives center (40,30) and radius 30, so the circle fits the
        // shorter side.
        mRadios = Math.min(mCenterX, mCenterY);
    }

    public void setTextSize(int sp_size) {
        // The half-height depends on the text size, so it is measured again here.
        mPaint.setTextSize(DisplayUtil.sp2px(sp_size));
        Rect rect = new Rect();
        mPaint.getTextBounds("A", 0, 1, rect);
        mTextHalfHeight = (int) (0.5f * rect.height());
    }

    public void setRoundRect(boolean isRoundRect) {
        mIsRoundRect = isRoundRect;
    }

    private void drawRoundRectBackground(Canvas canvas) {
        //画背景
        mPaint.setColor(mShapeBackgroundColor);
        mRectF.set(0, 0, mRealWidth, mRealHeight);
        canvas.drawRoundRect(mRectF, mRoundPx, mRoundPx, mPaint);
        //画前景
        if (mShapeForegroundColor == mShapeBackgroundColor) {
            return;
        }
        mPaint.setColor(mShapeForegroundColor);
        mRectF.set(mFrameWidth, mFrameWidth, mRealWidth - mFrameWidth, mRealHeight - mFrameWidth);
        // The inner corner radius is reduced by the frame width so that the ring keeps an even
        // width around the corners.
        canvas.drawRoundRect(mRectF, mRoundPx - mFrameWidth, mRoundPx - mFrameWidth, mPaint);
    }

    private void drawCircleBackground(Canvas canvas) {
        //画背景 circle
        mPaint.setColor(mShapeBackgroundColor);
        canvas.drawCircle(mCenterX, mCenterY, mRadios, mPaint);
        //画前景
        if (mShapeForegroundColor == mShapeBackgroundColor) {
            return;
        }
        mPaint.setColor(mShapeForegroundColor);
        canvas.drawCircle(mCenterX, mCenterY, mRadios - mFrameWidth, mPaint);
    }

    public void switchColor(int shapeBackgroundColor, int shapeForegroundColor, int textColor) {
        // If all three colors are unchanged, the redraw is skipped.
        if (mShapeBackgroundColor == shapeBackgroundColor
                && mShapeForegroundColor == shapeForegroundColor
                && mTextColor == textColor) {
            return;
        }
        mShapeBackgroundColor = shapeBackgroundColor;
        mShapeForegroundColor = shapeForegroundColor;
        mTextColor = textColor;
        invalidate();
    }
}

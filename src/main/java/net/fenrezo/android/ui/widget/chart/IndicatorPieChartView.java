/*
 * Draws a pie chart, either a full circle or only its top half, where each slice's angle is its
 * share of the summed values and each slice gets a leader line and label outside the rim.
 * doBindDataAction fills the total that every slice divides by. doDrawAction walks the slices in
 * order, advancing mStartAngle, while drawLineAndText carries the previous label's side and height
 * from one call to the next to keep same-side labels apart. When a mask margin attribute is given,
 * a smaller circle is cleared afterwards, turning the pie into a ring.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.widget.chart.model.BaseChartDataModel;

/**
 * Description :{扇形图}
 */

public class IndicatorPieChartView extends BaseCustomView<List<BaseChartDataModel>> {
    /**
     * Default for the mask margin attribute; while the margin equals it, no mask is drawn.
     */
    private static final int CLOSE_MASK_FLAG = 0x80000000;
    protected RectF mRectF = new RectF();
    protected float mTotalValue;

    private int mSpaceHorizontal;
    private int mSpaceVertical;
    private boolean mDrawHalfCircle;
    /**
     * Canvas angles grow clockwise from 3 o'clock, so the half mode's -180 starts at the left edge
     * and the full mode's -90 starts at the top.
     */
    private float mInitStartAngle;
    private float mInitTotalAngleDistance;
    protected float mStartAngle;
    float mCurAngle;
    //画指示线的时候需要
    protected int mShiftX;
    protected int mShiftY;
    protected int mIndicatorLineLength;
    protected int mTextColor;
    //文本与指示线线段之间的间距
    protected int mTextPaddingIndicator;

    /**
     * Minimum vertical gap between consecutive labels on the same side.
     */
    protected float mIndicatorVerticalMinSpace;
    //前一个点的信息
    protected boolean mPreviousPointIsLeft;
    protected float mPreviousPointY;



    private int mCircleMaskMargin;
    private PorterDuffXfermode mMaskDuffMode;

    public IndicatorPieChartView(Context context) {
        super(context);
    }

    public IndicatorPieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorPieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void doBindDataAction() {
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }
        mTotalValue = 0f;
        for (BaseChartDataModel dataModel : mDataList) {
            mTotalValue += dataModel.getValue();
        }
    }

    @Override
    public void doDrawAction(Canvas canvas) {
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }

        // The separate layer confines the DST_OUT mask to the pie's own pixels; restoreToCount
        // composites the result.
        int saveCanvasCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        //扇形绘制所画区域
        mRectF.set(mSpaceHorizontal, mSpaceVertical, mRealWidth - mSpaceHorizontal, mRealHeight - mSpaceVertical);
        if (mDrawHalfCircle) {
            // In half mode the box extends down by the full height, so only the top half of the
            // circle falls in the view.
            mRectF.bottom += mRealHeight;
        }
        //重置此区域为正方形
        UIUtils.squareRectF(mRectF);

        float radius = mRectF.width() / 2;
        mStartAngle = mInitStartAngle;
        for (int i = 0; i < mDataList.size(); i++) {
            final BaseChartDataModel dataModel = mDataList.get(i);
            // Example: values 1, 1 and 2 in full mode give sweeps of 90, 90 and 180 degrees.
            mCurAngle = mInitTotalAngleDistance * dataModel.getValue() / mTotalValue;
            drawPie(canvas, mCurAngle, dataModel.getColor());
            drawLineAndText(canvas, mCurAngle, radius, dataModel, i);
            mStartAngle += mCurAngle;
        }

        // DST_OUT with an opaque colour clears everything within radius minus the margin,
        // including leader line parts there, leaving a ring.
        if (mCircleMaskMargin != CLOSE_MASK_FLAG) {
            mPaint.setXfermode(mMaskDuffMode);
            mPaint.setColor(Color.BLACK);
            canvas.drawCircle(mRectF.centerX(), mRectF.centerY(), radius - mCircleMaskMargin, mPaint);
            mPaint.setXfermode(null);
        }
        canvas.restoreToCount(saveCanvasCount);
    }

    protected void drawLineAndText(Canvas canvas, float curAngle, float radius, BaseChartDataModel dataModel, int index) {
        float curAngleCenter = mStartAngle + curAngle / 2f;
        // The leader starts on the rim at the slice's middle angle.
        float x = (float) ((double) mRectF.centerX() + (double) radius * Math.cos((double) curAngleCenter * Math.PI / 180d));
        float y = (float) ((double) mRectF.centerY() + (double) radius * Math.sin((double) curAngleCenter * Math.PI / 180d));

        float lineEndX;
        float textLeftMarginX;
        float indicatorEndX;
        boolean isLeft;


        // Left-side slices extend their horizontal segment leftwards, with text starting at its
        // far end; right-side slices extend rightwards, with text starting at the bend.
        if (x <= mRectF.centerX()) {
            lineEndX = x - mShiftX;
            textLeftMarginX = lineEndX - mIndicatorLineLength;
            indicatorEndX = textLeftMarginX;
            isLeft = true;
        } else {
            lineEndX = x + mShiftX;
            textLeftMarginX = lineEndX;
            indicatorEndX = lineEndX + mIndicatorLineLength;
            isLeft = false;
        }

        // The bend moves mShiftY away from the centre line: up for points above it, down for
        // points below.
        float lineY = y <= mRectF.centerY() ? y - mShiftY : y + mShiftY;
        // Slices run clockwise, so right-side labels follow each other downwards and left-side
        // ones upwards; a label too close to the previous one is pushed further that way. E.g.
        // with a 20 px minimum, a previous label at 100 and this one at 110 on the right, it moves
        // to 120. Index 0 ignores the state left from the last draw.
        if (index > 0) {
            if (isLeft == mPreviousPointIsLeft) {
                float differenceY = Math.abs(lineY - mPreviousPointY);
                float addVerticalSpace = mIndicatorVerticalMinSpace - differenceY;
                if (addVerticalSpace > 0) {
                    if (isLeft) {
                        lineY -= addVerticalSpace;
                    } else {
                        lineY += addVerticalSpace;
                    }
                }
            }
        }

        mPreviousPointIsLeft = isLeft;
        mPreviousPointY = lineY;

        mPaint.setColor(mTextColor);
        canvas.drawLine(x, y, lineEndX, lineY, mPaint);
        canvas.drawLine(lineEndX, lineY, indicatorEndX, lineY, mPaint);

        String text = dataModel.getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        float textWidth = mPaint.measureText(text);
        // Keeps the text horizontally within 0 and mRealWidth.
        float textX = Math.min(Math.max(textLeftMarginX, 0), mRealWidth - textWidth);
        canvas.drawText(text, textX, lineY - mTextPaddingIndicator, mPaint);
    }

    protected void drawPie(Canvas canvas, float sweepAngle, int color) {
        mPaint.setColor(color);
        canvas.drawArc(mRectF, mStartAngle, sweepAngle, true, mPaint);
    }

    @Override
    public int getSuggestHeight(int width) {
        int height;
        if (mDrawHalfCircle) {
            // Example: width 300, horizontal space 20 and vertical space 10 give a 260 diameter,
            // so a height of 280 for a full circle and 10 + 130 = 140 for a half circle.
            height = mSpaceVertical + (width - 2 * mSpaceHorizontal) / 2;
        } else {
            height = mSpaceVertical * 2 + width - 2 * mSpaceHorizontal;
        }
        return height;
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        mPaint.setStyle(Paint.Style.FILL);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorPieChartView);
        mSpaceHorizontal = a.getDimensionPixelSize(R.styleable.IndicatorPieChartView_ipcv_space_horizontal, 0);
        mSpaceVertical = a.getDimensionPixelSize(R.styleable.IndicatorPieChartView_ipcv_space_vertical, 0);
        mDrawHalfCircle = a.getBoolean(R.styleable.IndicatorPieChartView_ipcv_onlyDrawTopHalf, false);
        float strokeWidth = a.getDimensionPixelSize(R.styleable.IndicatorPieChartView_ipcv_stroke_width, DisplayUtil.dip2px(0.6f));

        mShiftX = a.getDimensionPixelSize(R.styleable.IndicatorPieChartView_ipcv_indicator_shiftX, DisplayUtil.dip2px(10));
        mShiftY = a.getDimensionPixelSize(R.styleable.IndicatorPieChartView_ipcv_indicator_shiftY, DisplayUtil.dip2px(10));
        mIndicatorLineLength = a.getDimensionPixelSize(R.styleable.IndicatorPieChartView_ipcv_indicator_length, DisplayUtil.dip2px(40));
        int textSize = a.getDimensionPixelSize(R.styleable.IndicatorPieChartView_ipcv_text_size, DisplayUtil.sp2px(11f));
        mTextPaddingIndicator = a.getDimensionPixelSize(R.styleable.IndicatorPieChartView_ipcv_text_indicatorSpace, DisplayUtil.dip2px(5));
        mTextColor = a.getColor(R.styleable.IndicatorPieChartView_ipcv_text_color, 0xa0ffffff);

        // Without the attribute this stays at CLOSE_MASK_FLAG and the mask is skipped.
        mCircleMaskMargin = a.getDimensionPixelSize(R.styleable.IndicatorPieChartView_ipcv_maskCircle_margin, CLOSE_MASK_FLAG);

        a.recycle();

        mPaint.setStrokeWidth(strokeWidth);
        // A half circle spans the top 180 degrees starting from the left; a full circle spans 360
        // starting from the top.
        mInitStartAngle = mDrawHalfCircle ? -180f : -90f;
        mInitTotalAngleDistance = mDrawHalfCircle ? 180f : 360f;

        mPaint.setTextSize(textSize);

        // The width of one glyph plus the text padding is used as the minimum vertical spacing
        // between labels.
        mIndicatorVerticalMinSpace = mPaint.measureText("正") + mTextPaddingIndicator;

        mMaskDuffMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    }
}

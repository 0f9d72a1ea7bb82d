/*
 * Draws a ring-shaped progress indicator: a full background circle, a gradient arc whose sweep is
 * the bound value read as a percentage, and optionally that percentage as centered text. Styling
 * is read from XML in initView, the value is turned into text and sweep in doBindDataAction, and
 * both are painted in doDrawAction, all driven by the base view's bind-then-measure cycle. The
 * shared mPaint draws the text and the background circle, switching style and color between them,
 * while mRoundArcPaint draws only the arc.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.chart.model.BaseChartDataModel;

public class ArcCircleProgressBar extends BaseCustomView<BaseChartDataModel> {

    public ArcCircleProgressBar(Context context) {
        super(context);
    }

    public ArcCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcCircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Paint mRoundArcPaint;
    private RectF mArcRect;

    private int mStrokeSize;//空心圆的宽度
    private int mProgressBgColor;//背景颜色
    private int mForegroundStartColor;
    private int mForegroundEndColor;
    private int mTextSize;
    private int mTextColor;

    private float mStartAngle = 0;
    private float mArcValue;

    private int[] mSwipeColorList;
    private float[] mSwipePosition;

    String mCenterText;
    private boolean mIsShowText = true;

    /**
     * Built lazily on the first arc draw using that draw's center; setForegroundColor clears it so
     * the next draw rebuilds it with the new colors.
     */
    private SweepGradient mSweepGradient;

    @Override
    public void initView(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArcCircleProgressBar);
        //默认情况下是画一个空心圆
        mStrokeSize = typedArray.getDimensionPixelSize(R.styleable.ArcCircleProgressBar_acpb_stroke_size, DisplayUtil.dip2px(20));
        mProgressBgColor = typedArray.getColor(R.styleable.ArcCircleProgressBar_acpb_progress_bg_color, 0xFFE5E5E5);

        mForegroundStartColor = typedArray.getColor(R.styleable.ArcCircleProgressBar_acpb_progress_fore_startColor, 0xFFFFFFFF);
        mForegroundEndColor = typedArray.getColor(R.styleable.ArcCircleProgressBar_acpb_progress_fore_endColor, 0xFFFFFFFF);

        mTextSize = typedArray.getDimensionPixelSize(R.styleable.ArcCircleProgressBar_acpb_text_size, DisplayUtil.sp2px(21));
        mTextColor = typedArray.getColor(R.styleable.ArcCircleProgressBar_acpb_text_color, 0xFF212121);

        typedArray.recycle();

        // Shown until a value has been bound and doBindDataAction has run.
        mCenterText = "0%";

        mPaint.setColor(mProgressBgColor);
        mPaint.setStrokeWidth(mStrokeSize);
        mPaint.setTextSize(mTextSize);

        mRoundArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRoundArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mRoundArcPaint.setStyle(Paint.Style.STROKE);
        mRoundArcPaint.setStrokeWidth(mStrokeSize);

        mArcRect = new RectF();

        int startColor = mForegroundStartColor;
        int endColor = mForegroundEndColor;
        mSwipeColorList = new int[]{startColor, endColor, startColor};
        // The stops go start, end, start at 0, 0.9 and 1.0, so the color moves from start to end
        // over the first 90% of the turn and returns to the start color in the last 10%, which
        // leaves no hard edge where the sweep wraps around.
        mSwipePosition = new float[]{0.0f, 0.9f, 1.0f};
    }

    /**
     * The start angle is measured clockwise from the top because the draw rotates the canvas;
     * super.bindData ignores null data, but the new angle and text flag still apply on the next
     * draw.
     */
    public void bindData(float startAngle, BaseChartDataModel data, boolean isShowProgressText) {
        mStartAngle = startAngle;
        mIsShowText = isShowProgressText;
        super.bindData(data);
    }

    @Override
    public void doBindDataAction() {
        // The value is read as a percent: 37.5 gives the text "37.50%" and a sweep of 37.5 / 100 *
        // 360 = 135 degrees.
        mCenterText = String.format("%.2f%%", mDataList.getValue());
        mArcValue = (mDataList.getValue() / 100) * 360;
    }

    @Override
    public void doDrawAction(Canvas canvas) {
        float centerX = mRealWidth * 0.5f;
        float centerY = mRealHeight * 0.5f;
        float strokeHalf = mStrokeSize * 0.5f;
        // Half the stroke is taken off because the stroke is centered on the path, so this keeps
        // it inside the content area: 200 by 160 with a 20 px stroke gives center (100, 80) and
        // radius 70.
        float radius = Math.min(centerX, centerY) - strokeHalf;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mTextColor);
        mPaint.setTextAlign(Paint.Align.CENTER);

        if (mIsShowText) {
            // Shifting the baseline down by 0.3 of the text size roughly centers the glyphs
            // vertically on the ring's center.
            canvas.drawText(mCenterText, centerX, centerY + mTextSize * 0.3f, mPaint);
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mProgressBgColor);
        canvas.drawCircle(centerX, centerY, radius, mPaint);

        // Skipped when there is no data or the value is zero or less, which leaves only the
        // background ring.
        if (mDataList != null && mDataList.getValue() > 0) {
            canvas.save();
            // Turning the canvas by -90 degrees makes angle 0 point to 12 o'clock, so mStartAngle
            // counts clockwise from the top; the gradient turns with the canvas, so its start
            // color also begins at the top.
            canvas.rotate(-90, centerX, centerY);
            mArcRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

            if (mSweepGradient == null) {
                mSweepGradient = new SweepGradient(centerX, centerY, mSwipeColorList, mSwipePosition);
                mRoundArcPaint.setShader(mSweepGradient);
            }

            canvas.drawArc(mArcRect, mStartAngle, mArcValue, false, mRoundArcPaint);
            canvas.restore();
        }

    }

    public void setForegroundColor(int startColor, int endColor) {
        mForegroundStartColor = startColor;
        mForegroundEndColor = endColor;
        mSwipeColorList = new int[]{startColor, endColor, startColor};
        // This only clears the cached gradient, and the new colors appear on the next draw.
        mSweepGradient = null;
    }
}

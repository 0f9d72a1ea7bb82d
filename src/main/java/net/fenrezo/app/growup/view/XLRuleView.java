/*
 * Draws a ruler that scrolls horizontally or vertically. The tick under the view's centre is the
 * selected value, which is reported to an IRuleListener. initView reads the XML attributes and
 * calls prepareDrawParam, which derives the tick count and the scroll range. mOffset, kept between
 * mMaxOffset and 0, is the one scroll state that drawing, touch handling and value conversion all
 * share. Drag moves and Scroller fling steps both go through changeValueAndMove, while the end of
 * a drag or fling goes through calcMoveEndPosition, which snaps the offset onto the nearest tick.
 * In reverse order the value is mirrored internally so the offset maths always counts from tick 0,
 * and it is mirrored back for labels and listener calls.
 */
package net.fenrezo.app.growup.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.core.util.Pair;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.ui.widget.chart.BaseCustomView;
import net.fenrezo.app.growup.R;

/**
 * Drawing relies on mPaint, mRealWidth and mRealHeight, which this class uses but does not
 * declare. The view registers itself as its own touch listener, so all drag input arrives in
 * onTouch.
 */
public class XLRuleView extends BaseCustomView<Float> implements View.OnTouchListener {
    /**
     * 当前刻度值
     */
    private float mCurrentValue;
    /**
     * 是否逆序
     */
    private boolean mIsOrderReverse;
    /**
     * 滚动的实时距离
     */
    private float mOffset;
    /**
     * 刻度盘最大可变化的距离
     */
    private float mMaxOffset;
    /**
     * 刻度尺的总刻度
     */
    private int mCalibrationLineCount;
    /**
     * 显示刻度尺 是水平的 还是竖直的
     */
    private boolean mIsOrientationHorizontal;
    /**
     * 最小刻度高度
     */
    private float mMinCalibrationHeight;
    /**
     * 中刻度高度
     */
    private float mMiddleCalibrationHeight;
    /**
     * 大刻度高度
     */
    private float mBigCalibrationHeight;
    /**
     * 最小刻度线宽
     */
    private float mMinStrokeWidth;
    /**
     * 中间刻度线宽
     */
    private float mMiddleStrokeWidth;
    /**
     * 大刻度线宽
     */
    private float mBigStrokeWidth;
    /**
     * 刻度线宽
     */
    private float mCalibrationWidth;
    /**
     * 刻度高度
     */
    private float mCalibrationHeight;
    /**
     * 分割线 颜色
     */
    private int mCalibrationColor;
    /**
     * 数字刻度最大宽度
     */
    private float mMaxTextWidth;
    /**
     * 数字颜色
     */
    private int mTextColor;
    /**
     * 数字大小
     */
    private float mTextSize;
    /**
     * 最小值
     */
    private float mMinValue;
    /**
     * 最大值
     */
    private float mMaxValue;
    /**
     * 刻度 之间的值——（默认：1 一格为1）
     */
    private float mCalibrationValue;
    /**
     * 刻度 之间的距离（默认：10dp）
     */
    private float mCalibrationDistance;
    /**
     * 标尺滑动的x坐标
     */
    private float mDrawX;
    /**
     * 标尺滑动的y坐标
     */
    private float mDrawY;
    /**
     * 中心位置
     */
    private float mDrawCenterPoint;
    /**
     * 速度追踪
     */
    private VelocityTracker mVelocityTracker;
    /**
     * 滑动处理
     */
    private Scroller mScroller;
    /**
     * 最小滑动速率
     */
    private int mMinVelocity;
    /**
     * 是否绘制分割线
     */
    private boolean mIsDrawLine;

    /**
     * Gap in pixels between labels and ticks. The vertical layout places its tick column at twice
     * this margin plus the widest label from the edge.
     */
    private float mTextMargin;
    /**
     * 刻度值 基线坐标（相对于 数字中心X方向）
     */
    private float mTextBaseLineY;
    /**
     * value 显示的位置
     */
    private int mTextPosition;
    /**
     * 滑动的x坐标
     */
    private float mTouchX;
    /**
     * 滑动的y坐标
     */
    private float mTouchY;
    /**
     * 移动的距离
     */
    private float mMoveDistance;

    /**
     * 单项两侧是否都绘制（水平：上，下；垂直：左，右）
     */
    private boolean mIsDrawOpposite;
    /**
     * 刻度绘制类型
     */
    private int mDrawCalibrationType;

    /**
     * 仅绘制大刻度
     */
    public static final int CALIBRATION_DRAW_BIG = 2;
    /**
     * 绘制大刻度 & 中刻度
     */
    public static final int CALIBRATION_DRAW_MIDDLE = 1;
    /**
     * 绘制所有刻度
     */
    public static final int CALIBRATION_DRAW_MIN = 0;


    /**
     * Optional: notifyValueChange does nothing while this is null.
     */
    private IRuleListener mRuleListener;

    public XLRuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getSuggestHeight(int defaultHeight) {
        // Ignores defaultHeight and asks for 40% of the screen height when horizontal, 70% when
        // vertical.
        return (int) (DisplayUtil.getScreenHeight() * (mIsOrientationHorizontal ? 0.4f : 0.7f));
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XLRuleView);

        // Read first because the default text position below depends on the orientation.
        mIsOrientationHorizontal = typedArray.getBoolean(R.styleable.XLRuleView_xlv_isOrientationHorizontal, false);

        // The step must be non-zero, since prepareDrawParam and refreshOffset divide by it.
        mCalibrationValue = typedArray.getFloat(R.styleable.XLRuleView_xlv_calibrationValue, 1);
        mMinValue = typedArray.getFloat(R.styleable.XLRuleView_xlv_minValue, 0);
        mMaxValue = typedArray.getFloat(R.styleable.XLRuleView_xlv_maxValue, 100f);

        // The default is the midpoint of the range read just above, so min and max must be read
        // first. With the defaults 0 and 100 it is 50.
        mCurrentValue = typedArray.getFloat(R.styleable.XLRuleView_xlv_defaultValue, (mMaxValue + mMinValue) / 2);

        mIsDrawLine = typedArray.getBoolean(R.styleable.XLRuleView_xlv_draw_line, false);

        mIsDrawOpposite = typedArray.getBoolean(R.styleable.XLRuleView_xlv_draw_opposite, false);

        //默认配置 绘制全部刻度
        mDrawCalibrationType = typedArray.getInt(R.styleable.XLRuleView_xlv_draw_minCalibration, CALIBRATION_DRAW_MIN);

        // 水平默认 3，竖直默认 0（左侧）
        mTextPosition = typedArray.getInt(R.styleable.XLRuleView_xlv_textPosition,
                mIsOrientationHorizontal ? 3 : 0);

        mTextColor = typedArray.getColor(R.styleable.XLRuleView_xlv_textColor, Color.parseColor("#bbffffff"));
        mTextSize = typedArray.getDimensionPixelSize(R.styleable.XLRuleView_xlv_textSize, DisplayUtil.sp2px(12));
        mTextMargin = typedArray.getDimensionPixelSize(R.styleable.XLRuleView_xlv_textMargin, DisplayUtil.dip2px(8));


        mCalibrationColor = typedArray.getColor(R.styleable.XLRuleView_xlv_calibrationColor, Color.parseColor("#88ffffff"));
        mMinStrokeWidth = typedArray.getDimension(R.styleable.XLRuleView_xlv_calibrationMinStrokeWidth, DisplayUtil.dip2px(0.7f));
        mMiddleStrokeWidth = typedArray.getDimension(R.styleable.XLRuleView_xlv_calibrationMiddleStrokeWidth, DisplayUtil.dip2px(0.7f));
        mBigStrokeWidth = typedArray.getDimension(R.styleable.XLRuleView_xlv_calibrationBigStrokeWidth, DisplayUtil.dip2px(1));

        mMinCalibrationHeight = typedArray.getDimension(R.styleable.XLRuleView_xlv_calibrationMinHeight, DisplayUtil.dip2px(7f));
        mMiddleCalibrationHeight = typedArray.getDimension(R.styleable.XLRuleView_xlv_calibrationMiddleHeight, DisplayUtil.dip2px(11));
        mBigCalibrationHeight = typedArray.getDimension(R.styleable.XLRuleView_xlv_calibrationBigHeight, DisplayUtil.dip2px(15));

        // Pixel distance between neighbouring ticks, used to convert between value steps and
        // scroll offset.
        mCalibrationDistance = typedArray.getDimension(R.styleable.XLRuleView_xlv_calibrationDistance, DisplayUtil.dip2px(10f));

        //默认正序
        mIsOrderReverse = typedArray.getBoolean(R.styleable.XLRuleView_xlv_orderReverse, false);

        typedArray.recycle();

        // The range check runs before mirroring, so the mirrored value is built from a checked
        // value.
        mCurrentValue = FormatUtils.validateRange(mCurrentValue, mMinValue, mMaxValue);
        //凡是倒装 都要 反向 求参 起点为 maxValue
        if (mIsOrderReverse) {
            // Mirrors across the range. With min 0 and max 100, a value of 30 becomes 70: tick 70
            // sits at the centre and getValueText labels it 100 - 70 = 30.
            mCurrentValue = mMaxValue - mCurrentValue + mMinValue;
        }

        // Must run before any drawing, because it replaces text positions that do not suit the
        // orientation.
        verifyRulePosition();

        // Labels are measured from the formatted max value, which reserves a fixed label column in
        // the vertical layout.
        refreshTextMaxWidth(mMaxValue, mTextSize);

        // Set to 0.6 of the text height. Horizontal labels use it as a baseline drop below the
        // tick, and vertical labels use half of it to bring the text roughly level with the tick.
        mTextBaseLineY = getTextHeight(mTextSize) * 0.6f;

        // Centred text puts each horizontal label under its tick. drawVertical replaces this with
        // LEFT or RIGHT alignment.
        mPaint.setTextAlign(Paint.Align.CENTER);

        //预先求出 大致 刻度值 和 标尺刻度盘 滑动的最大值
        prepareDrawParam();

        /*
         * 惯性滑动处理
         */
        mScroller = new Scroller(context);
        // Flings slower than this system threshold, in pixels per second, are ignored by
        // calcFlingEndPosition.
        mMinVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        setOnTouchListener(this);
    }

    /**
     * @return void
     * @description 预计算 刻度值 和 最大滑动距离
     */
    private void prepareDrawParam() {
        // The count includes both ends: range 0..100 with step 1 gives 101 ticks. The int cast
        // truncates, so a range that is not a whole number of steps drops the partial step.
        mCalibrationLineCount = (int) ((mMaxValue - mMinValue) / mCalibrationValue) + 1;
        // Negative offsets move the ticks back, and the last tick reaches the centre at
        // -distance*(count-1). For example, 100 steps of 10px give -1000.
        mMaxOffset = -mCalibrationDistance * (mCalibrationLineCount - 1);

        // Puts the current value's tick at the centre. This needs the count and range computed
        // just above.
        refreshOffset();
    }

    /**
     * @description 刷新 当前刻度值
     */
    private void refreshCurrentValue() {
        // Inverse of refreshOffset, rounded to the nearest tick. With min 0, step 1 and distance
        // 10, offset -237 gives round(23.7) = 24, so the value is 24. Because mOffset stays in
        // [mMaxOffset, 0], abs only negates it.
        mCurrentValue = mMinValue + Math.round(Math.abs(mOffset * 1.0f) / mCalibrationDistance) * mCalibrationValue;
    }

    @Override
    public void doBindDataAction() {
        //校验数据合理性
        mCurrentValue = FormatUtils.validateRange(mDataList, mMinValue, mMaxValue);

        // Same mirroring as initView, so the bound value is in displayed terms while mCurrentValue
        // counts from tick 0.
        if (mIsOrderReverse) {
            mCurrentValue = mMaxValue - mCurrentValue + mMinValue;
        }

        // Recomputes tick count, scroll range and offset, which also picks up bounds changed
        // through setMinValue or setMaxValue.
        prepareDrawParam();

        invalidate();

        notifyValueChange();
    }

    @Override
    public void doDrawAction(Canvas canvas) {
        // The split line is drawn first so ticks and labels paint over it.
        if (mIsOrientationHorizontal) {
            //绘制上下分割线
            drawHorizontalSplitLine(canvas);
            //绘制刻度
            drawHorizontal(canvas);
        } else {
            //绘制左右分割线
            drawVerticalSplitLine(canvas);
            //绘制刻度
            drawVertical(canvas);
        }

    }

    /**
     * @description 绘制横向刻度盘
     */
    private void drawHorizontal(Canvas canvas) {
        // Tick 0 sits at the centre when mOffset is 0. Tick i is drawn at centre + i*distance +
        // mOffset.
        mDrawCenterPoint = mRealWidth / 2;
        float length;

        for (int i = 0; i < mCalibrationLineCount; i++) {
            // mDrawX is shared state read by drawHorizontalCalibration, so it must be set before
            // that call.
            mDrawX = mDrawCenterPoint + i * mCalibrationDistance + mOffset;

            //出现区域屏幕 就不去绘制
            if (mDrawX < 0 || mDrawX > mRealWidth) {
                // Ticks outside the view are not drawn, though the loop still visits every index.
                continue;
            }

            //计算当前刻度尺状态
            refreshDrawCalibrationParam(i);

            // For a labelled tick this is the big height, doubled when ticks extend both ways, so
            // the label lands past the tick's far end.
            length = mCalibrationHeight;
            //需要配置绘制两侧
            if (mIsDrawOpposite) {
                length *= 2;
            }
            //刻度值
            mPaint.setColor(mCalibrationColor);
            mPaint.setStrokeWidth(mCalibrationWidth);
            drawHorizontalCalibration(canvas, i);
            // Only every tenth index counted from tick 0 gets a label, whatever
            // mDrawCalibrationType says.
            if (isMaxCalibration(i)) {
                //刻度值
                mPaint.setColor(mTextColor);
                mPaint.setTextSize(mTextSize);
                // Position 3 hangs ticks from the top with the label below them. Otherwise ticks
                // rise from the bottom and the label baseline sits above their tips.
                mDrawY = mTextPosition == 3 ?
                        length + mTextBaseLineY + mTextMargin
                        : mRealHeight - length - mTextMargin;
                canvas.drawText(getValueText(i), mDrawX, mDrawY, mPaint);
            }
        }
    }

    /**
     * 绘制水平刻度尺
     */
    private void drawHorizontalCalibration(Canvas canvas, int position) {
        // canDrawCalibration decides whether this index is visible. Its width and height were set
        // by refreshDrawCalibrationParam before this call.
        if (!canDrawCalibration(position)) {
            return;
        }
        float startY = 0;
        //绘制长度
        float length = mCalibrationHeight;
        //需要配置绘制两侧
        if (mIsDrawOpposite) {
            length *= 2;
            // Centres each tick on the big tick's midline. Big 15 and minor 7 give startY 8 and
            // length 14, so the tick spans 8..22 around 15.
            startY = mBigCalibrationHeight - mCalibrationHeight;
        }
        //分割点 底端
        if (mTextPosition == 3) {
            mDrawY = startY;
        } else {//顶端
            mDrawY = mRealHeight - startY;
            // From the bottom edge the line must grow upward, hence the negated length.
            length = -length;
        }
        //绘制刻度
        canvas.drawLine(mDrawX, mDrawY, mDrawX, mDrawY + length, mPaint);
    }

    /**
     * @description 绘制上(下)分割线
     */
    private void drawHorizontalSplitLine(Canvas canvas) {
        if (!mIsDrawLine) {
            return;
        }
        mPaint.setStrokeWidth(mMinStrokeWidth);
        mPaint.setColor(mCalibrationColor);

        float startY = 0;
        //配置双侧绘制 比大刻度 高一点 避免不必要的覆盖
        if (mIsDrawOpposite) {
            // At the big tick height the line runs through the midline of two-sided ticks.
            startY = mBigCalibrationHeight;
        }
        // Position 1 moves the line to the bottom edge.
        if (mTextPosition == 1) {
            startY = mRealHeight - startY;
        }
        //根据滑动位置 绘制分割线的宽度
        Pair<Float, Float> startAndEnd = calcStartAndEnd(mRealWidth);
        canvas.drawLine(startAndEnd.first, startY, startAndEnd.second, startY, mPaint);
    }

    /**
     * @description 绘制竖直刻度盘
     */
    private void drawVertical(Canvas canvas) {
        mDrawCenterPoint = mRealHeight / 2;

        float textX;

        // Position 0 puts labels in a left column, right-aligned to margin + widest label. Any
        // other value mirrors this layout on the right.
        if (mTextPosition == 0) {
            textX = mTextMargin + mMaxTextWidth;
            mPaint.setTextAlign(Paint.Align.RIGHT);
        } else {
            textX = mRealWidth - mTextMargin - mMaxTextWidth;
            mPaint.setTextAlign(Paint.Align.LEFT);
        }

        for (int i = 0; i < mCalibrationLineCount; i++) {
            // As in the horizontal case, and mDrawY must be set here before
            // drawVerticalCalibration reads it.
            mDrawY = mDrawCenterPoint + i * mCalibrationDistance + mOffset;

            //出现区域屏幕 就不去绘制
            if (mDrawY < 0 || mDrawY > mRealHeight) {
                continue;
            }

            //计算当前刻度尺状态
            refreshDrawCalibrationParam(i);
            //刻度值
            mPaint.setColor(mCalibrationColor);
            mPaint.setStrokeWidth(mCalibrationWidth);
            drawVerticalCalibration(canvas, i);
            if (isMaxCalibration(i)) {
                //刻度值
                mPaint.setColor(mTextColor);
                mPaint.setTextSize(mTextSize);
                // The baseline is lowered by 0.3 of the text height to roughly centre the label on
                // the tick.
                canvas.drawText(getValueText(i), textX, mDrawY + mTextBaseLineY * 0.5f, mPaint);
            }
        }
    }

    /**
     * 绘制垂直刻度尺
     */
    private void drawVerticalCalibration(Canvas canvas, int position) {
        if (!canDrawCalibration(position)) {
            return;
        }
        float startX = 0;
        //绘制长度
        float length = mCalibrationHeight;
        //需要配置绘制两侧
        if (mIsDrawOpposite) {
            length *= 2;
            startX = mBigCalibrationHeight - mCalibrationHeight;
        }
        //分割点 左侧
        if (mTextPosition == 0) {
            // The tick column starts one margin past the label column: margin + widest label +
            // margin.
            mDrawX = mTextMargin * 2 + mMaxTextWidth + startX;
        } else {//右侧
            mDrawX = mRealWidth - mMaxTextWidth - mTextMargin * 2 - startX;
            // On the right side ticks grow leftward, toward the labels' opposite edge.
            length = -length;
        }
        //绘制刻度
        canvas.drawLine(mDrawX, mDrawY, mDrawX + length, mDrawY, mPaint);
    }

    /**
     * @description 绘制左(右)分割线
     */
    private void drawVerticalSplitLine(Canvas canvas) {
        if (!mIsDrawLine) {
            return;
        }
        mPaint.setStrokeWidth(mMinStrokeWidth);
        mPaint.setColor(mCalibrationColor);

        float startX = 0;
        //配置双侧绘制 比大刻度 高一点 避免不必要的覆盖
        if (mIsDrawOpposite) {
            // Same midline placement as the horizontal split line.
            startX = mBigCalibrationHeight;
        }
        float lineX;
        if (mTextPosition == 0) {//左侧
            lineX = mTextMargin * 2 + mMaxTextWidth + startX;
        } else {//右侧
            lineX = mRealWidth - mTextMargin * 2 - mMaxTextWidth - startX;
        }

        //根据滑动位置 绘制分割线的宽度
        Pair<Float, Float> startAndEnd = calcStartAndEnd(mRealHeight);
        canvas.drawLine(lineX, startAndEnd.first, lineX, startAndEnd.second, mPaint);
    }

    /**
     * @description 根据当滑动距离 计算 分割线的位置
     */
    private Pair<Float, Float> calcStartAndEnd(float length) {
        //默认从 中间开始
        float startLength = length / 2 + mOffset;
        //临界状态
        if (startLength < 0) {
            // Start is where tick 0 is drawn (centre + offset), clamped to the view's edge.
            startLength = 0;
        }
        // End is where the last tick is drawn: centre + (offset - mMaxOffset), since offset never
        // drops below mMaxOffset. Example: length 400 with 101 ticks 10 apart and offset -500
        // gives start -300, clamped to 0, and end 700, clamped to 400.
        float endLength = length / 2 + Math.abs(mMaxOffset - mOffset);
        //临界状态
        if (endLength > length) {
            endLength = length;
        } else if (endLength < length / 2) {
            // Keeps the end from falling short of the centre.
            endLength = length / 2;
        }
        return Pair.create(startLength, endLength);
    }

    private String getValueText(int position) {
        // Labels come from the tick index, not from mCurrentValue. In reverse order index 0 is max
        // and values count down; otherwise index 0 is min. With min 0 and step 0.5, index 20 reads
        // 10.
        float value = mCalibrationValue * position;
        if (mIsOrderReverse) {
            value = mMaxValue - value;
        } else {
            value = mMinValue + value;
        }
        return FormatUtils.formatFloat(value);
    }

    private boolean isMaxCalibration(int position) {
        // Every tenth index is big and labelled. These indices are also multiples of 5, so callers
        // test this first.
        return position % 10 == 0;
    }

    private boolean isMiddleCalibration(int position) {
        // Also true for multiples of 10, which is why it is always checked after isMaxCalibration.
        return position % 5 == 0;
    }

    /**
     * 根据最大绘制显示刻度盘的个数，判断是否绘制刻度
     */
    private boolean canDrawCalibration(int position) {
        if (isMaxCalibration(position)) {
            return true;
        }
        if (isMiddleCalibration(position)) {
            // Middle ticks are hidden only for CALIBRATION_DRAW_BIG.
            return mDrawCalibrationType != CALIBRATION_DRAW_BIG;
        }

        // Minor ticks show only for CALIBRATION_DRAW_MIN, so any other type value hides them.
        return mDrawCalibrationType == CALIBRATION_DRAW_MIN;
    }

    /**
     * @return void
     * @action 刷新刻度的状态参数
     */
    private void refreshDrawCalibrationParam(int position) {
        // Writes the shared width and height fields that the following draw*Calibration call and
        // label placement read.
        if (isMaxCalibration(position)) {
            mCalibrationWidth = mBigStrokeWidth;
            mCalibrationHeight = mBigCalibrationHeight;
        } else if (isMiddleCalibration(position)) {
            mCalibrationWidth = mMiddleStrokeWidth;
            mCalibrationHeight = mMiddleCalibrationHeight;
        } else {
            mCalibrationWidth = mMinStrokeWidth;
            mCalibrationHeight = mMinCalibrationHeight;
        }
    }

    /**
     * @return void
     * @description 设置滑动的距离：将current 映射到 滑动距离
     */
    private void refreshOffset() {
        // Maps a value to an offset: min 0, value 24, step 1 and distance 10 give -240, putting
        // tick 24 under the centre. Running refreshCurrentValue and then this snaps any offset to
        // the nearest tick.
        mOffset = (mMinValue - mCurrentValue) / mCalibrationValue * mCalibrationDistance;
    }

    /**
     * @param maxValue
     * @param textSize
     * @return void
     * @description 设置最大刻度值 的最大宽度
     */
    private void refreshTextMaxWidth(float maxValue, float textSize) {
        // Leaves the paint at this text size as a side effect.
        mPaint.setTextSize(textSize);
        String text = FormatUtils.formatFloat(maxValue);
        mMaxTextWidth = mPaint.measureText(text);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Obtained lazily and kept across gestures until release() recycles it; the next touch
        // then obtains a new one.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mMoveDistance = 0;
                mTouchX = x;
                mTouchY = y;
                // Stops a running fling so the finger takes over from the current offset.
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsOrientationHorizontal) {
                    // Previous minus current coordinate. A drag right gives a negative distance,
                    // which changeValueAndMove subtracts, so the ticks move right with the finger.
                    mMoveDistance = mTouchX - x;
                } else {
                    mMoveDistance = mTouchY - y;
                }
                changeValueAndMove();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Snapping first matters. calcMoveEndPosition zeroes mTouchX and mTouchY to match
                // the fling's start coordinate 0, and its invalidate leads to the draw in which
                // computeScroll advances the fling.
                calcMoveEndPosition();
                calcFlingEndPosition();
                // Returning here skips the coordinate update below, so the zeroed touch
                // coordinates survive for computeScroll.
                return false;
            default:
                break;

        }
        // Each event's coordinates become the reference for the next one, so mMoveDistance is a
        // per-event delta, not a running total.
        mTouchX = x;
        mTouchY = y;
        return true;
    }

    /**
     * @return void
     * @description 计算move结束的位置, 修正一下滑动距离
     */
    private void changeValueAndMove() {
        // Applies the delta, then clamps the offset to [mMaxOffset, 0] so neither end tick can
        // pass the centre.
        mOffset = mOffset - mMoveDistance;
        mMoveDistance = 0;
        boolean reset = false;
        if (mOffset <= mMaxOffset) {
            mOffset = mMaxOffset;
            reset = true;
        } else if (mOffset >= 0) {
            mOffset = 0;
            reset = true;
        }
        //临界状态
        if (reset) {
            // Hitting an end stops any fling, so a fling ends at the edge instead of pushing on.
            mScroller.forceFinished(true);
        }
        //刷新当前 刻度值
        refreshCurrentValue();
        //回调通知
        notifyValueChange();

        //重绘
        invalidate();
    }

    /**
     * 计算移动后刻度盘所在位置
     */
    private void calcMoveEndPosition() {
        // Same clamp as changeValueAndMove, followed by rounding to the nearest tick.
        mOffset = mOffset - mMoveDistance;
        if (mOffset <= mMaxOffset) {
            mOffset = mMaxOffset;
        } else if (mOffset >= 0) {
            mOffset = 0;
        }

        // Zeroed to match the fling's start position, so computeScroll's first delta is measured
        // from the same origin.
        mTouchX = 0;
        mTouchY = 0;
        mMoveDistance = 0;
        //刷新当前 刻度值
        refreshCurrentValue();
        //修正偏移量
        refreshOffset();
        //回调通知
        notifyValueChange();
        //重绘
        invalidate();
    }

    /**
     * @return void
     * @description 通知数值更新
     */
    private void notifyValueChange() {
        if (mRuleListener != null) {
            // Uses a local copy so the internal value is left alone. With min 0 and max 100, an
            // internal 70 is reported as 30.
            float currentValue = mCurrentValue;
            //逆序
            if (mIsOrderReverse) {
                currentValue = mMaxValue - currentValue + mMinValue;
            }
            mRuleListener.onValueChange(currentValue);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Returns false once the fling has finished, including after forceFinished, so no step
        // runs between flings.
        if (mScroller.computeScrollOffset()) {
            if (mIsOrientationHorizontal) {
                // On the fling's final position, snap to a tick instead of moving again.
                if (mScroller.getCurrX() == mScroller.getFinalX()) { // over
                    calcMoveEndPosition();
                } else {
                    int x = mScroller.getCurrX();
                    // Scroller positions count from 0, so the step is the change since the last
                    // frame, with the same sign rule as a drag.
                    mMoveDistance = (mTouchX - x);
                    // changeValueAndMove invalidates, which brings another draw and so another
                    // computeScroll step.
                    changeValueAndMove();
                    //设置mTouchX的值为滚动时的实时坐标值
                    mTouchX = x;
                }
            } else {
                if (mScroller.getCurrY() == mScroller.getFinalY()) { // over
                    calcMoveEndPosition();
                } else {
                    int y = mScroller.getCurrY();
                    mMoveDistance = (mTouchY - y);
                    changeValueAndMove();
                    //设置mTouchY的值为滚动时的实时坐标值
                    mTouchY = y;
                }
            }
        }
    }

    /**
     * 根据当前的滑动速度，计算最终所在位置
     */
    private void calcFlingEndPosition() {
        // Units of 1000 give pixels per second, the unit of mMinVelocity.
        mVelocityTracker.computeCurrentVelocity(1000);
        //当前方向的滑动速度大于规定的最小值，就发生惯性滑动
        if (mIsOrientationHorizontal) {
            float xVelocity = mVelocityTracker.getXVelocity();
            if (Math.abs(xVelocity) > mMinVelocity) {
                // Unbounded fling starting at 0. The real limit is changeValueAndMove's clamp,
                // which also ends the fling at an edge.
                mScroller.fling(0, 0, (int) xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
            }
        } else {
            float yVelocity = mVelocityTracker.getYVelocity();
            if (Math.abs(yVelocity) > mMinVelocity) {
                mScroller.fling(0, 0, 0, (int) yVelocity, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
            }
        }
    }

    public void release() {
        // The null check makes a second call, or a call before any touch, do nothing.
        if (mVelocityTracker != null) {
            //释放VelocityTracker资源
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private float getTextHeight(float textSize) {
        mPaint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Full ascent-to-descent height. Also sets the paint's text size as a side effect.
        return fontMetrics.descent - fontMetrics.ascent;
    }

    private void verifyRulePosition() {
        if (mIsOrientationHorizontal) {
            if (mTextPosition == 0
                    || mTextPosition == 2) {
                // Positions 0 and 2 belong to the vertical layout, so a horizontal ruler maps them
                // to 1.
                mTextPosition = 1; // 默认在底部或顶部 其余位置 强制修正
            }
        } else {
            if (mTextPosition == 1
                    || mTextPosition == 3) {
                // Likewise, 1 and 3 become 0 on a vertical ruler.
                mTextPosition = 0;
            }
        }
    }

    public void setMaxValue(float maxValue) {
        // Only stores the bound and re-measures the widest label. Tick count and scroll range
        // follow on the next doBindDataAction, which calls prepareDrawParam.
        mMaxValue = maxValue;
        refreshTextMaxWidth(maxValue, mTextSize);
    }

    public void setMinValue(float minValue) {
        // As with setMaxValue, this takes effect on the next doBindDataAction.
        mMinValue = minValue;
    }


    public void setRuleListener(IRuleListener ruleListener) {
        // Registering does not trigger a call; the first one comes on the next bind, move or snap.
        mRuleListener = ruleListener;
    }

    public interface IRuleListener {
        /**
         * Receives the displayed value, already mirrored back when the order is reversed.
         */
        void onValueChange(float value);
    }
}

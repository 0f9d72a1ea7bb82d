/*
 * Draws a row of bars, one per VerticalProgressModel, each filled from the bottom with a light
 * "progress" segment and a darker "second progress" segment stacked above it, both rising with one
 * shared animation value. bindData stores the models, finds the largest percent, measures label
 * width, starts a ValueTimerTask that steps mCurrentProgress from 0 toward that maximum, and
 * requests layout. onMeasure computes the content area and the gap between bars, then
 * calculateProgressHeight sets the bar height and rebuilds the outline path. onDraw places each
 * bar and draws outline, clipped fill, moving bubble dots in the dark segment, percent labels,
 * baseline, title and legend. A Timer started on attach redraws every 30 ms to move the bubbles;
 * detaching cancels it, clears the bubbles and stops the animation.
 */
package net.fenrezo.xuelets.homework.view.verticalprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.CompatUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.tools.ValueTimerTask;
import net.fenrezo.xuelets.homework.view.verticalprogress.VerticalProgressChartModel.VerticalProgressModel;

public class VerticalProgressChart extends View {
    private Paint mPaint;//边框
    private Paint mProgressPaint;
    private Paint mSecondProgressPaint;
    private Paint mLinePaint;
    /**
     * Milliseconds a bubble takes to travel its whole path; elapsed time wraps around this value.
     */
    public static final float BUBBLE_DURATION_TIME = 10000;
    private Paint mBubblePaint;

    @ColorInt
    int mProgressTextColor = 0xFF212121;
    @ColorInt
    int mTopColor = 0xFF757575;
    @ColorInt
    int mBottomColor = 0xFF212121;
    @ColorInt
    private int mLineColor = 0xFFCFCFD2;
    @ColorInt
    private int mProgressColor = 0xFFB1E3FE;
    @ColorInt
    private int mSecondProgressColor = 0xFF4588FE;
    @ColorInt
    private int mStrokeColor = 0xFFCCCCCC;

    //文字大小
    private int mTextSize = DisplayUtil.sp2px(12);
    /**
     * Half the text height minus the descent; adding it to a y value centres the text vertically
     * on that y.
     */
    private float mBaseLine;

    private Paint mPaintText;

    /**
     * Content size without padding, refreshed in onMeasure only while childGap is not positive.
     */
    private int width;
    private int height;


    /**
     * 柱子高度,已减去上下文字及间隔的高度
     */
    private int mProgressBarHeight;
    /**
     * Extra downward shift: 0 in ordinary mode, otherwise room for two label rows.
     */
    private int mYoffset = 0;
    /**
     * Set to the bottom padding in onMeasure; transX is recomputed for every bar in onDraw.
     */
    private int transY;
    private int transX;


    private int mLineHeight = DisplayUtil.dip2px(0.6);
    /**
     * Height of the legend square; its width is mRectHeight / 4 * 5 in integer arithmetic.
     */
    private int mRectHeight = DisplayUtil.dip2px(12);

    private int mTextMarginTop = DisplayUtil.dip2px(8);
    private int mTextMargin = DisplayUtil.dip2px(15);//rect 在他上面


    /**
     * Horizontal space between neighbouring bars; onDraw draws nothing while it is 0.
     */
    private float childGap;
    private int mProgressWidth = DisplayUtil.dip2px(20);
    private List<VerticalProgressModel> mVerticalProgressModels;

    /**
     * Width reserved at each side for percent labels, set in bindData.
     */
    private float textWidth;

    private Path mPath;

    private Timer mTimer;
    /**
     * Animated fill level shared by all bars, kept between 0 and 100 by the animation task.
     */
    private float mCurrentProgress;
    /**
     * Largest second progress of all models, or the largest progress when no second progress is
     * above 0.
     */
    private float mMaxSecondPercent;

    private ValueTimerTask mAnimTimerTask;
    private VerticalProgressChartModel mChartModel;
    /**
     * Bubble lists by bar index, created lazily in onDraw and cleared on detach.
     */
    private List<List<BubbleHolder>> mBubbleHolders = new ArrayList<>();

    /**
     * Only raises the stored value, so callers reset mMaxSecondPercent first, as bindData does.
     * Example: second values {0, 0} and progress values {40, 70} give 70.
     */
    public float getMaxPercent() {
        for (VerticalProgressModel model : mVerticalProgressModels) {
            if (model.secondProgress > mMaxSecondPercent) {
                mMaxSecondPercent = model.secondProgress;
            }
        }

        if (mMaxSecondPercent <= 0) {
            for (VerticalProgressModel model : mVerticalProgressModels) {
                if (model.progress > mMaxSecondPercent) {
                    mMaxSecondPercent = model.progress;
                }
            }
        }
        return mMaxSecondPercent;
    }

    public VerticalProgressChart(Context context) {
        this(context, null);
    }

    public VerticalProgressChart(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalProgressChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        CompatUtil.supportClipPath(this);
    }


    private void init() {

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mStrokeColor);
        mPaint.setAntiAlias(true);

        mPaint.setStrokeWidth(mLineHeight);
        mProgressPaint = new Paint();
        mProgressPaint.setStyle(Paint.Style.FILL);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setColor(mProgressColor);


        mSecondProgressPaint = new Paint();
        mSecondProgressPaint.setStyle(Paint.Style.FILL);
        mSecondProgressPaint.setAntiAlias(true);
        mSecondProgressPaint.setColor(mSecondProgressColor);

        mLinePaint = new Paint();
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(mLineColor);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(mLineHeight);


        mBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBubblePaint.setColor(0x66ffffff);
        mBubblePaint.setStrokeCap(Paint.Cap.ROUND);
        mBubblePaint.setStyle(Paint.Style.STROKE);
        mBubblePaint.setStrokeWidth(DisplayUtil.dip2px(3));
        mBubblePaint.setPathEffect(new CornerPathEffect(DisplayUtil.dip2px(3)));

        mPaintText = new Paint();
        mPaintText.setAntiAlias(true);
        mPaintText.setTextSize(mTextSize);

        // Receives each stepped value, clamps it to 0..100 and schedules a redraw; postInvalidate
        // may be called from any thread.
        mAnimTimerTask = new ValueTimerTask() {
            @Override
            protected void doWork(float value) {
                mCurrentProgress = value;
                if (mCurrentProgress < 0) {
                    mCurrentProgress = 0;
                }
                if (mCurrentProgress > 100) {
                    mCurrentProgress = 100;
                }
                postInvalidate();
            }
        };

        Paint.FontMetrics fontMetrics = mPaintText.getFontMetrics();
        // (descent - ascent) / 2 - descent equals half of (-ascent - descent), the offset from a
        // vertical centre to the text baseline.
        mBaseLine = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        // Content area and gap are worked out only while childGap is not positive; once a gap is
        // set, later measure passes keep the earlier width and height.
        if (childGap <= 0) {
            width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            transY = getPaddingBottom();

            if (!CommonUtil.isEmpty(mVerticalProgressModels)) {
                if (childGap == 0) {
                    // Width left after all bars and both side label areas is shared between size -
                    // 1 gaps; Math.max keeps a single bar from dividing by zero. Example: width
                    // 600, four 40 px bars, textWidth 60 gives (600 - 160 - 120) / 3 ≈ 106.7.
                    childGap = (width - mVerticalProgressModels.size() * mProgressWidth - 2 * textWidth) / (float) Math.max(1, mVerticalProgressModels.size() - 1);
                }
            }
        }
        // Runs on every measure and reads mChartModel, so bindData must have been called before
        // measuring with a positive height.
        calculateProgressHeight();
    }

    private void calculateProgressHeight() {
        if (height > 0) {
            // Ordinary mode has no top labels: the measured height shrinks by two label rows and
            // nothing is shifted; otherwise height stays and drawing moves down by those rows.
            if (mChartModel.isOrdinary) {
                mYoffset = 0;
                setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - (mTextMarginTop + mTextSize) * 2);
            } else {
                mYoffset = (mTextMarginTop + mTextSize) * 2;
                setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
            }
            mProgressBarHeight = height - (mTextMarginTop + mTextSize) * 3 - mLineHeight - mTextMargin - mRectHeight;
            // Rebuilt here because the outline depends on the bar height and mYoffset just
            // computed.
            initPath();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (childGap == 0 || mPath == null) {
            return;
        }
        for (int i = 0; i < mVerticalProgressModels.size(); i++) {
            // Example: gap 100, bar 40, textWidth 60, left padding 0 puts bar 2 at x = 2 * 140 +
            // 60 = 340.
            transX = (int) (i * (childGap + mProgressWidth) + textWidth + getPaddingLeft());

            drawChild(canvas, mVerticalProgressModels.get(i), getBubbleHolders(i));
        }

    }

    /**
     * Appends only when index equals the list size, which holds because onDraw asks for indexes 0,
     * 1, 2 in order.
     */
    private List<BubbleHolder> getBubbleHolders(int index) {
        List<BubbleHolder> holders;
        if (index >= mBubbleHolders.size()) {
            holders = createHolder(index);
            mBubbleHolders.add(holders);
        } else {
            holders = mBubbleHolders.get(index);
        }
        return holders;
    }

    private void drawChild(Canvas canvas, VerticalProgressModel progressModel, List<BubbleHolder> holders) {
        canvas.save();


        // Drawn before the translate, so it uses view coordinates built from transX and transY.
        drawTopText(canvas, progressModel.progress, progressModel.secondProgress);

        canvas.translate(transX, transY + mYoffset);

        canvas.drawPath(mPath, mPaint);

        // Clipping to the outline lets the rectangular fill take the bar's shape; the restore
        // below removes the clip before bubbles and labels are drawn.
        canvas.clipPath(mPath);

        // Top of the light segment in bar coordinates. Example: bar height 300 and progress 40
        // give 300 - 120 = 180.
        int progressY = (int) (mProgressBarHeight - progressModel.progress / 100 * mProgressBarHeight);

        int secondProgressY = (int) (mProgressBarHeight - progressModel.secondProgress / 100 * mProgressBarHeight);

        drawProgress(canvas, progressModel, progressY);
        canvas.restore();


        // Only its top edge is used, as the lower bound of the dark segment's bubble area.
        RectF bubbleRect = new RectF(0, progressY, mProgressWidth + 1, mProgressBarHeight);
        bubbleRect.offset(transX, transY + mYoffset);


        RectF bubbleRect2 = null;
        // Bubbles cover only the dark segment, from secondProgressY to progressY. Example: height
        // 300, progress 40, second 70 give a 90 px area above y 180; a second progress of 0 means
        // no bubbles.
        if (progressModel.secondProgress != 0) {

            bubbleRect2 = new RectF(transX,
                    bubbleRect.top - (progressY - secondProgressY),
                    mProgressWidth + transX,
                    bubbleRect.top);
        }

        drawBubble(canvas, bubbleRect2, holders);

        drawProgressText(canvas, progressModel.progress, progressModel.secondProgress, progressY, secondProgressY);

        canvas.save();
        // Only transY is applied; drawLine and drawBottomText add mYoffset themselves.
        canvas.translate(0, transY);
        drawLine(canvas);

        drawBottomText(canvas, progressModel.title);
        canvas.restore();
        // Legend positions depend only on the view width, not on the current bar.
        drawBottomRect(canvas, width / 4, mSecondProgressColor, mChartModel.secondTitle);

        drawBottomRect(canvas, width / 2 + mTextMargin, mProgressColor, mChartModel.firstTitle);
    }

    private void drawBubble(Canvas canvas, RectF bubbleRect, List<BubbleHolder> holders) {
        if (bubbleRect != null) {
            // The layer bounds the dots to the dark segment, so points outside it do not show; the
            // restore below pops the layer.
            canvas.saveLayer(bubbleRect, null, Canvas.ALL_SAVE_FLAG);

            // Shifts only x; the dots' y values come from paths built with mYoffset.
            canvas.translate(bubbleRect.left, 0);

            List<PointF> pointFS = new ArrayList<>();
            for (BubbleHolder bubbleHolder : holders) {
                PointF pointF = bubbleHolder.getPointF(bubbleRect);
                if (pointF == null) {
                    continue;
                }
                pointFS.add(pointF);
            }

            // drawPoints expects x, y pairs in one flat array, two floats per point.
            float[] floats = new float[pointFS.size() * 2];

            for (PointF pointF : pointFS) {
                int index = pointFS.indexOf(pointF);
                floats[index * 2] = pointF.x;
                floats[index * 2 + 1] = pointF.y;
            }
            // With a 3dp stroke and round caps, each point appears as a round dot.
            canvas.drawPoints(floats, mBubblePaint);

            canvas.restore();
        }
    }


    /**
     * One moving dot; each bar has ten, each with its own delay and horizontal position.
     */
    private class BubbleHolder {
        private Path path;
        private PathMeasure mPathMeasure;
        private long mStartTime = -1;
        private long offset;
        private int index;

        public BubbleHolder(long offset, int index) {
            this.offset = offset;
            this.index = index;
        }

        /**
         * The first call records the start as now plus offset and returns the path start. Later
         * calls return null until that moment, then map elapsed time linearly to path length.
         * Example: offset 1500 and 6500 ms after the first call gives 5000 ms, the middle of the
         * path.
         */
        public PointF getPointF(RectF bubbleRect) {
            float length = 0;
            long currentTime;
            if (bubbleRect.height() <= 0 || bubbleRect.width() <= 0) {
                // An empty area, such as a dark segment that has not grown yet, shows no dot.
                return null;
            }


            if (mStartTime == -1) {
                mStartTime = System.currentTimeMillis() + offset;
            } else {
                currentTime = System.currentTimeMillis() - mStartTime;
                if (currentTime < 0) {
                    return null;
                }

                // Leaves a value in (0, 10000]; for example 23000 becomes 3000.
                while (currentTime > BUBBLE_DURATION_TIME) {
                    currentTime -= BUBBLE_DURATION_TIME;
                }

                length = currentTime / BUBBLE_DURATION_TIME * mPathMeasure.getLength();
            }

            float[] pos = new float[2];


            mPathMeasure.getPosTan(length, pos, null);

            return new PointF(pos[0], pos[1]);
        }

        /**
         * Builds a straight vertical polyline, not a curve, from the bar bottom upward in steps of
         * mProgressBarHeight / 10, integer division, ending at nine tenths of the height. Even
         * indexes sit at a quarter of the bar width and odd ones at three quarters, so a 40 px bar
         * gives x 10 or 30. The path keeps the sizes current when the holder is created.
         */
        private void initBezier() {
            path = new Path();

            int centerX = mProgressWidth / 4;
            centerX += (index % 2) * (mProgressWidth / 2);
            path.moveTo(centerX, getBottomY());

            for (int i = 0; i < 10; i++) {
                path.lineTo(centerX, getBottomY() - (mProgressBarHeight / 10) * i);
            }

            mPathMeasure = new PathMeasure(path, false);
        }

        private int getBottomY() {
            // Bar bottom in the coordinates the bubbles are drawn in, including mYoffset.
            return mProgressBarHeight + mYoffset;
        }


    }

    /**
     * Resets the animation and the maximum, measures the label width, restarts the animation from
     * 0 to the maximum in steps of 1, then requests layout. childGap is not reset here, so the gap
     * from an earlier measure stays.
     */
    public void bindData(VerticalProgressChartModel barChartModel) {
        mChartModel = barChartModel;
        mVerticalProgressModels = barChartModel.mModels;
        mCurrentProgress = 0;
        mMaxSecondPercent = 0;
        getMaxPercent();


        // A float concatenates with a decimal point, so a maximum of 70 measures as "70.0%".
        textWidth = mPaintText.measureText(mMaxSecondPercent + "%") + mTextMargin;

        mAnimTimerTask.setStartValue(mCurrentProgress);
        mAnimTimerTask.setStopValue(mMaxSecondPercent);
        mAnimTimerTask.setStep(1);
        mAnimTimerTask.startTimer(50, 25);

        requestLayout();
    }


    private void drawTopText(Canvas canvas, float progress, float secondProgress) {
        // Top labels appear only when both values are nonzero; the second line reads like
        // "40.0～70.0%". Each line is centred over the bar by subtracting half of the extra text
        // width.
        if (progress * secondProgress != 0) {
            mPaintText.setColor(mTopColor);
            canvas.drawText("提升", transX - (mPaintText.measureText("提升") - mProgressWidth) / 2, transY + mTextSize, mPaintText);

            String text = String.format("%s～%s%s", String.valueOf(progress), String.valueOf(secondProgress), "%");

            canvas.drawText(text, transX - (mPaintText.measureText(text) - mProgressWidth) / 2, transY + mTextSize + mTextMarginTop + mTextSize, mPaintText);

        }
    }


    /**
     * The transX parameter is the legend x and hides the field of the same name.
     */
    private void drawBottomRect(Canvas canvas, int transX, int color, String title) {

        canvas.save();
        // Places the legend one label row and one margin below the bar bottom.
        canvas.translate(transX, transY + mProgressBarHeight + mLineHeight + (mTextMarginTop + mTextSize) + mYoffset + mTextMargin);
        mProgressPaint.setColor(color);

        // Example: a 24 px legend height gives a 30 px wide square.
        canvas.drawRect(0, 0, mRectHeight / 4 * 5, mRectHeight, mProgressPaint);

        mPaintText.setColor(mTopColor);

        canvas.drawText(title, mTextMarginTop + mRectHeight / 4 * 5, mRectHeight - 5, mPaintText);


        canvas.restore();
    }

    private void drawProgressText(Canvas canvas, float progress, float secondProgress, int progressY, int secondProgressY) {
        canvas.save();

        // Adding mBaseLine centres each label vertically on its segment top.
        canvas.translate(transX, transY + mYoffset + mBaseLine);

        mPaintText.setColor(mProgressTextColor);

        if (progress > 0) {
            //画进度
            canvas.drawText(progress + "%", mProgressWidth + mTextMarginTop, progressY, mPaintText);

        }
        if (secondProgress > 0) {
            canvas.drawText(secondProgress + "%", mProgressWidth + mTextMarginTop, secondProgressY, mPaintText);
        }

        canvas.restore();
    }

    /**
     * The dark segment is drawn only once the animation value passes this bar's progress; the
     * light fill is then capped at the progress. A bar with progress 0 draws no fill at all.
     * Example: progress 40, second 70, animation 55 gives light 0 to 40 and dark 40 to 55.
     */
    private void drawProgress(Canvas canvas, VerticalProgressModel progressModel, int progressY) {
        float mCurrentProgress = this.mCurrentProgress;

        if (progressModel.progress != 0) {

            if (this.mCurrentProgress > progressModel.progress) {
                drawSecondProgress(canvas, progressModel.secondProgress, progressY);
                mCurrentProgress = progressModel.progress;
            }

            canvas.drawRect(0, mProgressBarHeight - (mCurrentProgress / 100) * mProgressBarHeight,
                    mProgressWidth + 1, mProgressBarHeight, mProgressPaint);

        }

    }

    /**
     * Fills from the animated level, capped at secondProgress, down to the top of the light
     * segment; a second progress of 0 draws nothing.
     */
    private void drawSecondProgress(Canvas canvas, float secondProgress, int progressY) {

        if (secondProgress != 0) {
            float mCurrentProgress = this.mCurrentProgress;

            if (this.mCurrentProgress > secondProgress) {
                mCurrentProgress = Math.min(this.mCurrentProgress, secondProgress);
            }

            canvas.drawRect(0, mProgressBarHeight - (mCurrentProgress / 100) * mProgressBarHeight,
                    mProgressWidth + 1, progressY, mSecondProgressPaint);
        }


    }

    private void drawLine(Canvas canvas) {
        // Runs along the bar bottom, from a third of a gap before the left label area to a third
        // of a gap past the right one.
        canvas.drawLine(getPaddingLeft() + textWidth  - childGap / 3.0f, mProgressBarHeight + mYoffset,  width - textWidth  + childGap / 3.0f, mProgressBarHeight + mYoffset, mLinePaint);
    }

    private void drawBottomText(Canvas canvas, String title) {

        mPaintText.setColor(mBottomColor);

        // Baseline sits one label row below the bar bottom, centred under the bar.
        canvas.drawText(title, transX - (mPaintText.measureText(title) - mProgressWidth) / 2, mProgressBarHeight + mLineHeight + (mTextMarginTop + mTextSize) + mYoffset, mPaintText);
    }

    /**
     * Traces the right side down to the bar bottom, across, and up the left side, then an arc from
     * 180° sweeping 180° over the top of a square as wide as the bar. When mYoffset is 0 this is a
     * bar with a semicircular top.
     */
    private void initPath() {
        mPath = new Path();


        mPath.moveTo(mProgressWidth, mProgressWidth / 2 + mYoffset);
        //右
        mPath.lineTo(mProgressWidth, mProgressBarHeight);
        //下
        mPath.lineTo(0, mProgressBarHeight);
        //左
        mPath.lineTo(0, mProgressWidth / 2 + mYoffset);

        //上
        mPath.arcTo(new RectF(0, 0, mProgressWidth, mProgressWidth), -180f, 180f);

        mPath.close();
    }


    void startTimer() {
        // Creates at most one timer; after 10 ms it redraws every 30 ms so the bubbles keep
        // moving.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    postInvalidate();
                }
            }, 10, 30);
        }
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mBubbleHolders != null) {
            // Cleared holders are rebuilt with the current sizes the next time the view draws.
            mBubbleHolders.clear();
        }
        if (mAnimTimerTask != null) {
            mAnimTimerTask.stopTimer();
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTimer();
    }


    //每个progress有10个水泡 初始化水泡holder参数
    private List<BubbleHolder> createHolder(int x) {
        List<BubbleHolder> holders = new ArrayList<>();

        for (int i = 0; i < 10; i++) {
            // Bubbles in one bar start one second apart and each bar is delayed another half
            // second; bar 2, bubble 3 waits 4000 ms.
            long offset = x * 500 + i * 1000;
            BubbleHolder holder = new BubbleHolder(offset, i);
            holder.initBezier();
            holders.add(holder);
        }
        return holders;
    }


}

/*
 * Draws a multi-series line chart: per series a stroked line over a translucent filled area, group
 * labels along the bottom, and a selected-group column with point markers and value tags. Binding
 * derives the series paths, their colours and the axis maximum from mDataList, then starts a timer
 * that reveals the lines left to right by widening a clip. Each draw runs the calibration grid,
 * bottom labels, lines and selection tag in that order. drawLine stores every point's view-space y
 * in the model's temp value, which drawSelectTag reads later in the same frame, so that order must
 * hold. Touches move the selection to the nearest group.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.tools.ValueTimerTask;
import net.fenrezo.android.ui.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.android.ui.widget.chart.util.ChartCalibrationHelper;
import net.fenrezo.android.ui.widget.chart.util.ChartHelper;

public class LineChartView extends BaseCustomView<List<ArrayChartDataModel>> {

    /**
     * Pixel sizes converted from dp once, when the class loads, for stroke widths, the point ring
     * and the floating tag's geometry.
     */
    public static final int DP_1 = DisplayUtil.dip2px(1);
    public static final int DATA_LINE_WIDTH = DisplayUtil.dip2px(1.4);
    public static final int POINT_ALPHA_WIDTH = DisplayUtil.dip2px(2);
    public static final int VERTICAL_LINE_STROKE_WIDTH = DisplayUtil.dip2px(1);
    public static final int FLOAT_TAG_HORIZONTAL_MARGIN = DisplayUtil.dip2px(2);
    public static final int FLOAT_TAG_HEIGHT = DisplayUtil.dip2px(20);
    public static final int FLOAT_TAG_LEFT_RIGHT_PADDING = DisplayUtil.dip2px(12);
    public static final int FLOAT_TAG_ROUND = DisplayUtil.dip2px(10);

    /**
     * Translucent white serves the selection line and point rings; translucent black serves the
     * tag shadow.
     */
    public static final int WHITE_ALPHA = Color.parseColor("#88ffffff");
    public static final int BLACK_ALPHA = Color.parseColor("#33000000");

    private ChartCalibrationHelper mCalibrationHelper;
    /**
     * Group whose column and tags are drawn; -1 makes drawSelectTag return early.
     */
    private int mSelectGroupIndex = -1;
    /**
     * While true, the next draw selects a group by value and clears the flag, so the default
     * selection happens once.
     */
    private boolean mDefaultShowTag;

    @ColorInt
    private int mTextColor;

    private int mTextSize;
    /**
     * Fraction from 0 to 1 of the content width that drawLine's clip reveals; the animation timer
     * sets it.
     */
    private float mLimitPercent;
    private int mFillAlpha;
    /**
     * After binding this holds the calibration helper's axis maximum, not the raw data maximum, so
     * points scale against the drawn grid.
     */
    private float mMaxValue;
    /**
     * Last group index; after binding it equals mDataList.size() - 1 and is at least 1.
     */
    private int mDataMaxIndex = 0;
    private float mGroupWidth;
    private float mChartContentWidth;
    private int mPointRadius;

    private ValueTimerTask mAnimTimerTask;
    private RectF mFloatTagRect;
    /**
     * Parallel per-series lists built in doBindDataAction; entry j of each belongs to entry j of
     * the first group's list.
     */
    private List<Integer> mStrokePathColorList;
    private List<Integer> mAlphaPathColorList;
    private List<Path> mStrokePathList;
    private List<Path> mAlphaPathList;

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs at the start of each drawLine, before the paths are rebuilt for the frame.
     */
    private void clearPath() {
        ChartHelper.clearPath(mStrokePathList);
        ChartHelper.clearPath(mAlphaPathList);
    }

    /**
     * From the last point each fill path drops to the baseline at mRealWidth and returns to x 0.
     * The area then lies between the line and the baseline, and drawLine's clip hides whatever
     * falls past the content.
     */
    private void closeAlphaPath(float baseLineY) {
        for (int i = 0; i < mAlphaPathList.size(); i++) {
            mAlphaPathList.get(i).lineTo(mRealWidth, baseLineY);
            mAlphaPathList.get(i).lineTo(0, baseLineY);
        }
    }

    /**
     * Each label sits under its group's x, past the left calibration text. Labels are centred
     * except the last, which is right-aligned so it ends at the content's right edge. The align
     * stays RIGHT afterwards, and later draws set their own.
     */
    private void drawBottomText(Canvas canvas) {
        canvas.save();
        canvas.translate(mCalibrationHelper.getLeftTextContainerWidth(), 0);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(mTextColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(mTextSize);
        for (int i = 0; i <= mDataMaxIndex; i++) {
            float textLeft = mGroupWidth * i;
            String groupText = mDataList.get(i).getText();
            if (i == mDataMaxIndex) {
                mPaint.setTextAlign(Paint.Align.RIGHT);
            }
            canvas.drawText(groupText, textLeft, mRealHeight - mCalibrationHelper.getBottomTextHeight() / 2, mPaint);
        }
        canvas.restore();
    }

    /**
     * Maps each value to y as (1 - value / mMaxValue) * content height. With a maximum of 60 and a
     * height of 200, a value of 30 gives 100 px below the content top. Group i sits at x =
     * mGroupWidth * i. The temp value adds the top padding to give the view-space y used for the
     * tags.
     */
    private void drawLine(Canvas canvas) {
        clearPath();

        canvas.save();
        canvas.translate(mCalibrationHelper.getLeftTextContainerWidth(), mCalibrationHelper.getCalibrationTopPadding());
        float chartContentHeight = mRealHeight
                - mCalibrationHelper.getCalibrationTopPadding()
                - mCalibrationHelper.getBottomTextContainerHeight();
        float maxWidth = mLimitPercent * mChartContentWidth;
        for (int i = 0; i <= mDataMaxIndex; i++) {
            List<ArrayChartDataModel.ChartModel> rowList = mDataList.get(i).getList();
            // A group with no entries is skipped, so it adds no point to any path.
            if (CommonUtil.isEmpty(rowList)) {
                continue;
            }
            for (int j = 0; j < rowList.size(); j++) {
                Path strokePath = mStrokePathList.get(j);
                Path alphaPath = mAlphaPathList.get(j);
                if (strokePath == null) {
                    continue;
                }
                ArrayChartDataModel.ChartModel chartModel = rowList.get(j);
                float calibrationY = 1 - (chartModel.getValue() / mMaxValue);
                float pointY = calibrationY * chartContentHeight;
                chartModel.setTempValue(pointY + mCalibrationHelper.getCalibrationTopPadding());
                // The first group starts each path; the fill path begins on the baseline and rises
                // to the first point, giving the area a vertical left edge.
                if (i == 0) {
                    alphaPath.moveTo(0, chartContentHeight);
                    alphaPath.lineTo(0, pointY);
                    strokePath.moveTo(0, pointY);
                } else {
                    float pointX = mGroupWidth * i;
                    alphaPath.lineTo(pointX, pointY);
                    strokePath.lineTo(pointX, pointY);
                }
            }
        }
        //将alphaPath闭合
        closeAlphaPath(chartContentHeight);

        // The clip widens with mLimitPercent, so lines grow from the left as the animation runs,
        // and at 0 nothing shows. Each fill is drawn before its stroke so the line stays on top.
        mPaint.setStrokeWidth(DATA_LINE_WIDTH);
        canvas.clipRect(0, 0, maxWidth, mRealHeight);
        for (int i = 0; i < mStrokePathList.size(); i++) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mAlphaPathColorList.get(i));
            canvas.drawPath(mAlphaPathList.get(i), mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mStrokePathColorList.get(i));
            canvas.drawPath(mStrokePathList.get(i), mPaint);
        }
        canvas.restore();
    }

    private void drawSelectTag(Canvas canvas) {
        // Calling this before the checks lets the first frame choose a default group.
        if (mDefaultShowTag) {
            showDefaultTag();
        }
        if (mSelectGroupIndex < 0) {
            return;
        }
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }
        if (mSelectGroupIndex > mDataMaxIndex) {
            return;
        }
        List<ArrayChartDataModel.ChartModel> rowList = mDataList.get(mSelectGroupIndex).getList();
        if (CommonUtil.isEmpty(rowList)) {
            return;
        }
        // startY keeps the smallest y, the highest point on screen. The vertical line runs from
        // there down to the content bottom.
        float startY = mRealHeight;
        int maxWideTextWidth = mCalibrationHelper.getMaxWideTextWidth();
        float startX = mCalibrationHelper.getLeftTextContainerWidth() + mSelectGroupIndex * mGroupWidth;
        float floatTagStartX;
        // The first group's tags go to the right of the marker and all others to the left, keeping
        // tags near the edges inside the view. Tag width is the widest text plus padding on both
        // sides.
        if (mSelectGroupIndex == 0) {
            floatTagStartX = startX + mPointRadius + FLOAT_TAG_HORIZONTAL_MARGIN;
        } else {
            floatTagStartX = startX - mPointRadius - FLOAT_TAG_HORIZONTAL_MARGIN
                    - maxWideTextWidth - FLOAT_TAG_LEFT_RIGHT_PADDING * 2;
        }
        for (int i = 0; i < rowList.size(); i++) {
            ArrayChartDataModel.ChartModel chartModel = rowList.get(i);
            if (chartModel.getTempValue() < startY) {
                startY = chartModel.getTempValue();
            }
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(VERTICAL_LINE_STROKE_WIDTH);
        mPaint.setColor(WHITE_ALPHA);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(mCalibrationHelper.getCalibrationTextSize());
        canvas.drawLine(startX, startY, startX, mRealHeight - mCalibrationHelper.getBottomTextContainerHeight(), mPaint);
        for (int i = 0; i < rowList.size(); i++) {
            ArrayChartDataModel.ChartModel chartModel = rowList.get(i);
            mPaint.setColor(WHITE_ALPHA);
            // Each marker is a translucent ring: a white-alpha disc with a smaller series-coloured
            // disc POINT_ALPHA_WIDTH narrower on top.
            canvas.drawCircle(startX, chartModel.getTempValue(), mPointRadius, mPaint);
            mPaint.setColor(chartModel.getColor());
            canvas.drawCircle(startX, chartModel.getTempValue(), mPointRadius - POINT_ALPHA_WIDTH, mPaint);
            mPaint.setColor(chartModel.getColor());
            // The shadow applies only to the rounded tag background and is cleared before the
            // white value text.
            mPaint.setShadowLayer(5, DP_1, DP_1, BLACK_ALPHA);
            mFloatTagRect.set(floatTagStartX, chartModel.getTempValue() - FLOAT_TAG_HEIGHT / 2,
                    floatTagStartX + maxWideTextWidth + FLOAT_TAG_LEFT_RIGHT_PADDING * 2, chartModel.getTempValue() + FLOAT_TAG_HEIGHT / 2);
            canvas.drawRoundRect(mFloatTagRect, FLOAT_TAG_ROUND, FLOAT_TAG_ROUND, mPaint);
            mPaint.clearShadowLayer();
            mPaint.setColor(Color.WHITE);
            // Text is centred in the tag's text area, and half the bottom text height is added to
            // the point's y to centre it vertically.
            canvas.drawText(FormatUtils.formatFloat(chartModel.getValue()),
                    floatTagStartX + FLOAT_TAG_LEFT_RIGHT_PADDING + maxWideTextWidth / 2, chartModel.getTempValue() + mCalibrationHelper.getBottomTextHeight() / 2, mPaint);
        }
    }

    /**
     * Redraws only when the touched x maps to a different group than the current selection.
     */
    private void refreshSelectedIndex(float posX) {
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }
        float groupRange = mGroupWidth;
        posX -= mCalibrationHelper.getLeftTextContainerWidth();
        // posX is measured from the chart content's left edge and rounded to the nearest group. With a
        // 100px group width, 130 gives 1 and 160 gives 2.
        int index = (int) (posX / groupRange);
        index = posX % groupRange > groupRange / 2 ? index + 1 : index;
        //合法性验证
        index = FormatUtils.validateRange(index, 0, mDataMaxIndex);
        if (index != mSelectGroupIndex) {
            mSelectGroupIndex = index;
            invalidate();
        }
    }

    /**
     * Selects the group whose first series has the largest value. With >= ties go to the later
     * group, so values 5, 9, 9 select index 2.
     */
    private void showDefaultTag() {
        if (!mDefaultShowTag) {
            return;
        }
        float largest = -1f;
        for (int i = 0; i <= mDataMaxIndex; i++) {
            ArrayChartDataModel groupModel = mDataList.get(i);
            float rightPart = groupModel.getList().get(0).getValue();
            if (rightPart >= largest) {
                largest = rightPart;
                mSelectGroupIndex = i;
            }
        }
        mDefaultShowTag = false;
    }

    /**
     * Rebuilds all derived state whenever data is bound; an empty list leaves the previous state.
     */
    @Override
    public void doBindDataAction() {
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }
        mMaxValue = 0f;
        // A lone group gets a copy of its values inserted in front, with an empty label. mDataList
        // then has two groups, and the line spans the full width as a flat segment.
        if (mDataList.size() == 1) {
            //若集合中只有一项，将添加一个相同的对象
            List<ArrayChartDataModel.ChartModel> list = mDataList.get(0).getList();
            List<ArrayChartDataModel.ChartModel> newList = new ArrayList<>(list.size());
            for (ArrayChartDataModel.ChartModel model : list) {
                newList.add(new ArrayChartDataModel.ChartModel(model.getColor(), model.getValue()));
            }
            ArrayChartDataModel model = new ArrayChartDataModel("", newList);
            mDataList.add(0, model);
        }
        mDataMaxIndex = mDataList.size() - 1;
        //按照集合中第一项的大小设定Path数量和颜色
        List<ArrayChartDataModel.ChartModel> firstList = mDataList.get(0).getList();
        int listSize = firstList.size();
        mStrokePathColorList = new ArrayList<>(listSize);
        mAlphaPathColorList = new ArrayList<>(listSize);
        mStrokePathList = new ArrayList<>(listSize);
        mAlphaPathList = new ArrayList<>(listSize);
        for (int i = 0; i < listSize; i++) {
            int color = firstList.get(i).getColor();
            mStrokePathColorList.add(color);
            mAlphaPathColorList.add(UIUtils.calcColorWithAlpha(color, mFillAlpha));
            mStrokePathList.add(new Path());
            mAlphaPathList.add(new Path());
        }

        //重新计算在list集合中所有数据中的最大值
        for (ArrayChartDataModel groupModel : mDataList) {
            for (ArrayChartDataModel.ChartModel model : groupModel.getList()) {
                if (model.getValue() > mMaxValue) {
                    mMaxValue = model.getValue();
                }
            }
        }
        // The raw maximum feeds the calibration helper, and its axis maximum replaces mMaxValue so
        // lines and grid share one scale.
        mCalibrationHelper.refreshSplitRangeList(mMaxValue);
        mMaxValue = mCalibrationHelper.getCalibrationMaxValue();
        // Restarts the reveal, so newly bound data grows in from the left.
        startAnimation();
    }

    @Override
    public void doDrawAction(Canvas canvas) {
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }
        // The grid and content width leave out one point radius on the right, so markers on the
        // last group are not cut off.
        mCalibrationHelper.drawSplit(canvas, mRealWidth - mPointRadius, mRealHeight);
        mChartContentWidth = mRealWidth - mCalibrationHelper.getLeftTextContainerWidth() - mPointRadius;
        //分母至少为1，避免除以0
        int xIndex = Math.max(mDataMaxIndex, 1);
        // Five groups give four gaps, so 400 px of content makes each gap 100 px.
        mGroupWidth = (mChartContentWidth * 1f / xIndex);

        drawBottomText(canvas);
        drawLine(canvas);
        drawSelectTag(canvas);
    }

    /**
     * Fixed at 180 dp whatever the parent width.
     */
    @Override
    public int getSuggestHeight(int parentWidth) {
        return DisplayUtil.dip2px(180);
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        // Attributes not set in XML fall back to the defaults given here.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LineChartView);
        mTextColor = ta.getColor(R.styleable.LineChartView_lc_textColor, Color.parseColor("#757575"));
        mTextSize = ta.getDimensionPixelSize(R.styleable.LineChartView_lc_textSize, DisplayUtil.sp2px(12.5f));
        mPointRadius = ta.getDimensionPixelSize(R.styleable.LineChartView_lc_point_radius, DisplayUtil.dip2px(6));
        int calibrationCount = ta.getInteger(R.styleable.LineChartView_lc_calibration_count, 6);
        int calibrationColor = ta.getColor(R.styleable.LineChartView_lc_calibration_color, Color.parseColor("#dedede"));
        int calibrationDelta = ta.getInteger(R.styleable.LineChartView_lc_suggest_calibration_delta, 10);
        int calibrationHeight = ta.getDimensionPixelSize(R.styleable.LineChartView_lc_calibration_height, DisplayUtil.dip2px(1));
        int calibrationTextSize = ta.getDimensionPixelSize(R.styleable.LineChartView_lc_calibration_text_size, DisplayUtil.sp2px(12f));
        mDefaultShowTag = ta.getBoolean(R.styleable.LineChartView_lc_defaultShowTag, true);
        // The fill alpha is clamped to 0..255 below before it tints the area colours.
        mFillAlpha = ta.getInt(R.styleable.LineChartView_lc_fillAlpha, 80);
        ta.recycle();

        // Draws this view on a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mFloatTagRect = new RectF(0, 0, 0, 0);

        mFillAlpha = FormatUtils.validateRange(mFillAlpha, 0, 255);
        mLimitPercent = 0;
        mCalibrationHelper = new ChartCalibrationHelper();
        mCalibrationHelper.initDrawParams(mPaint, mTextColor, calibrationColor,
                calibrationHeight, calibrationTextSize, mTextSize);
        // Top padding of half a tag height leaves room for a tag centred on a point at the top of
        // the scale.
        mCalibrationHelper.setTopPadding(FLOAT_TAG_HEIGHT / 2);
        mCalibrationHelper.setLeftMargin(mPointRadius);
        mCalibrationHelper.setCalibrationCount(calibrationCount);
        // Before any data arrives the scale comes from the suggested delta: with the defaults of
        // 10 and 6 calibrations the helper receives 50.
        mCalibrationHelper.refreshSplitRangeList(calibrationDelta * (calibrationCount - 1));
        mMaxValue = mCalibrationHelper.getCalibrationMaxValue();

        mAnimTimerTask = new ValueTimerTask() {
            @Override
            protected void doWork(float value) {
                mLimitPercent = value;
                if (mLimitPercent < 0) {
                    mLimitPercent = 0;
                }
                if (mLimitPercent > 1) {
                    mLimitPercent = 1;
                }
                postInvalidate();
            }
        };
        // Start and stop values bound the reveal fraction from nothing to the full width.
        mAnimTimerTask.setStep(0.02f);
        mAnimTimerTask.setStartValue(0.0f);
        mAnimTimerTask.setStopValue(1.0f);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                refreshSelectedIndex(event.getX());
                return false;
            }
        });
    }

    @Override
    public void startAnimation() {
        // The reveal resets to 0 before the timer starts, so the first animated frame shows no
        // lines.
        super.startAnimation();
        mLimitPercent = 0;
        mAnimTimerTask.startTimer(50, 20);
    }
}

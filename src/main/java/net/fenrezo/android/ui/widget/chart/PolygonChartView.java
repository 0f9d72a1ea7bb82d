/*
 * Draws a radar (polygon) chart: a web of concentric polygons with spokes, a text label at each
 * axis, one translucent filled polygon per series, dots on the vertices of the last series, and a
 * floating value tag for the vertex nearest a touch. Binding data picks the scale (from the data
 * unless a fixed maximum is configured), pads the axis count to at least three, and rebuilds the
 * per-series paths and colors. It then runs a timer that raises mLimitPercent from 0 to 1 and
 * redraws. Each draw translates the canvas to the view center, draws the background, labels, data,
 * points and tag in that order, and shares one mPaint whose style, color, size and shadow each
 * step sets again. drawData writes vertex coordinates into mPointList, which the point, tag and
 * touch code then read.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.MathUtils;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.tools.ValueTimerTask;
import net.fenrezo.android.ui.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.android.ui.widget.chart.util.ChartHelper;

/**
 * Each element of the bound list is one axis (its position gives the axis angle and its text is
 * the label), and each ChartModel inside it is one series' value on that axis.
 */
public class PolygonChartView extends BaseCustomView<List<ArrayChartDataModel>> {

    /**
     * Alpha out of 255 applied to each series color before it fills its polygon.
     */
    public static final int ALPHA = 120;
    /**
     * Axis count below which ensureDataSize appends empty models, since fewer than three vertices
     * cannot enclose an area.
     */
    private static final int MIN_POLYGON_SIZE_LIMIT = 3;
    public static final int FLOAT_TAG_HORIZONTAL_MARGIN = DisplayUtil.dip2px(2);
    public static final int FLOAT_TAG_HEIGHT = DisplayUtil.dip2px(20);
    public static final int FLOAT_TAG_LEFT_RIGHT_PADDING = DisplayUtil.dip2px(12);
    public static final int FLOAT_TAG_ROUND = DisplayUtil.dip2px(10);
    public static final int POINT_ALPHA_WIDTH = DisplayUtil.dip2px(2);
    /**
     * Fill for the outer halo of each vertex dot; BLACK_ALPHA below is the shadow color for the
     * dots and the tag.
     */
    public static final int WHITE_ALPHA = Color.parseColor("#ddffffff");
    public static final int BLACK_ALPHA = Color.parseColor("#22000000");
    public static final int DP_HALF = DisplayUtil.dip2px(0.5f);
    public static final int DP_1 = DisplayUtil.dip2px(1);

    //中间点的情况下，浮窗显示在右边
    private boolean mIsTagOrientationRight = false;

    /**
     * Index into mPointList of the selected vertex; -1 means nothing is selected, and every bind
     * resets it to -1.
     */
    private int mSelectedIndex = -1;
    private RectF mFloatTagRect;
    private Rect mSelectedTextRect;
    /**
     * Formatted value of the selected vertex; while empty the tag is not drawn.
     */
    private String mSelectedValue = "";
    private String mTagSuffixString;
    /**
     * Measured at the tag text size because the suffix is drawn at that size; it is 0 when there
     * is no suffix.
     */
    private float mTagSuffixStringWidth;


    //颜色
    private int mTextColor;
    private int mCalibrationColor;
    /**
     * Set in drawData to the color of the last series' model on the last axis that has data, then
     * used for the dots and the tag background.
     */
    private int mReactiveLayerColor;
    private int mTagTextColor;

    //大小
    private float mTextSize;
    private float mTagTextSize;

    //尺寸
    private int mTextChartMargin;
    private int mLineStrokeWidth;
    private int mPointRadius;

    //constant
    private int mCalibrationCount;
    private boolean mIsShowPoint;

    /**
     * Rotation of axis 0: 0 rad (pointing right) for exactly four axes, otherwise -90° so the
     * first axis points up on the y-down canvas.
     */
    private double mAdditionalRadian;
    /**
     * Angle between neighbouring axes, 360°/n; five axes give 72°.
     */
    private double mCalibrationRadian;
    /**
     * One vertex per axis as supplied, created before padding, so padded axes never get a dot or a
     * touch target.
     */
    private List<PointF> mPointList;


    private int mDataListSize;
    private Path mLinePath;
    private Path mWebPath;

    private float mTextHeight;
    /**
     * Radii in px: the outer ring on which labels sit, the data polygon radius, and the gap
     * between web rings.
     */
    private float mChartContainerRadius;
    private float mPolygonChartRadius;
    private float mCalibrationWidth;

    private ValueTimerTask mAnimTimerTask;
    /**
     * Animation progress from 0 to 1; drawData caps each normalized value at it, so the polygons
     * grow from the center.
     */
    private float mLimitPercent;
    private float mMaxValue;
    /**
     * Maximum taken from the layout attribute; values at or below Float.MIN_VALUE mean the scale
     * is computed from the data.
     */
    private float mFixedMaxValue;

    //data
    private List<Path> mDataPathList;
    private List<Integer> mPathColorList;


    public PolygonChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ring i is a polygon through all axes at radius i * mCalibrationWidth, so ring 0 collapses to
     * the center and the last ring lies exactly on mPolygonChartRadius; spokes are drawn only
     * while building the last ring.
     */
    private void drawBackground(Canvas canvas) {

        //背景网格线
        mPaint.setColor(mCalibrationColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mLineStrokeWidth);

        for (int i = 0; i < mCalibrationCount; i++) {
            float radius = i * mCalibrationWidth;

            mWebPath.reset();
            for (int j = 0; j < mDataListSize; j++) {
                double currRadian = mAdditionalRadian + mCalibrationRadian * j;
                float endX = (float) (radius * Math.cos(currRadian));
                float endY = (float) (radius * Math.sin(currRadian));
                if (j == 0) {
                    mWebPath.moveTo(endX, endY);
                } else {
                    mWebPath.lineTo(endX, endY);
                }

                //最外层网格时绘制从中心到网格点的辐射线
                if (i == mCalibrationCount - 1) {
                    // One short path per spoke, reused each time, running from the center to the
                    // outer vertex.
                    mLinePath.reset();
                    mLinePath.moveTo(0, 0);
                    mLinePath.lineTo(endX, endY);
                    canvas.drawPath(mLinePath, mPaint);
                }
            }
            // close joins the last vertex back to the first one, so an n-axis ring has n sides.
            mWebPath.close();
            canvas.drawPath(mWebPath, mPaint);
        }
    }

    /**
     * Builds each series polygon one axis at a time (outer loop axes, inner loop series), so every
     * series path gets one vertex per axis in angle order.
     */
    private void drawData(Canvas canvas) {

        ChartHelper.clearPath(mDataPathList);

        for (int i = 0; i < mDataListSize; i++) {
            List<ArrayChartDataModel.ChartModel> chartList = mDataList.get(i).getList();
            if (CommonUtil.isEmpty(chartList)) {
                continue;
            }

            final int curListSize = chartList.size();
            for (int j = 0; j < curListSize; j++) {
                Path pathData = mDataPathList.get(j);

                double currRadian = mAdditionalRadian + mCalibrationRadian * i;
                //MAX_VALUE只计算一次
                ArrayChartDataModel.ChartModel data = chartList.get(j);
                // Value as a fraction of the scale: 30 with max 50 gives 0.6, which is capped to
                // 0.4 while mLimitPercent is 0.4 and to 1 once the animation ends.
                float currValue = data.getValue() / mMaxValue;
                float baseX = (float) (mPolygonChartRadius * Math.cos(currRadian));
                float baseY = (float) (mPolygonChartRadius * Math.sin(currRadian));
                //最大比例
                currValue = currValue > mLimitPercent ? mLimitPercent : currValue;
                float endX = baseX * currValue;
                float endY = baseY * currValue;

                //只绘制最后一个数据点, 并记录对应颜色
                if (j == curListSize - 1 && i < mPointList.size()) {
                    PointF point = mPointList.get(i);
                    point.set(endX, endY);

                    mReactiveLayerColor = data.getColor();
                }

                if (i == 0) {
                    pathData.moveTo(endX, endY);
                } else {
                    pathData.lineTo(endX, endY);
                }
            }
        }

        // Series are filled in list order, so later series paint over earlier ones where they
        // overlap.
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mDataPathList.size(); i++) {
            Path currPath = mDataPathList.get(i);
            currPath.close();
            mPaint.setColor(mPathColorList.get(i));
            canvas.drawPath(currPath, mPaint);
        }
    }

    //浮窗
    private void drawFloatTag(Canvas canvas) {
        //没有当前选中
        if (TextUtils.isEmpty(mSelectedValue)) {
            return;
        }

        if (mSelectedIndex < 0) {
            return;
        }

        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }

        if (CommonUtil.isEmpty(mPointList)) {
            return;
        }

        if (mSelectedIndex >= mPointList.size()) {
            return;
        }

        PointF currPoint = mPointList.get(mSelectedIndex);

        float rectLeft;
        // On the right, the tag starts just past the dot edge; on the left, its right edge ends
        // the same gap before the dot.
        if (mIsTagOrientationRight) {
            rectLeft = currPoint.x + mPointRadius + FLOAT_TAG_HORIZONTAL_MARGIN;
        } else {
            rectLeft = currPoint.x - mPointRadius - FLOAT_TAG_HORIZONTAL_MARGIN - mSelectedTextRect.width() - FLOAT_TAG_LEFT_RIGHT_PADDING * 2 - mTagSuffixStringWidth;
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mReactiveLayerColor);
        mPaint.setShadowLayer(5, DP_1, DP_1, BLACK_ALPHA);
        // At density 1, a 30 px value and a 10 px suffix with 12 px padding each side give a 64 px
        // wide, 20 px tall box centered on the vertex's y.
        mFloatTagRect.set(rectLeft,
                currPoint.y - FLOAT_TAG_HEIGHT / 2,
                rectLeft + mTagSuffixStringWidth + mSelectedTextRect.width() + FLOAT_TAG_LEFT_RIGHT_PADDING * 2,
                currPoint.y + FLOAT_TAG_HEIGHT / 2);

        canvas.drawRoundRect(mFloatTagRect, FLOAT_TAG_ROUND, FLOAT_TAG_ROUND, mPaint);
        // The shadow is cleared before the text so the label is drawn without one.
        mPaint.clearShadowLayer();

        mPaint.setColor(mTagTextColor);
        mPaint.setTextSize(mTagTextSize);
        // Paint alignment is still CENTER from drawText, so x is the middle of the text area, and
        // adding half the text-bounds height to y places the baseline close to the vertical
        // center.
        canvas.drawText(mSelectedValue + mTagSuffixString,
                rectLeft + FLOAT_TAG_LEFT_RIGHT_PADDING + (mSelectedTextRect.width() + mTagSuffixStringWidth) / 2,
                currPoint.y + mSelectedTextRect.height() / 2,
                mPaint);
    }

    /**
     * Two passes: every shadowed white halo first, then every smaller colored disc, which leaves a
     * POINT_ALPHA_WIDTH white ring around each dot.
     */
    private void drawPoint(Canvas canvas) {
        if (!mIsShowPoint) {
            return;
        }

        //最底层白色半透明的圈
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setShadowLayer(4, DP_HALF, DP_HALF, BLACK_ALPHA);
        for (PointF currPoint : mPointList) {
            mPaint.setColor(WHITE_ALPHA);
            canvas.drawCircle(currPoint.x, currPoint.y, mPointRadius, mPaint);
        }

        mPaint.clearShadowLayer();
        //中间层point颜色
        for (PointF currPoint : mPointList) {
            mPaint.setColor(mReactiveLayerColor);
            canvas.drawCircle(currPoint.x, currPoint.y, mPointRadius - POINT_ALPHA_WIDTH, mPaint);
        }

    }

    /**
     * Labels sit on the outer ring, outside the polygon by mTextChartMargin plus one text height.
     */
    private void drawText(Canvas canvas) {
        //text
        mPaint.setTextSize(mTextSize);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mTextColor);
        mPaint.setTextAlign(Paint.Align.CENTER);

        // Shifts baselines down by 30% of the text height so a label sits roughly centered on its
        // angle point.
        float marginTop = mTextHeight * 0.3f;

        for (int i = 0; i < mDataListSize; i++) {
            String text = mDataList.get(i).getText();
            if (TextUtils.isEmpty(text)) {
                continue;
            }

            double currRadian = mAdditionalRadian + mCalibrationRadian * i;
            float targetX = (float) (mChartContainerRadius * Math.cos(currRadian));
            float targetY = (float) (mChartContainerRadius * Math.sin(currRadian)) + marginTop;
            //辅助y坐标修正
            targetY = FormatUtils.validateRange(targetY, -mChartContainerRadius + 0.9f * mTextHeight, mChartContainerRadius - marginTop);

            canvas.drawText(text, targetX, targetY, mPaint);
        }
    }

    /**
     * Requires a non-empty mDataList; axis 0 sets both the series count for padding models and the
     * number of paths and colors.
     */
    private void ensureDataSize() {

        int currListSize = mDataList.get(0).getList().size();

        mDataListSize = mDataList.size();
        mPointList = new ArrayList<>(mDataListSize);
        for (int i = 0; i < mDataListSize; i++) {
            mPointList.add(new PointF(0, 0));
        }

        //必须为MIN_POLYGON_SIZE_LIMIT个以上
        while (mDataList.size() < MIN_POLYGON_SIZE_LIMIT) {
            ArrayChartDataModel arrayChartDataModel = new ArrayChartDataModel(currListSize);
            mDataList.add(arrayChartDataModel);
        }

        mDataListSize = mDataList.size();
        mCalibrationRadian = Math.toRadians(360f / mDataListSize);

        //根据chart大小确定pathList大小
        List<ArrayChartDataModel.ChartModel> models = mDataList.get(0).getList();
        mDataPathList.clear();
        mPathColorList.clear();
        for (int i = 0; i < models.size(); i++) {
            mDataPathList.add(new Path());
            mPathColorList.add(UIUtils.calcColorWithAlpha(models.get(i).getColor(), ALPHA));
        }
    }

    private void prepareDraw(Canvas canvas) {
        // Moves the origin to the view center; every draw method uses center-relative coordinates,
        // and refreshTouchIndex adds the center back.
        canvas.translate(mRealWidth / 2, mRealHeight / 2);

        // For a 300×200 view with a 4 px margin and a 17 px text height: container 100, polygon
        // 79, and ring spacing 79/5 = 15.8 with six rings.
        mChartContainerRadius = Math.min(mRealWidth, mRealHeight) * 0.5f;
        mPolygonChartRadius = mChartContainerRadius - mTextChartMargin - mTextHeight;
        mCalibrationWidth = mPolygonChartRadius / (mCalibrationCount - 1);
        // Four axes at 0°, 90°, 180° and 270° form a diamond; other counts start from the top.
        mAdditionalRadian = mDataListSize == 4 ? 0 : Math.toRadians(-90d);
    }

    /**
     * Runs before ensureDataSize, so padding models are not counted; the computed maximum is
     * replaced by the last entry of the range ChartHelper builds for mCalibrationCount steps,
     * which the data is then scaled against.
     */
    private void processData() {
        //只处理动态最大值
        if (mFixedMaxValue <= Float.MIN_VALUE) {
            mMaxValue = Float.MIN_VALUE;
            for (ArrayChartDataModel list : mDataList) {
                for (ArrayChartDataModel.ChartModel model : list.getList()) {
                    if (model.getValue() > mMaxValue) {
                        mMaxValue = model.getValue();
                    }
                }
            }

            List<Integer> chartRange = ChartHelper.getChartRange(mCalibrationCount, mMaxValue);
            mMaxValue = chartRange.get(chartRange.size() - 1);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 方法
    ///////////////////////////////////////////////////////////////////////////

    private void refreshTagSuffixWidth() {
        if (TextUtils.isEmpty(mTagSuffixString)) {
            mTagSuffixStringWidth = 0;
        } else {
            mPaint.setTextSize(mTagTextSize);
            mTagSuffixStringWidth = mPaint.measureText(mTagSuffixString);
        }
    }

    /**
     * Touch coordinates are in view space; picks the vertex with the smallest squared distance, so
     * any touch selects some vertex, however far away it is.
     */
    private void refreshTouchIndex(float currX, float currY) {
        //数据源为空,不处理touch
        if (CommonUtil.isEmpty(mPointList)) {
            return;
        }

        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }

        int currIndex = -1;
        float currDistance = Integer.MAX_VALUE;
        float centerX = mRealWidth * 0.5f;
        float centerY = mRealHeight * 0.5f;
        //寻找最近点
        for (int i = 0; i < mPointList.size(); i++) {
            float innerDistance = MathUtils.getDistanceSquare(mPointList.get(i).x + centerX, mPointList.get(i).y + centerY, currX, currY);
            if (innerDistance < currDistance) {
                currIndex = i;
                currDistance = innerDistance;
            }
        }

        if (currIndex < 0) {
            return;
        }

        // Touching the already-selected vertex changes nothing and skips the redraw.
        if (currIndex == mSelectedIndex) {
            return;
        }

        mSelectedIndex = currIndex;
        // Indexes up to floor(n/2) show the tag on the right: with five axes, 0 to 2 go right and
        // 3 to 4 go left, which matches the upper and right-hand vertices when drawing starts at
        // the top.
        mIsTagOrientationRight = currIndex <= Math.floor(mDataListSize * 0.5f);
        List<ArrayChartDataModel.ChartModel> chartList = mDataList.get(mSelectedIndex).getList();
        if (CommonUtil.isEmpty(chartList)) {
            mSelectedValue = "";
            mSelectedTextRect.set(0, 0, 0, 0);
        } else {
            // Shows the last series' value, the same one whose vertex carries the dot.
            mSelectedValue = FormatUtils.formatFloat(chartList.get(chartList.size() - 1).getValue());
            mPaint.setTextSize(mTagTextSize);
            // This changes mPaint's text size; drawText sets its own size again before the next
            // labels are drawn.
            mPaint.getTextBounds(mSelectedValue, 0, mSelectedValue.length(), mSelectedTextRect);
        }

        invalidate();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 实现
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void doBindDataAction() {
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }

        mSelectedIndex = -1;

        //计算动态最大值
        processData();
        //调整数据量
        ensureDataSize();
        startAnimation();
    }

    @Override
    public int getSuggestHeight(int realWidth) {
        // Fixed at 200 dp whatever the width.
        return DisplayUtil.dip2px(200);
    }

    @Override
    public void doDrawAction(Canvas canvas) {
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }

        prepareDraw(canvas);

        drawBackground(canvas);

        drawText(canvas);

        drawData(canvas);

        drawPoint(canvas);

        drawFloatTag(canvas);

        mPaint.clearShadowLayer();
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        //关闭硬件加速
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PolygonChartView);
        mTextColor = array.getColor(R.styleable.PolygonChartView_pcv_textColor, Color.parseColor("#757575"));
        mTextSize = array.getDimensionPixelSize(R.styleable.PolygonChartView_pcv_textSize, DisplayUtil.sp2px(13));
        mTextChartMargin = array.getDimensionPixelSize(R.styleable.PolygonChartView_pcv_textChartMargin, DisplayUtil.dip2px(4));
        mLineStrokeWidth = array.getDimensionPixelSize(R.styleable.PolygonChartView_pcv_calibrationStrokeWidth, DisplayUtil.dip2px(0.6f));
        mCalibrationColor = array.getColor(R.styleable.PolygonChartView_pcv_calibrationColor, Color.parseColor("#dedede"));
        mCalibrationCount = array.getInt(R.styleable.PolygonChartView_pcv_calibrationCount, 6);
        mIsShowPoint = array.getBoolean(R.styleable.PolygonChartView_pcv_isShowPoint, true);
        // The Float.MIN_VALUE default leaves mFixedMaxValue at or below the threshold, which
        // selects the computed scale.
        mMaxValue = array.getFloat(R.styleable.PolygonChartView_pcv_calibrationMaxValue, Float.MIN_VALUE);
        mFixedMaxValue = mMaxValue;
        mPointRadius = array.getDimensionPixelSize(R.styleable.PolygonChartView_pcv_pointRadius, DisplayUtil.dip2px(6));
        //tag
        mTagTextSize = array.getDimensionPixelSize(R.styleable.PolygonChartView_pcv_tagTextSize, DisplayUtil.sp2px(12));
        mTagTextColor = array.getColor(R.styleable.PolygonChartView_pcv_tagTextColor, Color.WHITE);
        mTagSuffixString = array.getString(R.styleable.PolygonChartView_pvc_suffixString);
        array.recycle();

        if (mTagSuffixString == null) {
            mTagSuffixString = "";
        }

        refreshTagSuffixWidth();

        //浮窗
        mFloatTagRect = new RectF(0, 0, 0, 0);
        mSelectedTextRect = new Rect(0, 0, 0, 0);

        //初始化
        mWebPath = new Path();
        mLinePath = new Path();

        mPaint.setTextSize(mTextSize);
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // Full line height of labels at mTextSize, used for label radius, clamping and the polygon
        // radius.
        mTextHeight = metrics.descent - metrics.ascent;
        mPaint.setTextAlign(Paint.Align.CENTER);

        // The callback clamps progress to [0, 1] and redraws through postInvalidate, which can be
        // called from any thread.
        mAnimTimerTask = new ValueTimerTask() {
            @Override
            protected void doWork(float currVal) {
                mLimitPercent = currVal;

                if (mLimitPercent < 0) {
                    mLimitPercent = 0;
                }
                if (mLimitPercent > 1) {
                    mLimitPercent = 1;
                }
                postInvalidate();
            }
        };
        // Progress moves from 0 to 1 in steps of 0.02, that is 50 updates.
        mAnimTimerTask.setStep(0.02f);

        mAnimTimerTask.setStartValue(0);
        mAnimTimerTask.setStopValue(1f);

        // Sized again by ensureDataSize once data is bound.
        mDataPathList = new ArrayList<>(2);
        mPathColorList = new ArrayList<>(2);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                refreshTouchIndex(event.getX(), event.getY());
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public void startAnimation() {
        super.startAnimation();
        // Progress restarts at 0 so that a rebind collapses the polygons and grows them again.
        mLimitPercent = 0;
        mAnimTimerTask.startTimer(50, 20);
    }

}

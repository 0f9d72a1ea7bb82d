/*
 * Draws a multi-series line chart as evenly spaced vertical gridlines, one per data group, with a
 * title under each line. Each series becomes a polyline across the groups, and the last series
 * also gets a translucent fill below it and white point markers. doBindDataAction prepares one
 * Path and one colour per series, settles the top value and starts a timer that raises
 * mLimitPercent from 0 to 1, so drawing is revealed left to right. Each doDrawAction recomputes
 * the layout and then draws gridlines, titles, data, an optional pill label and the value tag, in
 * that order. drawData stores every point's y in its model's temp value, and refreshTagRect reads
 * it back to place the tag. Touches pick the nearest group and move the tag there.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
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
import net.fenrezo.android.ui.tools.ValueTimerTask;
import net.fenrezo.android.ui.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.android.ui.widget.chart.model.ArrayChartDataModel.ChartModel;
import net.fenrezo.android.ui.widget.chart.util.ChartHelper;

/**
 * vertical line chart view
 * <p>
 * item1 -> item2 -> ...
 * --------------------- 100
 * <p>
 * --------------------- 10
 * |         |         |
 * text1    text2   ...
 * <p>
 * 垂直竖直的 折线View
 */
public class VerticalLineChartView extends BaseCustomView<List<ArrayChartDataModel>> {

    /**
     * Pixel sizes are converted from dp once, when the class loads, and are shared by every
     * instance.
     */
    public static final int DP_1 = DisplayUtil.dip2px(1);
    private static final int DP_HALF = DisplayUtil.dip2px(0.5f);
    private static final int TEXT_VERTICAL_MARGIN = DisplayUtil.dip2px(10);// text margin
    public static final int HORIZONTAL_EXTRA_TAG_HEIGHT = DisplayUtil.dip2px(20);
    public static final int HORIZONTAL_EXTRA_LEFT_RIGHT_PADDING = DisplayUtil.dip2px(10);
    public static final int HORIZONTAL_EXTRA_ROUND = DisplayUtil.dip2px(20);
    public static final int FLOAT_TAG_HEIGHT = DisplayUtil.dip2px(20);
    public static final int FLOAT_TAG_LEFT_RIGHT_PADDING = DisplayUtil.dip2px(12);
    public static final int FLOAT_TAG_ROUND = DisplayUtil.dip2px(10);
    /**
     * Translucent black used behind the pill label and as the shadow of the value tag.
     */
    public static final int BLACK_ALPHA = Color.parseColor("#33000000");
    private static final int POINT_RING_COLOR = Color.parseColor("#11ffffff");
    private static final int POINT_OUT_CIRCLE_COLOR = Color.parseColor("#22ffffff");
    /**
     * Inner white dot radius is mPointRadius minus this; selected points also get a ring at
     * mPointRadius minus a fifth of this.
     */
    private static final int RING_WIDTH = DisplayUtil.dip2px(5.5f);

    private int mTextSize;// text size

    private int mTextColor;// text color
    private int mCalibrationNormalColor;

    private int mCalibrationSelectedColor;
    private int mTextSelectedColor;
    private float mTextHeight;// text height

    private int mTagTextSize;// text size
    private int mTagTextColor;// text color
    private int mTagBackgroundColor;
    private float mTagTextHeight;// text height
    private String mHorizontalExtraText;
    private int mHorizontalExtraTextSize;// text size
    private float mHorizontalExtraTextHeight;// text height
    private float mHorizontalExtraTextWidth;
    /**
     * Reveal fraction in [0, 1], set by the animation timer; drawData clips the lines at this
     * share of the width.
     */
    private float mLimitPercent;

    /**
     * Index of the last group, at least 1 after binding, because a single group is duplicated; it
     * is the divisor for mGroupWidth.
     */
    private int mDataMaxIndex;
    /**
     * Selected group index; -1 means none is selected, and drawTag then draws nothing.
     */
    private int mSelectGroupIndex = -1;
    private List<Integer> mStrokePathColorList;// 每一个stroke对应的 color
    private List<Path> mStrokePathList;// 所有stroke的 path
    private Path mAlphaPath;// 背后的 alpha 的 path
    /**
     * Dash pattern for the first series, which is the only one drawn dashed.
     */
    private final PathEffect mEffects = new DashPathEffect(new float[]{DisplayUtil.dip2px(4), DisplayUtil.dip2px(2), DisplayUtil.dip2px(4)}, 1);

    /**
     * When true, the first drawTag selects a group by itself and then clears this flag, so that
     * happens once.
     */
    private boolean mDefaultShowTag;

    private float mLineStrokeWidth;
    private ValueTimerTask mAnimTimerTask;

    private int mPointRadius;
    private ChartModel mSelectedModel;
    private String mSelectedText;
    private float mChartWidth;
    private float mChartHeight;
    private float mGroupWidth;// 一组 line 的宽度
    /**
     * Top of the value axis; a value equal to it sits at y 0. Float.MIN_VALUE or lower means it is
     * taken from the data at bind time.
     */
    private float mMaxValue;// 最大的值
    private int mFillColor;// fill color

    private float mChartTopPadding;
    private BlurMaskFilter mBlurMaskFilter;

    private RectF mHorizontalExtraContainerRect;
    private RectF mTagContainerRect;
    /**
     * y of the first series at group 0, in the translated chart coordinates of drawData; the pill
     * label is centred on it.
     */
    private float mExtraTextY;

    public VerticalLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void doBindDataAction() {
        // Nothing is prepared for empty data, and doDrawAction returns early on the same check.
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }

        // With one group there would be no span between gridlines, and mGroupWidth would divide by
        // zero. A copy with an empty title is inserted at the front, so the same values draw as a
        // flat line and drawText skips the extra title. This changes the bound list itself.
        if (mDataList.size() == 1) {// duplicate data
            List<ChartModel> originList = mDataList.get(0).getList();
            List<ChartModel> duplicateList = new ArrayList<>(originList.size());
            ChartModel newModel;
            for (ChartModel model : originList) {
                newModel = new ChartModel(model.getColor(), model.getValue());
                duplicateList.add(newModel);
            }
            ArrayChartDataModel model = new ArrayChartDataModel("", duplicateList);
            mDataList.add(0, model);
        }
        mDataMaxIndex = mDataList.size() - 1;

        // Series count and colours come from group 0; later groups are read by the same index j in
        // drawData.
        List<ChartModel> modelList = mDataList.get(0).getList();

        int strokeNum = modelList.size();
        mStrokePathColorList = new ArrayList<>(strokeNum);
        mStrokePathList = new ArrayList<>(strokeNum);
        for (int i = 0; i < strokeNum; i++) {
            int color = modelList.get(i).getColor();
            mStrokePathColorList.add(color);
            mStrokePathList.add(new Path());
        }

        // Runs only while no usable maximum is set, so once it has been derived it is kept for
        // later binds unless setMaxValue lowers it again.
        if (mMaxValue <= Float.MIN_VALUE) {
            for (ArrayChartDataModel dataModel : mDataList) {
                List<ChartModel> currentList = dataModel.getList();
                for (ChartModel chartModel : currentList) {
                    if (chartModel.getValue() > mMaxValue) {
                        mMaxValue = chartModel.getValue();
                    }
                }
            }

            // The data maximum is replaced by the last entry of the range ChartHelper builds for
            // it, so the top gridline value comes from that helper.
            List<Integer> chartRange = ChartHelper.getChartRange(6, mMaxValue);
            mMaxValue = chartRange.get(chartRange.size() - 1);
        }

        startAnimation();
    }

    @Override
    public void doDrawAction(Canvas canvas) {
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }

        // Half a point radius is kept free at each side, so the circles on the first and last
        // gridline stay inside the view. Example: width 620 px, radius 10 px and 4 groups give
        // mChartWidth 600 and mGroupWidth 600 / 3 = 200, so gridlines sit at 0, 200, 400 and 600
        // before the 10 px shift.
        mChartWidth = mRealWidth - mPointRadius * 2;
        mChartHeight = mRealHeight - mChartTopPadding - TEXT_VERTICAL_MARGIN - mTextHeight;
        mGroupWidth = mChartWidth / (mDataMaxIndex);

        // Order matters: drawData fills the temp values and mExtraTextY that the pill label and
        // the tag read, and drawTag comes last so the tag is on top.
        drawCalibration(canvas);
        drawText(canvas);
        drawData(canvas);
        drawExtraHorizontalText(canvas);
        drawTag(canvas);
    }

    private void drawCalibration(Canvas canvas) {
        canvas.save();
        // The same shift as drawData, so gridline i lines up with the points of group i.
        canvas.translate(mPointRadius, mChartTopPadding);
        float calibrationLength = mRealHeight - mChartTopPadding - mTextHeight - TEXT_VERTICAL_MARGIN;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(DP_HALF);
        float startX;
        for (int i = 0; i <= mDataMaxIndex; i++) {
            startX = i * mGroupWidth;
            mPaint.setColor(mSelectGroupIndex == i ? mCalibrationSelectedColor : mCalibrationNormalColor);
            canvas.drawLine(startX, 0, startX, calibrationLength, mPaint);
        }
        canvas.restore();
    }

    /**
     * Uses the paint style left by earlier draws, FILL here. Selected points get a blurred outer
     * disc and a faint ring under the white dot.
     */
    private void drawCircle(Canvas canvas, float cx, float cy, boolean selected) {
        if (selected) {
            mPaint.setMaskFilter(mBlurMaskFilter);
            mPaint.setColor(POINT_OUT_CIRCLE_COLOR);
            canvas.drawCircle(cx, cy, mPointRadius, mPaint);

            // The blur is cleared at once, or every later shape drawn with mPaint would be blurred
            // too.
            mPaint.setMaskFilter(null);
            mPaint.setColor(POINT_RING_COLOR);
            canvas.drawCircle(cx, cy, mPointRadius - RING_WIDTH * 0.2f, mPaint);
        }

        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, mPointRadius - RING_WIDTH, mPaint);
    }

    private void drawData(Canvas canvas) {
        // Paths are rebuilt on each draw, because size and reveal fraction can change between
        // draws.
        mAlphaPath.reset();
        ChartHelper.clearPath(mStrokePathList);
        canvas.save();
        canvas.translate(mPointRadius, mChartTopPadding);
        // Value to y: y = chartHeight * (1 - value / max), so 0 maps to the bottom and max to the
        // top. Example: height 300 with max 100 gives y 225 for a value of 25.
        float chartHeight = mRealHeight - mChartTopPadding - TEXT_VERTICAL_MARGIN - mTextHeight;
        // In translated coordinates; the clip and the circle checks below compare against it, so
        // points and lines show up as the animation grows.
        float limitX = (mRealWidth - mPointRadius) * mLimitPercent;

        float x, y;
        ArrayChartDataModel dataModel;
        List<ChartModel> dataList;
        int strokeIndex;
        for (int i = 0; i <= mDataMaxIndex; i++) {
            dataModel = mDataList.get(i);
            dataList = dataModel.getList();
            x = i * mGroupWidth;
            if (CommonUtil.isEmpty(dataList)) {
                continue;
            }
            strokeIndex = dataList.size() - 1;
            for (int j = 0; j <= strokeIndex; j++) {
                Path strokePath = mStrokePathList.get(j);
                if (strokePath == null) {
                    continue;
                }

                ChartModel model = dataList.get(j);
                y = chartHeight * (1 - model.getValue() / mMaxValue);

                // The tag is later placed from this stored y, so refreshRect gives a correct tag
                // only after at least one drawData.
                model.setTempValue(y);
                // Group 0 starts each series path, and every later group extends it.
                if (i == 0) {
                    strokePath.moveTo(0, y);
                } else {
                    strokePath.lineTo(x, y);
                }

                // Only the last series of each group builds the fill outline and gets point
                // circles.
                if (j == strokeIndex) {
                    if (i == 0) {
                        // The fill starts at the bottom of the first gridline and rises to the
                        // first point.
                        mAlphaPath.moveTo(x, chartHeight);
                    }

                    mAlphaPath.lineTo(x, y);

                    if (x <= limitX) {
                        // Circles are drawn before the clip is set, so the x check alone decides
                        // which ones are shown during the animation.
                        drawCircle(canvas, x, y, i == mSelectGroupIndex);
                    }
                }

                if (i == 0 && j == 0) {
                    this.mExtraTextY = y;
                }
            }
        }

        // Drops to the bottom right corner and closes, so the fill covers the area under the last
        // series.
        mAlphaPath.lineTo(mChartWidth, chartHeight);
        mAlphaPath.close();


        // Clips only the strokes and the fill drawn after this; it is undone by the restore at the
        // end.
        canvas.clipRect(0, 0, limitX, chartHeight);

        // draw path with stroke
        mPaint.setStyle(Paint.Style.STROKE);
        // Series 0 is drawn dashed at 40% of the line width; the effect is removed after it, so
        // the other series stay solid.
        strokeIndex = mStrokePathList.size() - 1;
        for (int j = 0; j <= strokeIndex; j++) {
            mPaint.setColor(mStrokePathColorList.get(j));

            if (j == 0) {// dashed
                mPaint.setStrokeWidth(mLineStrokeWidth * 0.4f);
                mPaint.setPathEffect(mEffects);

                Path strokePath = mStrokePathList.get(j);
                canvas.drawPath(strokePath, mPaint);

                mPaint.setPathEffect(null);
                continue;
            }

            mPaint.setStrokeWidth(mLineStrokeWidth);
            Path strokePath = mStrokePathList.get(j);
            canvas.drawPath(strokePath, mPaint);
        }

        // draw alpha
        mPaint.setStyle(Paint.Style.FILL);
        // The fill is drawn after the lines and circles, so its translucent colour lies over them.
        mPaint.setColor(mFillColor);
        canvas.drawPath(mAlphaPath, mPaint);
        canvas.restore();
    }


    /**
     * Draws in view coordinates, so the stored chart y is shifted back down by mChartTopPadding.
     */
    private void drawExtraHorizontalText(Canvas canvas) {
        if (TextUtils.isEmpty(mHorizontalExtraText)) {
            return;
        }

        float ty, by, ly, ry;
        float y = mExtraTextY + mChartTopPadding;
        {
            // The pill is HORIZONTAL_EXTRA_TAG_HEIGHT tall, centred on that y, and starts at the
            // first gridline. Its width is the measured text width plus padding on both sides.
            ty = y - HORIZONTAL_EXTRA_TAG_HEIGHT * 0.5f;
            by = y + HORIZONTAL_EXTRA_TAG_HEIGHT * 0.5f;
            ly = mPointRadius;
            ry = mPointRadius + mHorizontalExtraTextWidth + HORIZONTAL_EXTRA_LEFT_RIGHT_PADDING * 2;
            mHorizontalExtraContainerRect.set(ly, ty, ry, by);

            mPaint.setColor(BLACK_ALPHA);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(mHorizontalExtraContainerRect, HORIZONTAL_EXTRA_ROUND, HORIZONTAL_EXTRA_ROUND, mPaint);

            mPaint.setColor(mTextColor);
            mPaint.setTextSize(mHorizontalExtraTextSize);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // Adding half the text height to the centre puts the baseline where the glyphs end up
            // vertically centred.
            canvas.drawText(mHorizontalExtraText, mHorizontalExtraContainerRect.centerX(), mHorizontalExtraContainerRect.centerY() + mHorizontalExtraTextHeight * 0.5f, mPaint);
        }

    }

    private void drawTag(Canvas canvas) {
        // The default selection runs here, after drawData, because refreshRect needs the temp
        // values drawData has just stored.
        if (mDefaultShowTag) {
            showDefaultTag();
        }
        // No tag without a selection, a selected model, or an index inside the group range.
        if (mSelectGroupIndex < 0) {
            return;
        }
        if (mSelectedModel == null) {
            return;
        }
        if (mSelectGroupIndex > mDataMaxIndex) {
            return;
        }

        // tag background with shadow
        mPaint.setShadowLayer(5, DP_1, DP_1, BLACK_ALPHA);
        // The shadow is cleared straight after the background, so the text and later draws have
        // none.
        mPaint.setColor(mTagBackgroundColor);
        canvas.drawRoundRect(mTagContainerRect, FLOAT_TAG_ROUND, FLOAT_TAG_ROUND, mPaint);
        mPaint.clearShadowLayer();

        mPaint.setColor(mTagTextColor);
        mPaint.setTextSize(mTagTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStyle(Paint.Style.FILL);
        // The baseline is set at 0.4 of the text height below the centre, which puts the tag text
        // about in the middle.
        canvas.drawText(mSelectedText, mTagContainerRect.centerX(), mTagContainerRect.centerY() + mTagTextHeight * 0.4f, mPaint);
    }

    private void drawText(Canvas canvas) {
        mPaint.setTextSize(mTextSize);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.save();
        // The origin is set at the bottom edge, so y 0 is each title's baseline.
        canvas.translate(mPointRadius, mRealHeight);

        for (int i = 0; i <= mDataMaxIndex; i++) {

            ArrayChartDataModel dataModel = mDataList.get(i);
            String title = dataModel.getText();
            if (TextUtils.isEmpty(title)) {
                continue;
            }
            mPaint.setColor(i == mSelectGroupIndex ? mTextSelectedColor : mTextColor);

            // Edge titles are aligned inward, left for the first and right for the last, so they
            // do not run past the view sides.
            if (i == 0) {
                mPaint.setTextAlign(Paint.Align.LEFT);
            } else if (i == mDataMaxIndex) {
                mPaint.setTextAlign(Paint.Align.RIGHT);
            } else {
                mPaint.setTextAlign(Paint.Align.CENTER);
            }

            canvas.drawText(title, i * mGroupWidth, 0, mPaint);
        }
        canvas.restore();
    }

    /**
     * Picks the tag side: 2 puts it to the right of the first group, 0 to the left of the last, 1
     * above the point and 3 below it. 1 is used only when y leaves room for the tag above.
     * Example: topPadding 10 dp and tag height 20 dp need y of at least 30 dp.
     */
    public int getPositionType(float y) {
        if (mSelectGroupIndex == 0) {
            return 2;
        } else if (mSelectGroupIndex == mDataMaxIndex) {
            return 0;
        } else if (y >= mChartTopPadding + FLOAT_TAG_HEIGHT) {
            return 1;
        }
        return 3;
    }

    @Override
    public int getSuggestHeight(int measureWidth) {
        return DisplayUtil.dip2px(200);
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        // Software rendering is used so the BlurMaskFilter and the shadow layer on shapes are
        // drawn.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerticalLineChartView);
        mTextSize = typedArray.getDimensionPixelSize(R.styleable.VerticalLineChartView_vlc_textSize, DisplayUtil.sp2px(12.5f));
        mTextColor = typedArray.getColor(R.styleable.VerticalLineChartView_vlc_textNormalColor, Color.parseColor("#aaffffff"));
        mTextSelectedColor = typedArray.getColor(R.styleable.VerticalLineChartView_vlc_textSelectedColor, Color.WHITE);
        mCalibrationNormalColor = typedArray.getColor(R.styleable.VerticalLineChartView_vlc_calibrationNormalColor, Color.parseColor("#33ffffff"));
        mCalibrationSelectedColor = typedArray.getColor(R.styleable.VerticalLineChartView_vlc_calibrationSelectedColor, Color.parseColor("#bbffffff"));
        mLineStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.VerticalLineChartView_vlc_lineStrokeWidth, DisplayUtil.dip2px(2));
        mPointRadius = typedArray.getDimensionPixelSize(R.styleable.VerticalLineChartView_vlc_pointRadius, DisplayUtil.dip2px(10));
        mTagTextSize = typedArray.getDimensionPixelSize(R.styleable.VerticalLineChartView_vlc_tagTextSize, DisplayUtil.sp2px(12.5f));
        mTagTextColor = typedArray.getColor(R.styleable.VerticalLineChartView_vlc_tagTextColor, Color.WHITE);
        // Float.MIN_VALUE, the default when the attribute is not set, tells doBindDataAction to
        // derive the top value from the data.
        mMaxValue = typedArray.getFloat(R.styleable.VerticalLineChartView_vlc_calibrationMaxValue, Float.MIN_VALUE);
        mFillColor = typedArray.getColor(R.styleable.VerticalLineChartView_vlc_fillColor, Color.parseColor("#11000000"));

        mTagBackgroundColor = typedArray.getColor(R.styleable.VerticalLineChartView_vlc_tagBackgroundColor, Color.parseColor("#41a1fa"));
        mHorizontalExtraText = typedArray.getString(R.styleable.VerticalLineChartView_vlc_horizontalExtraText);
        mHorizontalExtraTextSize = typedArray.getDimensionPixelSize(R.styleable.VerticalLineChartView_vlc_horizontalExtraTextSize, DisplayUtil.sp2px(11));
        mDefaultShowTag = typedArray.getBoolean(R.styleable.VerticalLineChartView_vlc_defaultShowTag, true);
        typedArray.recycle();

        mHorizontalExtraContainerRect = new RectF(0, 0, 0, 0);
        mTagContainerRect = new RectF(0, 0, 0, 0);
        Rect textBoundsRect = new Rect(0, 0, 0, 0);
        // Heights come from the bounds of one sample glyph at each text size. They are used for
        // layout and baseline offsets, not for the width of any string.
        mTextHeight = getTextHeight(mTextSize, textBoundsRect);
        mHorizontalExtraTextHeight = getTextHeight(mHorizontalExtraTextSize, textBoundsRect);
        mTagTextHeight = getTextHeight(mTagTextSize, textBoundsRect);
        refreshHorizontalTextRect();

        mBlurMaskFilter = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
        mAlphaPath = new Path();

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
        mAnimTimerTask.setStep(0.02f);
        mAnimTimerTask.setStartValue(0);
        mAnimTimerTask.setStopValue(1);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false, so the event is not consumed and is passed on to the view's other
                // handling.
                refreshSelectedIndex(event.getX());
                return false;
            }
        });

        // Leaves room above the chart for a full circle at the top value or for half a tag; it
        // must run after mPointRadius is read.
        mChartTopPadding = Math.max(mPointRadius, FLOAT_TAG_HEIGHT / 2);
    }

    /**
     * Shares mPaint, so it changes the paint's text size as a side effect.
     */
    private float getTextHeight(int textSize, Rect textBoundsRect) {
        mPaint.setTextSize(textSize);
        mPaint.getTextBounds("正", 0, 1, textBoundsRect);
        return textBoundsRect.height();
    }

    private void refreshHorizontalTextRect() {
        if (TextUtils.isEmpty(mHorizontalExtraText)) {
            return;
        }
        // Empty text is not measured, so the old width stays; drawExtraHorizontalText skips empty
        // text anyway.
        mPaint.setTextSize(mHorizontalExtraTextSize);
        mHorizontalExtraTextWidth = mPaint.measureText(mHorizontalExtraText);
    }

    private void refreshSelectedIndex(float x) {
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }

        // round to the nearest group
        x -= mPointRadius;
        // Rounds to the nearest gridline, using the quotient plus one when the remainder is over
        // half a group. Example: group 200 px, radius 10 px and a touch at 330 give 320, so index
        // 1 with remainder 120 > 100 becomes 2.
        int index = (int) (x / mGroupWidth);
        float remainder = x % mGroupWidth;
        float halfWeight = mGroupWidth / 2f;
        if (remainder > halfWeight) {
            index = index + 1;
        }

        // Redraws only when the group changes, so moving within one group causes no work.
        if (index != mSelectGroupIndex) {
            refreshRect(index);
            invalidate();
        }
    }

    private void showDefaultTag() {
        if (!mDefaultShowTag) {
            return;
        }

        // Picks the group with the largest first-series value; since >= is used, the later group
        // wins a tie. If every group is empty the index stays -1, and refreshRect receives that.
        float maxThresHold = -1f;

        ArrayChartDataModel model;
        for (int i = 0; i <= mDataMaxIndex; i++) {

            model = mDataList.get(i);
            if (CommonUtil.isEmpty(model.getList())) {
                continue;
            }
            float value = model.getList().get(0).getValue();
            if (value >= maxThresHold) {
                mSelectGroupIndex = i;
                maxThresHold = value;
            }
        }

        refreshRect(mSelectGroupIndex);
        mDefaultShowTag = false;
    }

    void refreshRect(int index) {
        // The index goes through FormatUtils.validateRange with bounds 0 and mDataMaxIndex before
        // it is used to read mDataList.
        mSelectGroupIndex = FormatUtils.validateRange(index, 0, mDataMaxIndex);
        List<ChartModel> chartModelList = mDataList.get(mSelectGroupIndex).getList();
        if (CommonUtil.isEmpty(chartModelList)) {
            mSelectedModel = null;
            mSelectedText = "";
        } else {
            // The tag shows the last series, the same one that has the circles and the fill.
            mSelectedModel = chartModelList.get(chartModelList.size() - 1);

            // The text size is set before measuring, so the bounds match the size drawTag draws
            // with.
            mPaint.setTextSize(mTagTextSize);
            mSelectedText = FormatUtils.formatFloat(mSelectedModel.getValue());
            Rect textBoundsRect = new Rect(0, 0, 0, 0);
            mPaint.getTextBounds(mSelectedText, 0, mSelectedText.length(), textBoundsRect);
            refreshTagRect(textBoundsRect);
        }
    }

    public void refreshTagRect(Rect textBoundsRect) {
        float left, top, right, bottom;
        // In view coordinates, the x of the selected gridline. The y comes from the stored temp
        // value, which is in chart coordinates.
        float centerX = mPointRadius + mSelectGroupIndex * mGroupWidth;
        float tagDeltaY = mSelectedModel.getTempValue();
        int positionType = getPositionType(tagDeltaY);
        switch (positionType) {
            case 0:
                // The tag sits left of the point, with its right edge one radius from the centre,
                // so it covers neither the circle nor the view's right edge.
                left = centerX - mPointRadius - textBoundsRect.width() - FLOAT_TAG_LEFT_RIGHT_PADDING * 2;
                top = tagDeltaY;
                right = centerX - mPointRadius;
                bottom = tagDeltaY + FLOAT_TAG_HEIGHT;
                break;

            case 1:
                left = centerX - textBoundsRect.width() * 0.5f - FLOAT_TAG_LEFT_RIGHT_PADDING;
                // The tag is centred on the gridline, lifted two top paddings above the point.
                top = tagDeltaY - mChartTopPadding - mChartTopPadding;
                right = centerX + textBoundsRect.width() * 0.5f + FLOAT_TAG_LEFT_RIGHT_PADDING;
                bottom = tagDeltaY - mChartTopPadding - mChartTopPadding + FLOAT_TAG_HEIGHT;
                break;

            case 2:
                // This is the mirror of case 0: the left edge is one radius to the right of the
                // point.
                left = centerX + mPointRadius;
                top = tagDeltaY;
                right = centerX + mPointRadius + textBoundsRect.width() + FLOAT_TAG_LEFT_RIGHT_PADDING * 2;
                bottom = tagDeltaY + FLOAT_TAG_HEIGHT;
                break;

            default:
                left = centerX - textBoundsRect.width() * 0.5f - FLOAT_TAG_LEFT_RIGHT_PADDING;
                // The tag is centred on the gridline, two top paddings below the point, for points
                // too close to the top.
                top = tagDeltaY + mChartTopPadding + mChartTopPadding;
                right = centerX + textBoundsRect.width() * 0.5f + FLOAT_TAG_LEFT_RIGHT_PADDING;
                bottom = tagDeltaY + mChartTopPadding + mChartTopPadding + FLOAT_TAG_HEIGHT;
                break;
        }

        mTagContainerRect.set(left, top, right, bottom);
    }


    public void setHorizontalExtraText(String extraText) {
        mHorizontalExtraText = extraText;
        refreshHorizontalTextRect();
    }

    /**
     * No redraw or rebind is triggered. A value of Float.MIN_VALUE or less makes the next
     * doBindDataAction derive the top from the data again.
     */
    public void setMaxValue(float maxValue) {
        mMaxValue = maxValue;
    }

    public void setTagBackgroundColor(int tagBackgroundColor) {
        mTagBackgroundColor = tagBackgroundColor;
    }

    @Override
    public void startAnimation() {
        super.startAnimation();

        // Resets the reveal to 0, so the chart draws clipped to nothing until the timer raises it.
        mLimitPercent = 0;
        mAnimTimerTask.startTimer(50, 20);
    }
}

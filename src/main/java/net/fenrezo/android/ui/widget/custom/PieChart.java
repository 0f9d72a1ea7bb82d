/*
 * Draws a pie chart with a colored legend to its right, or a no-data image and text when the
 * values sum to zero or less and either is configured. bindData hands an ordered name-to-value map
 * and a color list to bindValues, deferring until the view has a size. bindValues totals the
 * values, measures the longest name, runs readyToPaint or readToPaintNoData to fill in positions,
 * then sets mIsReady and invalidates. onDraw reads those fields and draws slices clockwise from
 * the top, each swept in proportion to its value, plus one marker-and-label row per entry. All
 * helpers share mPaint, so each sets the color, style or shader it needs.
 */
package net.fenrezo.android.ui.widget.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.R;
import net.fenrezo.android.core.common.LogManager;

/**
 * 饼状图
 * <p>
 * 通过bindData 方法添加数据
 */

public class PieChart extends View {

    private Paint mPaint;

    private RadialGradient mPieShadowGradient;

    /**
     * Set by the first bind and never cleared; onDraw draws nothing until then, and readyToPaint
     * uses it to skip recomputing geometry.
     */
    private boolean mIsReady = false;

    /**
     * Half the view height at layout time; the oval, shadow ring and gradient are centred
     * vertically on it.
     */
    private int mControlHalfHeight;

    /**
     * Zero means unset: readyToPaint then derives it from the height, and because it is no longer
     * zero afterwards, the derived value is kept.
     */
    private float mPieRadius;//圆的半径

    private int mTextWidth;//文字的宽度
    private int mTextHeight;//文字高度

    private int mTextListHeight;//整体文字的高度
    private int mTextListMarginTop;//文字列表离顶部的距离

    private int mPieHorizontalCenter;//圆心位置X
    private int mPieVerticalCenter;//圆心位置Y

    private int mRectMarginLeft;
    private int mTextMarginLeft;

    /**
     * Iteration order fixes slice order and legend row order. The length of each key decides the
     * width of the text column.
     */
    private LinkedHashMap<String, Integer> mDataList;
    /**
     * Indexed by entry position modulo its size, so a shorter list repeats its colors. It must be
     * non-empty whenever entries exist.
     */
    private List<Integer> mPieColorList;

    private RectF oval;
    /**
     * Running start angle. onDraw resets it each frame, and each drawn slice advances it by its
     * sweep.
     */
    private Float mStartAngle;
    /**
     * Holds the sum of all values, not the largest one; every slice divides its value by it.
     */
    private int mMaxValue;

    /**
     * Left edge of the pie's bounding box, which centres the whole pie-plus-legend block unless
     * pieLeftPadding is given.
     */
    private int contentMarginLeft;//默认饼状图离左边缘的距离

    /**
     * -1 is the "not set" marker that readyToPaint checks.
     */
    private final float mPieLeftPadding;//饼状图离左边缘的距离
    private final float mPieTopPadding;//饼状图离顶边缘的距离，未设置半径时半径由此自适应

    private final float mShadowWidth;//饼状图阴影宽度

    private final float mPiePickSize;//bing标识大小
    private final float mPiePickPadding;//标识和饼图距离
    private final float mPiePickTextPadding;//文字距离标识距离
    private final float mPiePickRound;//圆角

    private final float mPieTextSize;
    private final float mPieTextVerticalPadding;//饼图垂直间距

    private final int mBuildSdk;
    private final int mTextColor;//文字颜色
    private final int mPieEmptyColor;

    /**
     * A positive value makes onDraw grow the oval after each slice.
     */
    private final float mRadiusChange;//每块饼图半径递增量

    private final Drawable mNoDataDrawable;
    private int mNoDataDrawableWidth;
    private int mNoDataDrawableHeight;
    private int mNoDataImgMarginLeft;
    private int mNoDataImgMarginTop;

    private final String mNoDataText;
    private int mNoDataTextTop;
    private int mNoDataTextMarginLeft;

    private final float mNoDateTextSize;
    private final int mNoDataTextColor;

    /**
     * Used as the vertical gap in the no-data layout and also as the minimum horizontal margin for
     * the no-data text and image.
     */
    private final float mNoDataTestTopBottomPadding;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute defaults come from resources except shadeWidth, whose default is 20 raw
        // pixels. The TypedArray is recycled once every value has been read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PieChart);
        mPieLeftPadding = ta.getDimension(R.styleable.PieChart_pieLeftPadding, -1);
        mPieTopPadding = ta.getDimension(R.styleable.PieChart_pieTopPadding, getResources().getDimensionPixelSize(R.dimen.chart_vertical_margin));
        mPieRadius = ta.getDimension(R.styleable.PieChart_pieRadius, 0);
        mShadowWidth = ta.getDimension(R.styleable.PieChart_shadeWidth, 20);


        mPiePickSize = ta.getDimension(R.styleable.PieChart_piePickSize, getResources().getDimensionPixelSize(R.dimen.chart_pie_color_pick_size));


        mPiePickPadding = ta.getDimension(R.styleable.PieChart_piePickPadding, getResources().getDimensionPixelSize(R.dimen.chart_pie_rect_padding));
        mPiePickRound = ta.getDimension(R.styleable.PieChart_piePickRound, getResources().getDimensionPixelSize(R.dimen.chart_pie_color_pick_round));
        mPiePickTextPadding = ta.getDimension(R.styleable.PieChart_piePickTextPadding, getResources().getDimensionPixelSize(R.dimen.chart_pie_rect_text_padding));

        mPieTextSize = ta.getDimension(R.styleable.PieChart_pieTextSize, getResources().getDimensionPixelSize(R.dimen.chart_pie_text_size));
        mPieTextVerticalPadding = ta.getDimension(R.styleable.PieChart_pieTextVerticalPadding, getResources().getDimensionPixelSize(R.dimen.chart_pie_text_vertical_padding));

        mTextColor = ta.getColor(R.styleable.PieChart_pieTextColor, getResources().getColor(R.color.gray_dark));

        mPieEmptyColor = ta.getColor(R.styleable.PieChart_pieEmptyColor, getResources().getColor(R.color.gray_bg));
        mRadiusChange = ta.getDimension(R.styleable.PieChart_raduisChange, 0);
        mNoDataDrawable = ta.getDrawable(R.styleable.PieChart_pieNoDataImg);//圆形无数据时的默认图
        mNoDataText = ta.getString(R.styleable.PieChart_pieNoDataText);
        mNoDateTextSize = ta.getDimension(R.styleable.PieChart_pieNoDataTextSize, getResources().getDimensionPixelSize(R.dimen.chart_pie_text_size));
        mNoDataTextColor = ta.getColor(R.styleable.PieChart_pieNoDataTextColor, getResources().getColor(R.color.color757575));

        mNoDataTestTopBottomPadding = ta.getDimension(R.styleable.PieChart_pieNoDataTextTopBottomPadding, getResources().getDimensionPixelSize(R.dimen.chart_pie_no_data_text_padding));
        ta.recycle();


        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(mPieTextSize);

        // The width of "%" at legend text size serves as the row height and as the baseline offset
        // in drawText.
        mTextHeight = (int) mPaint.measureText("%");

        mDataList = new LinkedHashMap<>();
        mBuildSdk = Build.VERSION.SDK_INT;
    }


    /**
     * Before layout, getWidth and getHeight return 0, so binding is posted to the view's queue to
     * run after layout. The map and list are stored by reference, so later changes to them by the
     * caller show up on the next draw.
     */
    public void bindData(final LinkedHashMap<String, Integer> dataList, final List<Integer> colorList) {
        if (getWidth() == 0 || getHeight() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    bindValues(dataList, colorList);
                }
            });
        } else {
            bindValues(dataList, colorList);
        }
    }

    /**
     * Example: {A:30, B:10} gives mMaxValue 40, so A sweeps 270 degrees and B sweeps 90. When
     * names tie in length, the first one stays the widest.
     */
    private void bindValues(LinkedHashMap<String, Integer> dataList, List<Integer> colorList) {
        mDataList = dataList;
        mPieColorList = colorList;
        String maxValueName = "";
        mMaxValue = 0;
        for (Map.Entry<String, Integer> entry : mDataList.entrySet()) {
            if (entry.getKey().length() > maxValueName.length()) {
                maxValueName = entry.getKey();
            }
            mMaxValue += entry.getValue();
        }

        // With a total of zero or less but no no-data image or text, the normal pie layout still
        // runs, and onDraw then shows a grey circle.
        if (mMaxValue <= 0 && (!TextUtils.isEmpty(mNoDataText) || mNoDataDrawable != null)) {

            readToPaintNoData();

        } else {
            int size = dataList.size();
            // Restores the legend size, because readToPaintNoData may have left the no-data size
            // on the shared paint.
            mPaint.setTextSize(mPieTextSize);
            mTextWidth = (int) mPaint.measureText(maxValueName);
            // Example: 3 rows, text height 20, padding 10 gives 3*20 + 10*2 = 80.
            mTextListHeight = (int) (mTextHeight * size + mPieTextVerticalPadding * (size - 1));
            readyToPaint(getWidth(), getHeight());

        }
        mIsReady = true;
        invalidate();

    }

    /**
     * Builds the oval from the stored layout, then draws each slice and legend row in map order,
     * and finally the shadow ring.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mIsReady) {
            return;
        }
        // Rebuilt on every draw because drawPieWithRadiusChange grows it by mRadiusChange after
        // each drawn slice, so each later slice is larger.
        oval = new RectF(contentMarginLeft, mControlHalfHeight - mPieRadius, mPieHorizontalCenter + mPieRadius, mControlHalfHeight + mPieRadius);
        // Canvas angles run clockwise from 3 o'clock, so -90 starts the first slice at 12 o'clock.
        mStartAngle = -90.0f;
        int i = 0;
        // Clears the gradient drawShadow left on the paint last frame; otherwise slices would be
        // filled with it.
        mPaint.setShader(null);
        mPaint.setStyle(Paint.Style.FILL);
        // A zero or negative total shows the no-data image or text if either is set. Otherwise a grey full
        // circle is drawn and the legend still follows.
        if (mMaxValue <= 0) {
            if (!TextUtils.isEmpty(mNoDataText) || mNoDataDrawable != null) {
                drawNoData(canvas);
                return;
            }
            drawEmptyPie(canvas);
        }

        for (Map.Entry<String, Integer> entry : mDataList.entrySet()) {
            int color = mPieColorList.get(i % mPieColorList.size());
            // Example: list top 30, height 20, padding 10, i = 2 gives 30 + 40 + 20 = 90. For i =
            // 0 the padding term is zero anyway.
            int top = mTextListMarginTop + mTextHeight * i;
            if (i > 0) {
                top = (int) (top + i * mPieTextVerticalPadding);
            }
            // Entries of zero or less get no slice and do not move the angle, but they still get a
            // legend row.
            if (entry.getValue() > 0) {

                if (mRadiusChange > 0) {
                    drawPieWithRadiusChange(canvas, color, entry.getValue());
                } else {
                    drawPie(canvas, color, entry.getValue());
                }


            }

            drawText(canvas, color, top, entry.getKey());


            i++;

        }

        // Drawn last so the stroked ring lies over the slice edges.
        if (mShadowWidth > 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            drawShadow(canvas);
        }


    }


    /**
     * Example: value 10 of total 40 gives a 90-degree wedge. useCenter true closes the arc to the
     * centre.
     */
    private void drawPie(Canvas canvas, int color, int value) {
        mPaint.setColor(color);
        float sweepAngle = 360.0f * value / mMaxValue;
        canvas.drawArc(oval, mStartAngle, sweepAngle, true, mPaint);
        mStartAngle += sweepAngle;

    }

    /**
     * After drawing, the oval grows by mRadiusChange on every side. With radius 100 and change 5,
     * the third slice is drawn at radius 110.
     */
    private void drawPieWithRadiusChange(Canvas canvas, int color, int value) {
        mPaint.setColor(color);
        float sweepAngle = 360.0f * value / mMaxValue;
        canvas.drawArc(oval, mStartAngle, sweepAngle, true, mPaint);
        mStartAngle += sweepAngle;
        LogManager.e(oval.toString() + "*********************" + "mStartAngle" + mStartAngle);
        oval.top -= mRadiusChange;
        oval.left -= mRadiusChange;
        oval.right += mRadiusChange;
        oval.bottom += mRadiusChange;
        LogManager.e(oval.toString() + "*********************" + "mStartAngle" + mStartAngle);
    }


    /**
     * The marker square's top sits at the row top, and the text baseline sits one row height below
     * it. Rounded corners are used on API 21 and up, plain squares below.
     */
    private void drawText(Canvas canvas, int color, int top, String text) {
        mPaint.setColor(color);
        final RectF rectF = new RectF(mRectMarginLeft, top, mRectMarginLeft + mPiePickSize, top + mPiePickSize);
        if (mBuildSdk >= 21) {
            canvas.drawRoundRect(rectF, mPiePickRound, mPiePickRound, mPaint);
        } else {
            canvas.drawRect(rectF, mPaint);
        }
        mPaint.setColor(mTextColor);
        canvas.drawText(text, mTextMarginLeft, top + mTextHeight, mPaint);
    }

    /**
     * Full circle in the empty color, used when the total is zero or less and no no-data image or
     * text is set.
     */
    private void drawEmptyPie(Canvas canvas) {
        mPaint.setColor(mPieEmptyColor);
        canvas.drawCircle(mPieHorizontalCenter, mPieVerticalCenter, mPieRadius, mPaint);
    }

    //绘制阴影
    private void drawShadow(Canvas canvas) {
        mPaint.setShader(mPieShadowGradient);
        mPaint.setStrokeWidth(mShadowWidth);

        // Centring the stroke at radius + width/2 makes the ring run from the pie's edge out to
        // radius + width.
        canvas.drawCircle(mPieHorizontalCenter, mControlHalfHeight, mPieRadius + mShadowWidth / 2, mPaint);
    }

    //提前准备绘制阴影等
    private void readyToPaint(int width, int height) {

        // Geometry is computed only on the first bind that lays out the pie. Later binds keep the first positions and
        // text column width.
        if (mIsReady && mPieShadowGradient != null) {
            return;
        }

        // Example: height 400, top padding 20 and no radius set give radius 180 and vertical
        // center 200.
        mControlHalfHeight = height / 2;
        if (mPieRadius == 0) {
            mPieRadius = mControlHalfHeight - mPieTopPadding;
            mPieVerticalCenter = (int) (mPieTopPadding + mPieRadius);//饼图Y轴位置
        } else {
            mPieVerticalCenter = mControlHalfHeight;//饼图Y轴位置
        }

        float pieRealRadius = 2 * mPieRadius;

        // Example: width 720, diameter 200, pick padding 20, pick size 16, text padding 8, text
        // width 100 make a 344-wide block, so margin = (720 - 344) / 2 = 188.
        contentMarginLeft = (width - (int) (pieRealRadius + mPiePickPadding + mPiePickSize + mPiePickTextPadding + mTextWidth)) / 2;
        if (mPieLeftPadding != -1) {
            contentMarginLeft = (int) mPieLeftPadding;
        }
        mPieHorizontalCenter = (int) (contentMarginLeft + mPieRadius);
        mRectMarginLeft = (int) (mPieHorizontalCenter + mPieRadius + mPiePickPadding);//色块X轴位置
        mTextMarginLeft = (int) (mRectMarginLeft + mPiePickSize + mPiePickTextPadding);

        // Centres the legend block vertically in the view.
        mTextListMarginTop = (height - mTextListHeight) / 2;

        // Runs from opaque black at the center to transparent at radius + width, so the ring shows
        // the fading outer part.
        mPieShadowGradient = new RadialGradient(mPieHorizontalCenter, mControlHalfHeight, mPieRadius + mShadowWidth, 0xFF000000, 0, Shader.TileMode.CLAMP);

    }


    //显示默认背景

    private void drawNoData(Canvas canvas) {
        if (!TextUtils.isEmpty(mNoDataText)) {
            mPaint.setColor(mNoDataTextColor);
            // Adding the text size turns the stored top into a baseline.
            canvas.drawText(mNoDataText, mNoDataTextMarginLeft, mNoDataTextTop + mNoDateTextSize, mPaint);
        }

        if (mNoDataDrawable != null) {
            // Saving and restoring to the recorded count keeps the clip and translate from
            // affecting later drawing.
            int count = canvas.getSaveCount();
            canvas.save();

            canvas.clipRect(mNoDataImgMarginLeft, mNoDataImgMarginTop, getWidth() - mNoDataImgMarginLeft, mNoDataDrawableHeight + mNoDataImgMarginTop);
            canvas.translate(mNoDataImgMarginLeft, mNoDataImgMarginTop);
            mNoDataDrawable.setBounds(0, 0, mNoDataDrawableWidth, mNoDataDrawableHeight);
            mNoDataDrawable.draw(canvas);
            canvas.restoreToCount(count);
        }

    }





    /**
     * Places the text near the bottom and the image centred above it, shrinking the image to fit.
     * Example: height 400, padding 16, text size 24 give a text top of 360. An image 100 high fits
     * within 360 - 32, so its top is (360 - 100) / 2 = 130 and the text top moves to 130 + 100 +
     * 16 = 246.
     */
    private void readToPaintNoData() {


        if (mNoDataDrawable != null) {
            mNoDataDrawableWidth = mNoDataDrawable.getIntrinsicWidth();
            mNoDataDrawableHeight = mNoDataDrawable.getIntrinsicHeight();
        }
        if (!TextUtils.isEmpty(mNoDataText)) {

            mPaint.setTextSize(mNoDateTextSize);
            // Centres the text horizontally, but never closer to the left edge than the padding.
            int noDataHorizontalPadding = (getWidth() - (int) mPaint.measureText(mNoDataText)) / 2;
            mNoDataTextMarginLeft = noDataHorizontalPadding;
            if (noDataHorizontalPadding < mNoDataTestTopBottomPadding) {
                mNoDataTextMarginLeft = (int) mNoDataTestTopBottomPadding;//最小值
            }
            mNoDataTextTop = (int) (getHeight() - (mNoDateTextSize + mNoDataTestTopBottomPadding));
        } else {
            //默认展示图片
            mNoDataTextTop = (int) (getHeight() - mNoDataTestTopBottomPadding);

        }

        // A too-wide image is narrowed to the width minus padding on both sides and starts at the
        // padding.
        if (mNoDataDrawableWidth > getWidth()) {
            mNoDataDrawableWidth = (int) (getWidth() - mNoDataTestTopBottomPadding * 2);

            mNoDataImgMarginLeft = (int) mNoDataTestTopBottomPadding;

        } else {
            mNoDataImgMarginLeft = (getWidth() - mNoDataDrawableWidth) / 2;

        }

        if (mNoDataDrawableHeight > mNoDataTextTop - mNoDataTestTopBottomPadding * 2) {
            mNoDataDrawableHeight = (int) (mNoDataTextTop - mNoDataTestTopBottomPadding * 2);
            mNoDataImgMarginTop = (int) mNoDataTestTopBottomPadding ;
        }  else  {

            // Without an image height, as when no drawable is set, the text is centred vertically:
            // (400 - 24) / 2 = 188.
            if(mNoDataDrawableHeight<=0){
                mNoDataTextTop=(int)((getHeight() - mNoDateTextSize)/2f);

            }
            else {
                mNoDataImgMarginTop = (mNoDataTextTop - mNoDataDrawableHeight) / 2  ;
                mNoDataTextTop = (int) (mNoDataImgMarginTop+mNoDataDrawableHeight + mNoDataTestTopBottomPadding);
            }
        }


    }
}

/*
 * Draws a radar chart: evenly spaced concentric calibration circles, one spoke per data item at
 * equal angles starting from the top, a one- or two-line label beyond each spoke end, and a filled
 * polygon whose vertices sit along the spokes at value/maxValue, shaded with a vertical gradient.
 * doBindDataAction precomputes the spoke angles, splits long labels, caches text widths and builds
 * the gradient; doDrawAction reads those angles and cached widths on every draw. drawTotalText
 * places each label according to where its spoke points. It relies on initView having created
 * mTextPaint and mMaskPaint before data is bound.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.chart.model.RadarChartDataModel;

public class RadarChartView extends BaseCustomView<List<RadarChartDataModel>> {


    /**
     * Reused on every draw to hold the circle area, inset by mCircleMargin on each side, so no
     * rectangle is allocated per frame.
     */
    private final RectF mRectF = new RectF();
    private final Path mMaskPath = new Path();
    /**
     * Spoke angles in degrees, where index i matches mDataList index i; with 4 items they are -90,
     * 0, 90 and 180, and because screen y grows downward, -90 points straight up.
     */
    private final List<Float> mAngleList = new ArrayList<>();
    /**
     * Label widths keyed by the exact string, cleared on every bind so widths from earlier data do
     * not build up.
     */
    private final HashMap<String, Float> mTextWidthMap = new HashMap<>();

    private Paint mTextPaint;

    private int mDataSize;
    private int mTextColor;
    private int mTextLightColor;
    private int mCalibrationCount;

    private int mCalibrationColor;
    private int mCalibrationExceedLength;
    private int mCircleMargin;

    private int mMaskStartColor;
    private int mMaskEndColor;
    private Paint mMaskPaint;

    /**
     * Vertical step between the two label lines, 1.2 times the text size.
     */
    private float mTextMiddleDoubleLineShift;

    /**
     * Labels longer than this many characters are split, with the rest moved onto a second line.
     */
    private static final int MAX_LINE_LENGTH = 8;
    private static final int ZERO_CLOCK_ANGLE = -90;

    public RadarChartView(Context context) {
        super(context);
    }

    public RadarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The incoming angle runs from -90; adding 90 makes 0 the top and increases clockwise. A spoke
     * at 0 (pointing right) becomes 90 and is left-aligned at startX, while a spoke at 180
     * (pointing left) becomes 270 and is right-aligned so it ends at startX.
     */
    private void drawTotalText(Canvas canvas, float startX, float startY, String firstString, String description, String tempString, int textTitleAngle) {
        textTitleAngle += 90;

        float firstWidth = getTextWidth(firstString);
        float totalWidth = getTextWidth(description) + getTextWidth(tempString);
        float textStartX;
        float totalStartX;

        // Near the top, the first line is raised by one line step so both lines sit above the
        // spoke end, centred on it; the second line lands on the original startY.
        if (isInTop(textTitleAngle)) {
            startY = startY - mTextMiddleDoubleLineShift;
            textStartX = startX - firstWidth / 2;
            totalStartX = startX - totalWidth / 2;

        } else if (isInBottom(textTitleAngle)) {
            // Near the bottom, both lines move down by 0.8 of a line step so they sit below the
            // spoke end.
            startY = startY + mTextMiddleDoubleLineShift * .8f;
            textStartX = startX - firstWidth / 2;
            totalStartX = startX - totalWidth / 2;

        } else {
            // Shifting the second line by half the width difference centres it under the first.
            // For example, first 80 and second 40 wide at startX 60 gives textStartX -20, which is
            // clamped to 0 with negativeX 20; totalStartX is then 20, and both centres land at 40.
            float middleOffsetX = (firstWidth - totalWidth) / 2;
            if (textTitleAngle > 190) {
                textStartX = startX - firstWidth;
                float negativeX = 0;

                if (textStartX < 0) {
                    negativeX = 0 - textStartX;
                    textStartX = 0;

                }
                float tempStartX = startX + negativeX;
                totalStartX = Math.max(tempStartX - totalWidth - middleOffsetX, 0);

            } else {
                // On the right side, the first line is pulled left so it ends at the view edge,
                // and the second line takes the same shift before its own clamp.
                textStartX = Math.min(startX, getWidth() - firstWidth);
                float offsetX = textStartX - startX;
                totalStartX = startX + offsetX + middleOffsetX;
                totalStartX = Math.min(totalStartX, getWidth() - totalWidth);
            }
        }
        mTextPaint.setColor(mTextColor);

        // The second line is drawn at the first line's baseline when firstString is empty. On that
        // line, tempString comes first in mTextColor and description follows in mTextLightColor.
        if (!TextUtils.isEmpty(firstString)) {
            canvas.drawText(firstString, textStartX, startY, mTextPaint);
            startY += mTextMiddleDoubleLineShift;
        }

        if (!TextUtils.isEmpty(tempString)) {
            canvas.drawText(tempString, totalStartX, startY, mTextPaint);
            totalStartX += getTextWidth(tempString);
        }

        if (!TextUtils.isEmpty(description)) {
            mTextPaint.setColor(mTextLightColor);
            canvas.drawText(description, totalStartX, startY, mTextPaint);
        }
    }


    /**
     * The range is in the shifted degrees used by drawTotalText, where 180 points straight down.
     */
    private boolean isInBottom(int textTitleAngle) {
        return textTitleAngle >= 170 && textTitleAngle <= 190;
    }

    private boolean isInTop(int textTitleAngle) {
        return textTitleAngle >= 350 || textTitleAngle < 10;

    }

    /**
     * The cache normally holds every label after a bind; a miss is measured and stored. Empty text
     * is 0 and is never cached.
     */
    private float getTextWidth(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        if (mTextWidthMap.containsKey(text)) {
            return mTextWidthMap.get(text);
        }
        return measureAndCacheTextWidth(text);
    }

    private float measureAndCacheTextWidth(String firstString) {
        if (TextUtils.isEmpty(firstString)) {
            return 0;
        }
        float measureText = mTextPaint.measureText(firstString);
        mTextWidthMap.put(firstString, measureText);
        return measureText;
    }


    @Override
    public void doBindDataAction() {
        // On an empty list, the earlier angles and widths stay in place, but doDrawAction skips
        // all drawing because mDataSize is 0.
        mDataSize = mDataList.size();

        if (mDataSize == 0) {
            return;
        }

        mAngleList.clear();
        mTextWidthMap.clear();

        // For example, 5 items give 72° steps: -90, -18, 54, 126 and 198.
        float dividerAngle = 360f / mDataSize;
        for (int i = 0; i < mDataSize; i++) {
            mAngleList.add(i * dividerAngle + ZERO_CLOCK_ANGLE);

            RadarChartDataModel chartDataModel = mDataList.get(i);
            String text = chartDataModel.getText();
            // This changes the model itself: "ABCDEFGHIJ" becomes text "ABCDEFGH" with tempText
            // "IJ", replacing any earlier tempText. Rebinding the same models does not split again
            // because the text is now at most 8 characters long.
            if (text != null && text.length() > MAX_LINE_LENGTH) {
                chartDataModel.setText(text.substring(0, MAX_LINE_LENGTH));
                chartDataModel.setTempText(text.substring(MAX_LINE_LENGTH));
            }
            measureAndCacheTextWidth(chartDataModel.getText());
            measureAndCacheTextWidth(chartDataModel.getTempText());
            measureAndCacheTextWidth(chartDataModel.getDescription());
        }

        // The gradient's x stays fixed and its y runs over the circle area, so the colour changes
        // top to bottom. Its bounds use mRealHeight as it stands when data is bound.
        LinearGradient linearGradient = new LinearGradient(mCircleMargin, mCircleMargin,
                mCircleMargin, (mRealHeight - mCircleMargin), mMaskStartColor, mMaskEndColor, Shader.TileMode.CLAMP);

        mMaskPaint.setShader(linearGradient);

    }

    @Override
    public void doDrawAction(Canvas canvas) {

        if (mDataSize <= 0) {
            return;
        }
        mRectF.set(mCircleMargin, mCircleMargin, mRealWidth - mCircleMargin, mRealHeight - mCircleMargin);
        float pieCenterX = mRectF.centerX();
        float pieCenterY = mRectF.centerY();

        // The circle area may not be square, so the smaller side sets the radius.
        float calibrationRadius = Math.min(mRectF.width(), mRectF.height()) / 2;

        //绘制带刻度的小圆
        float calibrationMargin = (calibrationRadius - mCalibrationExceedLength) / mCalibrationCount;
        // The rings stop mCalibrationExceedLength short of the spoke ends. With radius 100, exceed
        // 14 and count 4, the spacing is 21.5, giving rings at 21.5, 43, 64.5 and 86.
        for (int i = 0; i < mCalibrationCount; i++) {
            canvas.drawCircle(pieCenterX, pieCenterY, (i + 1) * calibrationMargin, mPaint);
        }

        //绘制顶点的textView相对于圆心的距离
        float textDistanceFromCircle = calibrationRadius + mCircleMargin * .05f;

        float circleCenterX = mRectF.centerX();
        float circleCenterY = mRectF.centerY();
        mMaskPath.reset();
        for (int i = 0; i < mAngleList.size(); i++) {
            float angle = mAngleList.get(i);
            RadarChartDataModel chartDataModel = mDataList.get(i);
            double angleForDouble = Math.toRadians(angle);


            // Spokes run to the full radius, past the outermost ring.
            double radius = calibrationRadius;
            float endPointX = (float) (circleCenterX + radius * Math.cos(angleForDouble));
            float endPointY = (float) (circleCenterY + radius * Math.sin(angleForDouble));

            canvas.drawLine(circleCenterX, circleCenterY, endPointX, endPointY, mPaint);

            float descriptionDistanceFromCircle = textDistanceFromCircle;
            drawTotalText(canvas, (float) (circleCenterX + descriptionDistanceFromCircle * Math.cos(angleForDouble)), (float) (circleCenterY + descriptionDistanceFromCircle * Math.sin(angleForDouble)),
                    chartDataModel.getText(), chartDataModel.getDescription(), chartDataModel.getTempText(), (int) angle);

            // The ratio is capped at 1 so a vertex never passes the outermost ring. Value 30 with
            // max 60 gives 0.5 × 86 = 43, which is on the second ring in the example above.
            float maskRatio = chartDataModel.getValue() / chartDataModel.getMaxValue();
            if (maskRatio > 1) {
                maskRatio = 1;
            }
            radius = (calibrationRadius - mCalibrationExceedLength) * maskRatio;
            float startPointX = (float) (circleCenterX + radius * Math.cos(angleForDouble));
            float startPointY = (float) (circleCenterY + radius * Math.sin(angleForDouble));

            // The first vertex starts the path and later ones extend it; close() then joins the
            // last vertex back to the first.
            if (i == 0) {
                mMaskPath.moveTo(startPointX, startPointY);
            } else {
                mMaskPath.lineTo(startPointX, startPointY);
            }
        }
        mMaskPath.close();
        canvas.drawPath(mMaskPath, mMaskPaint);
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        // Attribute values override the defaults given in each getter call.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RadarChartView);
        mCalibrationCount = typedArray.getInt(R.styleable.RadarChartView_rcv_calibration_count, 4);
        mCalibrationColor = typedArray.getColor(R.styleable.RadarChartView_rcv_calibration_strokeColor, 0x70FFFFFF);
        int strokeWidth = typedArray.getDimensionPixelSize(R.styleable.RadarChartView_rcv_calibration_strokeWidth, DisplayUtil.dip2px(00.5f));
        mTextColor = typedArray.getColor(R.styleable.RadarChartView_rcv_text_color, 0XAAFFFFFF);
        mCircleMargin = typedArray.getDimensionPixelSize(R.styleable.RadarChartView_rcv_circle_margin, 0);

        mCalibrationExceedLength = typedArray.getDimensionPixelSize(R.styleable.RadarChartView_rcv_calibration_exceedLength,
                DisplayUtil.dip2px(14));

        mMaskStartColor = typedArray.getColor(R.styleable.RadarChartView_rcv_mask_start_color, 0xDD4CE8FF);
        mMaskEndColor = typedArray.getColor(R.styleable.RadarChartView_rcv_mask_end_color, 0xDD59F8A4);


        int textSize = typedArray.getDimensionPixelSize(R.styleable.RadarChartView_rcv_tex_size,
                DisplayUtil.sp2px(11));

        typedArray.recycle();

        // The inherited mPaint strokes both the calibration rings and the spokes.
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(mCalibrationColor);
        mPaint.setStyle(Paint.Style.STROKE);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(textSize);

        mTextLightColor = 0XFF41FF9D;
        mTextMiddleDoubleLineShift = 1f * textSize * 1.2f;

        // The mask paint gets its gradient shader in doBindDataAction.
        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaskPaint.setStyle(Paint.Style.FILL);


    }
}

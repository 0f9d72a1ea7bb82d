/*
 * Draws a line chart: labelled horizontal grid lines, x-axis labels, a stroked polyline over a
 * gradient-filled area, and a floating tag over the selected point. Binding data measures label
 * widths, creates one point holder per data entry, selects the last point and takes the scale
 * maximum from the first vertical symbol. Each frame then draws the background, the line and the
 * tag, in that order, because the line pass writes the point positions the tag reads. Touches map
 * an x position to the nearest point index and redraw only when the selection changes.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.chart.model.TinyChartDataModel;

@SuppressWarnings("unused")
public class ShadowLineChartView extends BaseCustomView<TinyChartDataModel> {

    private final int mSplitLineColor = 0xffd3d8e0;
    private final int mStrokeLineColor = 0xfffeb444;
    private final int mTextColor = 0xff6c7078;
    private final int mFloatSymbolWidth = DisplayUtil.dip2px(32);
    private final int mFloatSymbolRectYMargin = DisplayUtil.dip2px(3);
    private final int mFloatSymbolTextYMargin = DisplayUtil.dip2px(1);
    /**
     * Half of the floating symbol width, so the plot and grid stop that far short of the right
     * edge.
     */
    private final int mSplitLineRightMargin = mFloatSymbolWidth / 2;
    private final int mSplitLineTopMargin = DisplayUtil.dip2px(30);
    private final int mSplitLineLeftMargin = DisplayUtil.dip2px(38);
    private final int mSplitLine2TextSpace = DisplayUtil.dip2px(8);
    private final int mSplitLineVerticalMargin = DisplayUtil.dip2px(36);
    private final int mSplitLineBottomTextMargin = DisplayUtil.dip2px(20);
    private final int mLineStrokeWidth = DisplayUtil.dip2px(2);
    private final int mShadowTopColor = 0x99feb444;
    private final int mShadowBottomColor = 0;
    /**
     * Added to a grid line's y to give the baseline of that line's label.
     */
    private final int mTextHeight = DisplayUtil.sp2px(4.5f);

    private final Path mAlphaPath = new Path();
    /**
     * Label widths keyed by data index, measured at bind time and used to centre each x-axis label
     * under its point.
     */
    private final SparseArray<Float> mTxtWidthCacheArray = new SparseArray<>();
    /**
     * One PointF per data index, created at bind time, overwritten on every draw by drawChartFront
     * and read by drawTag.
     */
    private final SparseArray<PointF> mDotPosArray = new SparseArray<>();
    private Bitmap mDotBitmap;
    private Bitmap mTagRectBitmap;
    /**
     * Value that maps to the top grid line; values are divided by it to get a 0..1 height ratio.
     */
    private float mMaxValue;
    //顶部数字到最下面的距离
    private float mMaxChartYDistance;
    private int mSelectIndex;
    /**
     * Null means the fill gradient is rebuilt on the next draw.
     */
    private LinearGradient mLinearGradient;

    public ShadowLineChartView(Context context) {
        super(context);
    }

    public ShadowLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void drawBitmap(Canvas canvas, Bitmap bitmap, PointF centerPoint, float yOffset) {
        // Centres the bitmap on the point, then lifts it by yOffset.
        canvas.drawBitmap(bitmap, centerPoint.x - bitmap.getWidth() * 0.5f, centerPoint.y - yOffset - bitmap.getHeight() * 0.5f, mPaint);
    }

    private void drawChartBg(Canvas canvas) {
        // A stroke width of 0 draws hairline grid lines.
        mPaint.setStrokeWidth(0.0f);

        int lineY = mSplitLineTopMargin;
        mPaint.setTextAlign(Paint.Align.RIGHT);
        for (Integer verticalSymbol : mDataList.verticalSymbolList) {
            mPaint.setColor(mSplitLineColor);
            canvas.drawLine(mSplitLineLeftMargin, lineY, mRealWidth - mSplitLineRightMargin, lineY, mPaint);
            mPaint.setColor(mTextColor);
            // Labels are right-aligned so they end mSplitLine2TextSpace left of the grid.
            canvas.drawText(verticalSymbol + "", mSplitLineLeftMargin - mSplitLine2TextSpace, lineY + mTextHeight, mPaint);

            lineY += mSplitLineVerticalMargin;
        }
        // Undoes the final increment so lineY is the bottom grid line; with 3 symbols the lines
        // sit at 30, 66 and 102dp, the loop ends at 138 and this returns it to 102.
        lineY -= mSplitLineVerticalMargin;

        if (CommonUtil.isEmpty(mDataList.chartDataList)) {
            return;
        }
        lineY += mSplitLineBottomTextMargin;

        float distance = getDistancePerData();
        float curX = mSplitLineLeftMargin;
        mPaint.setColor(mTextColor);
        mPaint.setTextAlign(Paint.Align.LEFT);
        int index = 0;
        for (TinyChartDataModel.ChartDataModel chartDataModel : mDataList.chartDataList) {
            // Text is left-aligned, so subtracting half the cached width centres the label on the
            // point's x.
            float offset = mTxtWidthCacheArray.get(index) / 2.0f;
            canvas.drawText(chartDataModel.text, curX - offset, lineY, mPaint);
            curX += distance;
            index++;
        }
    }

    //折线图
    private void drawChartFront(Canvas canvas) {
        if (CommonUtil.isEmpty(mDataList.chartDataList)) {
            return;
        }

        float distance = getDistancePerData();
        mPaint.setColor(mStrokeLineColor);
        mPaint.setStrokeWidth(mLineStrokeWidth);

        // Holds the previous point; a segment is drawn only from the second point on.
        float curX = 0;
        float curY = 0;
        mAlphaPath.reset();
        // The shaded area starts on the baseline below the first point. After the last point it
        // drops back to the baseline, and close() seals it along the bottom.
        mAlphaPath.moveTo(mSplitLineLeftMargin, mMaxChartYDistance + mSplitLineTopMargin);
        for (int i = 0; i < mDataList.chartDataList.size(); i++) {
            TinyChartDataModel.ChartDataModel chartDataModel = mDataList.chartDataList.get(i);
            float tempX = mSplitLineLeftMargin + i * distance;
            // Example: value 50 with max 100 and 3 symbols gives a 72dp span, ratio 0.5, and y =
            // 30 + 36 = 66dp, the middle line. Clamping keeps out-of-range values inside the grid.
            float tempRatio = chartDataModel.value / mMaxValue;
            tempRatio = tempRatio < 0.0f ? 0.0f : tempRatio;
            tempRatio = tempRatio > 1.0f ? 1.0f : tempRatio;
            float tempY = mMaxChartYDistance * (1.0f - tempRatio);
            tempY = mSplitLineTopMargin + tempY;

            mAlphaPath.lineTo(tempX, tempY);
            // After the last point the fill drops straight down to the baseline.
            if (i >= mDataList.chartDataList.size() - 1) {
                mAlphaPath.lineTo(tempX, mMaxChartYDistance + mSplitLineTopMargin);
            }

            if (i > 0) {
                canvas.drawLine(curX, curY, tempX, tempY, mPaint);
            }
            // Relies on doBindDataAction having created a PointF at every index.
            mDotPosArray.get(i).x = tempX;
            mDotPosArray.get(i).y = tempY;
            curX = tempX;
            curY = tempY;
        }
        mAlphaPath.close();
        // The shader is cleared straight after filling so later text and lines use plain colours.
        mPaint.setShader(mLinearGradient);
        canvas.drawPath(mAlphaPath, mPaint);
        mPaint.setShader(null);
    }

    private void drawTag(Canvas canvas) {
        if (mDotBitmap == null || mTagRectBitmap == null) {
            return;
        }

        if (CommonUtil.isEmpty(mDataList.chartDataList)) {
            return;
        }

        // Uses the position written by drawChartFront earlier in the same frame.
        PointF pointF = mDotPosArray.get(mSelectIndex);
        drawBitmap(canvas, mDotBitmap, pointF, 0.0f);
        // The rectangle is lifted by the dot height plus a margin, so it floats above the dot.
        int floatSymbolRectYMargin = mDotBitmap.getHeight() + mFloatSymbolRectYMargin;
        drawBitmap(canvas, mTagRectBitmap, pointF, floatSymbolRectYMargin);

        String dataString = String.valueOf(mDataList.chartDataList.get(mSelectIndex).value);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The value text baseline sits the dot height plus 1dp above the point, which places it
        // over the raised rectangle.
        canvas.drawText(dataString, pointF.x, pointF.y - mDotBitmap.getHeight() - mFloatSymbolTextYMargin, mPaint);
    }

    private float getDistancePerData() {
        if (mDataList.chartDataList.size() < 2) {
            return 0.0f;
        }
        // Usable width split into equal gaps; for example 300px across 4 points gives 100px. With
        // fewer than two points every point sits on the left margin.
        return (mRealWidth - mSplitLineLeftMargin - mSplitLineRightMargin) * 1.0f / (mDataList.chartDataList.size() - 1);
    }

    private void refreshSelectedIndex(float curX) {
        if (mDataList == null) {
            return;
        }

        float t = getDistancePerData();
        int result;
        if (curX <= mSplitLineLeftMargin) {
            result = 0;
        } else {
            curX = curX - mSplitLineLeftMargin;
            // Rounds to the nearest point: with t = 100 and an offset of 160, the division gives 1
            // and the remainder 60 > 50 raises it to 2. With t = 0 the float division gives
            // infinity, the cast gives Integer.MAX_VALUE, and the clamp below pulls it back.
            result = (int) (curX / t);
            if ((curX % t) > t / 2) {
                result++;
            }
        }
        // touches right of the last point select the last point
        int lastIndex = mDataList.chartDataList.size() - 1;
        if (result > lastIndex) {
            result = lastIndex;
        }
        // Invalidates only on a real change, so drags within one point's zone do not redraw.
        if (result != mSelectIndex) {
            mSelectIndex = result;
            this.invalidate();
        }
    }


    @Override
    public void doBindDataAction() {
        mTxtWidthCacheArray.clear();
        if (!CommonUtil.isEmpty(mDataList.chartDataList)) {
            // Point holders are rebuilt only for non-empty data; the label width cache is always
            // cleared.
            mDotPosArray.clear();
            for (int i = 0; i < mDataList.chartDataList.size(); i++) {
                mTxtWidthCacheArray.put(i, mPaint.measureText(mDataList.chartDataList.get(i).text));
                mDotPosArray.put(i, new PointF());
            }
            // The last point starts selected.
            mSelectIndex = mDataList.chartDataList.size() - 1;
        }
        // Requires at least one vertical symbol; the first one labels the top grid line.
        mMaxValue = mDataList.verticalSymbolList.get(0);
        mMaxChartYDistance = mSplitLineVerticalMargin * (mDataList.verticalSymbolList.size() - 1);
        // The chart height can change with the symbol count, so the gradient is dropped and
        // rebuilt on the next draw.
        mLinearGradient = null;
    }

    @Override
    public void doDrawAction(Canvas canvas) {
        if (mDataList == null) {
            return;
        }

        if (mLinearGradient == null) {
            // Fades from the top shadow colour at y = 0 to transparent at the bottom grid line.
            mLinearGradient = new LinearGradient(0, 0, 0, mMaxChartYDistance + mSplitLineTopMargin,
                    mShadowTopColor, mShadowBottomColor, Shader.TileMode.CLAMP);
        }

        drawChartBg(canvas);

        drawChartFront(canvas);

        drawTag(canvas);

    }

    @Override
    public int getSuggestHeight(int width) {
        // Fixed height, independent of the width passed in.
        return DisplayUtil.dip2px(235);
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        mPaint.setTextSize(DisplayUtil.sp2px(12));

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShadowLineChartView);
        Drawable dotDrawable = array.getDrawable(R.styleable.ShadowLineChartView_slcv_tag_dot_res);
        Drawable rectDrawable = array.getDrawable(R.styleable.ShadowLineChartView_slcv_tag_rect_res);
        array.recycle();
        if (dotDrawable != null) {
            // The cast requires both tag attributes to reference bitmap drawables.
            mDotBitmap = ((BitmapDrawable) dotDrawable).getBitmap();
        }
        if (rectDrawable != null) {
            mTagRectBitmap = ((BitmapDrawable) rectDrawable).getBitmap();
        }

        setOnTouchListener((v, event) -> {
            refreshSelectedIndex(event.getX());
            // Returns false so the event is not consumed; each touch event, including moves,
            // updates the selection.
            return false;
        });

    }
}

/*
 * Draws a horizontal bar chart with a value axis along the bottom, a column of row labels on the
 * left, and one or more thin bars per row, stacked and centred in that row's band. onMeasure works
 * out the label column width, the axis width and the plot height and stores them in fields that
 * onDraw reads to place axes, ticks, labels and bars. The axis models fix the total length that
 * every bar and tick is scaled against. Setting the row models starts a 500 ms animation that
 * grows the drawn bar length from 0 up to that total, so the axis should be set before the rows.
 */
package net.fenrezo.android.ui.widget.chart;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.ColorInt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.ui.widget.chart.util.ChartHelper;

public class HorizontalRectChartView extends View {
    /**
     * Built lazily by initAnimator and cleared by setHorizontalCoordModels, so the next
     * setVerticalCoordModels builds an animator whose end value matches the new axis total;
     * otherwise each call reuses and restarts the same range.
     */
    private Animator mAnimator;

    public HorizontalRectChartView(Context context) {
        this(context, null);
    }

    public HorizontalRectChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalRectChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalRectChartView);
            if (a != null) {
                // Field initializers run before this body, so the dp defaults declared below are
                // already set and act as fallbacks when an attribute is absent.
                mHorizontalRectHeight = a.getDimensionPixelSize(R.styleable.HorizontalRectChartView_hrcv_HorizontalRectHeight, mHorizontalRectHeight);
                mSuggestHorizontalCoordWidth = a.getDimensionPixelSize(R.styleable.HorizontalRectChartView_hrcv_SuggestHorizontalCoordWidth, mSuggestHorizontalCoordWidth);
                a.recycle();
            }
        }

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        // mGridLineWidth is already initialized at this point; this width applies to every axis
        // and tick line drawn with mPaint.
        mPaint.setStrokeWidth(mGridLineWidth);

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(mCoordTextColor);
    }

    /**
     * Vertical gap between the stacked bars of one row.
     */
    private final int mHorizontalRectSpace = DisplayUtil.dip2px(2f);
    /**
     * Space above and below a row's bar stack, used only when the height is measured from content.
     */
    private final int mSuggestVerticalItemPadding = DisplayUtil.dip2px(10f);

    //矩形数据对应的高度
    private int mHorizontalRectHeight = DisplayUtil.dip2px(6f);
    //建议横坐标宽度,主要作用是 竖坐标宽度相对稳定
    private int mSuggestHorizontalCoordWidth = DisplayUtil.dip2px(280f);
    /**
     * Axis width in pixels, written by onMeasure and read by onDraw.
     */
    private int mHorizontalCoordWidth = 0;
    /**
     * Height of the row area above the tick band, also written by onMeasure.
     */
    private int mVerticalCoordHeight = 0;
    /**
     * Sum of all axis model lengths; tick positions and bar lengths are divided by it, and onDraw
     * skips labels and bars while it is 0.
     */
    private float mHorizontalLength = 0;
    /**
     * Animated value running from 0 to mHorizontalLength, which caps each bar's drawn length.
     */
    private float mHorizontalCurLen = 0;

    private final Paint mPaint;
    private final TextPaint mTextPaint;

    @ColorInt
    private final int mGridLineColor = Color.parseColor("#E6E6E6");
    private final int mGridLineWidth = DisplayUtil.dip2px(1);
    private final int mGridSplitLineHeight = DisplayUtil.dip2px(5);
    private final int mHorizontalCoordTopPadding = DisplayUtil.dip2px(8);
    private final int mVerticalCoordRightPadding = DisplayUtil.dip2px(8);
    @ColorInt
    private final int mCoordTextColor = Color.parseColor("#999999");
    private final int mHorizontalCoordTextSize = DisplayUtil.sp2px(11);
    private final int mVerticalCoordTextSize = DisplayUtil.sp2px(13);

    @NonNull
    private List<HorizontalCoordModel> mHorizontalCoordModels = Collections.emptyList();
    @NonNull
    private List<VerticalCoordModel> mVerticalCoordModels = Collections.emptyList();

    /**
     * 设置横坐标信息
     * 整体长度 和 切分等份数
     *
     * @param totalLength 总长度
     * @param count       切分等份数
     **/
    public void setHorizontalCoord(float totalLength, int count) {
        List<HorizontalCoordModel> list = null;
        // A null list is replaced with an empty list by setHorizontalCoordModels.
        if (count <= 0 || totalLength <= 0) {
            setHorizontalCoordModels(list);
            return;
        }

        // Example: totalLength 100 and count 4 give average 25 and the models (0, "0") followed by
        // four of length 25 labelled with FormatUtils.formatFloat of 25, 50, 75 and 100; the
        // leading zero-length model puts the "0" label at the axis origin.
        list = new ArrayList<>(count + 1);
        list.add(new HorizontalCoordModel(0, "0"));
        float average = totalLength / count;
        if (average <= 0) {
            list.clear();
            setHorizontalCoordModels(list);
            return;
        }
        for (int i = 0; i < count; ++i) {
            list.add(new HorizontalCoordModel(average, FormatUtils.formatFloat(average * (1 + i))));
        }
        setHorizontalCoordModels(list);
    }

    public void setHorizontalCoordModels(List<HorizontalCoordModel> horizontalCoordModels) {
        mHorizontalCoordModels = horizontalCoordModels;
        // The new total needs a new animator; this method does not start one, only
        // setVerticalCoordModels does.
        mAnimator = null;
        mHorizontalLength = 0;
        if (CommonUtil.isEmpty(horizontalCoordModels)) {
            mHorizontalCoordModels = Collections.emptyList();
        } else {
            for (HorizontalCoordModel model : mHorizontalCoordModels) {
                // Each length is a step from the previous label, so the total is the sum of the
                // steps.
                mHorizontalLength += model.length;
            }
        }
        requestLayout();
        invalidate();
    }

    public void setVerticalCoordModels(List<VerticalCoordModel> verticalCoordModels) {
        mVerticalCoordModels = verticalCoordModels;
        if (CommonUtil.isEmpty(mVerticalCoordModels)) {
            mVerticalCoordModels = Collections.emptyList();
        }
        // Row count and bar counts drive the measured height and the label column width.
        requestLayout();

        initAnimator();
        // Every call restarts from 0, so the bars grow again even when only labels changed.
        mAnimator.start();
    }

    /**
     * With vertical true, draws a tick of length mGridSplitLineHeight rightwards from the vertical
     * axis, length pixels above startY; otherwise draws an upward tick length pixels right of
     * startX. The half-width offset pulls the tick back toward the origin, so a tick at an axis
     * end lands on the stroke and not past it.
     */
    private void drawSplitLine(Canvas canvas, int startX, int startY, int length, boolean vertical) {
        // Integer division, so a 3 px line gives an offset of 1.
        float lineWidthHalf = mGridLineWidth / 2;
        mPaint.setColor(mGridLineColor);
        if (vertical) {
            float y = startY - length + lineWidthHalf;
            canvas.drawLine(startX, y, startX + mGridSplitLineHeight, y, mPaint);
            return;
        }
        float x = startX + length - lineWidthHalf;
        canvas.drawLine(x, startY, x, startY - mGridSplitLineHeight, mPaint);
    }

    private void initAnimator() {
        if (mAnimator == null) {
            // The end value is captured now. If rows are set before the axis, this runs to 0, and
            // the bars later show at minimum width until the rows are set again.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, mHorizontalLength);
            valueAnimator.setDuration(500);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Each frame stores the current length and redraws; onDraw uses it when sizing
                    // bars.
                    mHorizontalCurLen = (float) valueAnimator.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator = valueAnimator;
        }
    }

    /**
     * Everything left of verticalCoordLeft is the label column measured in onMeasure. startY is
     * the axis line, with the row area above it and the tick-label band below it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //算出纵坐标线x起点位置
        int verticalCoordLeft = getMeasuredWidth() - mHorizontalCoordWidth - getPaddingRight();
        //算出横坐标线y起点位置
        int startY = mVerticalCoordHeight + mGridSplitLineHeight + getPaddingTop();

        // The axis line is raised by half its width so its stroke lies just above startY.
        mPaint.setColor(mGridLineColor);
        //----横坐标线
        canvas.drawLine(verticalCoordLeft, startY - mGridLineWidth / 2,
                verticalCoordLeft + mHorizontalCoordWidth, startY - mGridLineWidth / 2, mPaint);
        //画横坐标分割线
        drawSplitLine(canvas, verticalCoordLeft, startY, mHorizontalCoordWidth, false);

        //----纵坐标线
        canvas.drawLine(verticalCoordLeft, startY,
                verticalCoordLeft, startY - mVerticalCoordHeight - mGridSplitLineHeight, mPaint);
        //画纵坐标分割线
        drawSplitLine(canvas, verticalCoordLeft, startY, mVerticalCoordHeight + mGridSplitLineHeight, true);

        //---开始画横坐标的坐标点
        if (mHorizontalLength > 0) {
            mTextPaint.setTextSize(mHorizontalCoordTextSize);
            float textHeight = ChartHelper.measureTextHeight(mTextPaint);
            int modelSize = mHorizontalCoordModels.size();
            float curLength = 0;
            for (int i = 0; i < modelSize; i++) {
                HorizontalCoordModel model = mHorizontalCoordModels.get(i);
                curLength += model.length;

                // Each label sits at its cumulative length scaled to the axis; e.g. with a total
                // of 100 on a 280 px axis, the model ending at 50 sits at 140 px.
                int lineLength = (int) (curLength / mHorizontalLength * mHorizontalCoordWidth);
                // 最后一个坐标点的文字固定在横坐标末端
                int textOffset = mHorizontalCoordWidth;

                // The last label is pinned to the axis end and gets no tick, because the end tick
                // is already drawn; a cumulative length of 0, as from the leading "0" model, also
                // gets no tick.
                if (i != modelSize - 1) {
                    if (lineLength != 0) {
                        //画分隔线
                        drawSplitLine(canvas, verticalCoordLeft, startY, lineLength, false);
                    }
                    textOffset = lineLength;
                }
                if (!TextUtils.isEmpty(model.coordText)) {
                    //画坐标文字
                    float textWidth = mTextPaint.measureText(model.coordText);
                    int x = textOffset + verticalCoordLeft;
                    float rightX = x + textWidth / 2f;
                    // Labels are centred on x, so a label near the right edge is shifted left
                    // until its right side meets the view width; e.g. a 40 px label centred 10 px
                    // from the edge moves left by 10.
                    if (rightX > getMeasuredWidth()) {
                        //说明最右侧文字超过了布局,向左移动一段距离
                        x += (getMeasuredWidth() - rightX);
                    }

                    // The y passed is the text centre: the axis line, plus the top padding, plus
                    // half a text height.
                    ChartHelper.drawTextCenter(canvas, model.coordText, x, (int) (startY + mHorizontalCoordTopPadding + textHeight / 2f), mTextPaint);
                }
            }
        }

        if (mVerticalCoordModels.size() > 0) {
            // Starting at the tick band height keeps rows above that band; with 100 px rows, the
            // bottom row's centre is at startY minus the band minus 50.
            int lineVerticalLength = mGridSplitLineHeight;
            // Each row gets an equal share of the plot height, rounded down; e.g. 300 px over 3
            // rows gives 100 each.
            int allocationHeight = mVerticalCoordHeight / mVerticalCoordModels.size();

            mTextPaint.setTextSize(mVerticalCoordTextSize);

            // Walks from the last model upwards, so the last model is the bottom row and index 0
            // is the top; the top row gets no tick because the axis end tick marks its upper edge.
            for (int i = mVerticalCoordModels.size() - 1; i >= 0; --i) {
                VerticalCoordModel verticalCoordModel = mVerticalCoordModels.get(i);
                lineVerticalLength += allocationHeight;
                if (i != 0) {
                    drawSplitLine(canvas, verticalCoordLeft, startY, lineVerticalLength, true);
                }
                if (!TextUtils.isEmpty(verticalCoordModel.coordText)) {
                    float textLength = mTextPaint.measureText(verticalCoordModel.coordText);
                    ChartHelper.drawTextCenter(canvas, verticalCoordModel.coordText, (int) (verticalCoordLeft - mVerticalCoordRightPadding - textLength / 2f), startY - lineVerticalLength + allocationHeight / 2, mTextPaint);
                }
                //--画矩形
                if (mHorizontalLength > 0 && verticalCoordModel.mDataModels.size() > 0) {
                    float startYHorizontal = startY - lineVerticalLength + allocationHeight / 2f;
                    // Bars of one row are stacked with mHorizontalRectSpace between them, and the
                    // stack is centred on the row middle; e.g. 2 bars of 6 px with a 2 px gap span
                    // 14 px, starting 7 px above centre.
                    int rectLength = mHorizontalRectHeight * verticalCoordModel.mDataModels.size() + mHorizontalRectSpace * (verticalCoordModel.mDataModels.size() - 1);
                    float curYHorizontal = startYHorizontal - rectLength / 2;
                    for (DataModel dataModel : verticalCoordModel.mDataModels) {
                        mPaint.setColor(dataModel.fillColor);
                        // The drawn length is the smaller of the bar length and the animated
                        // length, scaled to the axis, but never thinner than one grid line. E.g.
                        // length 60 of a 100 total on a 280 px axis is 84 px while the animated
                        // value is 30 and 168 px at the end. Because the animated value stops at
                        // the total, no bar passes the axis end.
                        canvas.drawRect(verticalCoordLeft, curYHorizontal, Math.max(Math.min(dataModel.length, mHorizontalCurLen) / mHorizontalLength * mHorizontalCoordWidth, mGridLineWidth) + verticalCoordLeft,
                                curYHorizontal + mHorizontalRectHeight, mPaint);
                        curYHorizontal += (mHorizontalRectHeight + mHorizontalRectSpace);
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 为了支持padding，onDraw有了很多ViewGroup的处理，不过由于没有子View还是相对简单的。

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int suggestHorizontalMinContentWidth = getSuggestedMinimumWidth();
        int suggestHorizontalMinContentHeight = getSuggestedMinimumHeight();
        int widthPaddingSum = getPaddingLeft() + getPaddingRight();
        int heightPaddingSum = getPaddingTop() + getPaddingBottom();
        float maxVerticalCoordTextSize = 0;
        // The label column is the widest row label plus mVerticalCoordRightPadding, or 0 when no
        // row has text.
        if (!CommonUtil.isEmpty(mVerticalCoordModels)) {
            mTextPaint.setTextSize(mVerticalCoordTextSize);
            for (VerticalCoordModel verticalCoordModel : mVerticalCoordModels) {
                if (!TextUtils.isEmpty(verticalCoordModel.coordText)) {
                    float verCoordTextLength = mTextPaint.measureText(verticalCoordModel.coordText);
                    maxVerticalCoordTextSize = Math.max(maxVerticalCoordTextSize, verCoordTextLength);
                }
            }
            if (maxVerticalCoordTextSize > 0) {
                maxVerticalCoordTextSize += mVerticalCoordRightPadding;
            }
        }
        int hasVerticalTextSpandLength = (int) (widthPaddingSum + maxVerticalCoordTextSize);
        //计算出width值
        if (widthMode == MeasureSpec.EXACTLY) {
            // With an exact width, the axis takes whatever is left after padding and the label
            // column.
            mHorizontalCoordWidth = widthSize - hasVerticalTextSpandLength;
        } else {
            // Otherwise the axis uses mSuggestHorizontalCoordWidth, widened if the minimum width
            // needs more, and under AT_MOST it is capped to the available space.
            mHorizontalCoordWidth = Math.max(mSuggestHorizontalCoordWidth, suggestHorizontalMinContentWidth - hasVerticalTextSpandLength);
            if (widthMode == MeasureSpec.AT_MOST) {
                mHorizontalCoordWidth = Math.min(mHorizontalCoordWidth, widthSize - hasVerticalTextSpandLength);
            }
        }
        int width = mHorizontalCoordWidth + hasVerticalTextSpandLength;

        // The band below the plot holds both vertical paddings, one line of axis label text, its
        // top padding and the tick band.
        float horizontalCoordHeight = heightPaddingSum;
        mTextPaint.setTextSize(mHorizontalCoordTextSize);
        horizontalCoordHeight += ChartHelper.measureTextHeight(mTextPaint);
        //加上横坐标文字顶部间距 加上横坐标高度
        horizontalCoordHeight += (mHorizontalCoordTopPadding + mGridSplitLineHeight);

        mVerticalCoordHeight = 0;
        //计算出height值
        //获取最多的矩形数量
        int maxRectCount = 0;
        for (VerticalCoordModel verticalCoordModel : mVerticalCoordModels) {
            maxRectCount = Math.max(maxRectCount, CommonUtil.getSize(verticalCoordModel.mDataModels));
        }

        // With no bars in any row, the plot height comes only from the suggested minimum height
        // and can end up 0.
        if (maxRectCount == 0) {
            //说明全部是空
            mVerticalCoordHeight = Math.max(mVerticalCoordHeight, suggestHorizontalMinContentHeight - (int) horizontalCoordHeight);
        } else if (heightMode == MeasureSpec.EXACTLY) {
            mVerticalCoordHeight = heightSize - (int) horizontalCoordHeight;
        } else {
            // Per row: the tallest bar stack plus mSuggestVerticalItemPadding above and below.
            // E.g. 2 bars of 6 dp, a 2 dp gap and 10 dp padding give 34 dp, and 3 rows give 102
            // dp.
            mVerticalCoordHeight = mHorizontalRectHeight * maxRectCount + (maxRectCount - 1) * mHorizontalRectSpace + mSuggestVerticalItemPadding * 2;
            //最终F高度
            mVerticalCoordHeight = mVerticalCoordHeight * mVerticalCoordModels.size();
            mVerticalCoordHeight = Math.max(mVerticalCoordHeight, suggestHorizontalMinContentHeight - (int) horizontalCoordHeight);
            if (heightMode == MeasureSpec.AT_MOST) {
                mVerticalCoordHeight = Math.min(mVerticalCoordHeight, heightSize - (int) horizontalCoordHeight);
            }
        }

        // onDraw derives startY from mVerticalCoordHeight and the top padding, so both fields must
        // be kept in step with this sum.
        int height = (int) horizontalCoordHeight + mVerticalCoordHeight;

        setMeasuredDimension(width, height);
    }

    /**
     * One axis step: length is the distance from the previous step's end, in the same units as
     * DataModel.length, clamped to at least 0; coordText is the label at the step's end and is
     * never null.
     */
    public static class HorizontalCoordModel {
        public final float length;
        public final String coordText;

        public HorizontalCoordModel(float length, String coordText) {
            if (coordText == null) {
                coordText = "";
            }
            if (length < 0) {
                length = 0;
            }

            this.length = length;
            this.coordText = coordText;
        }
    }

    /**
     * One chart row: its label and its bars, drawn top to bottom in list order; null arguments
     * become empty values.
     */
    public static class VerticalCoordModel {
        public final String coordText;
        @NonNull
        public final List<DataModel> mDataModels;

        public VerticalCoordModel(String coordText, List<DataModel> dataModels) {
            if (coordText == null) {
                coordText = "";
            }
            if (dataModels == null) {
                dataModels = Collections.emptyList();
            }
            this.coordText = coordText;
            this.mDataModels = dataModels;
        }
    }

    /**
     * One bar: its length in axis units, clamped to at least 0, and its fill colour.
     */
    public static class DataModel {
        public final float length;
        @ColorInt
        public final int fillColor;

        public DataModel(float length, @ColorInt int fillColor) {
            if (length < 0) {
                length = 0;
            }

            this.length = length;
            this.fillColor = fillColor;
        }
    }
}

/*
 * Draws a vertical list of rounded horizontal progress bars, one row per DoubleTextIconModel,
 * straight onto the canvas. Each row has a left text right-aligned in a fixed-width column, a bar
 * that starts after that column plus a margin, and a right text placed just past the bar's end.
 * bindData trims over-long left texts, caches their widths and triggers layout and drawing.
 * onMeasure then sets the height to the row count times the item height, and onDraw reads the
 * cached widths. A thin vertical line marks where all the bars start.
 */
package net.fenrezo.app.schoolmanage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.DoubleTextIconModel;

public class MultiRoundProgressLayout extends View {

    /**
     * Height of one row in px: row i spans from i*mItemHeight to (i+1)*mItemHeight.
     */
    private int mItemHeight;

    private int mDataSize;
    private List<DoubleTextIconModel> mDataList;

    private int mTextColor;
    private int mProgressColor;
    private int mProgressHeight;
    /**
     * Width of the left text column. Bars begin this far from the left edge plus
     * mProgressHorizontalMargin.
     */
    private int mTextTotalWidth;
    /**
     * Baseline offset inside a row that centres a reference glyph vertically.
     */
    private int mTextBaseLineY;
    private int mProgressVerticalShift;
    private int mProgressHorizontalMargin;

    private int mRightTextMarginProgress;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Drawn width of each left text, keyed by the possibly trimmed text, so identical texts share
     * one entry.
     */
    private HashMap<String, Float> mTextsWidthCacheMap = new HashMap<>();
    private RectF mProgressRect = new RectF();
    private int mProgressRound;
    /**
     * Paint for the vertical line at the bar start, in the same colour as the text.
     */
    private Paint mLinePaint;


    public MultiRoundProgressLayout(Context context) {
        super(context);
        initViews(context, null);
    }

    public MultiRoundProgressLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public MultiRoundProgressLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, @Nullable AttributeSet attrs) {

        mLinePaint = new Paint();

        mRightTextMarginProgress = DisplayUtil.dip2px(2);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiRoundProgressLayout);
        int textSize = typedArray.getDimensionPixelSize(R.styleable.MultiRoundProgressLayout_mrpl_text_size,
                DisplayUtil.sp2px(11f));
        // The default text colour is white with alpha 0xA0.
        mTextColor = typedArray.getColor(R.styleable.MultiRoundProgressLayout_mrpl_text_color,
                0xA0FFFFFF);
        mProgressColor = typedArray.getColor(R.styleable.MultiRoundProgressLayout_mrpl_progress_color,
                Color.WHITE);
        mProgressHeight = typedArray.getDimensionPixelSize(R.styleable.MultiRoundProgressLayout_mrpl_progress_height,
                DisplayUtil.dip2px(5));
        mProgressRound = typedArray.getDimensionPixelSize(R.styleable.MultiRoundProgressLayout_mrpl_progress_round,
                DisplayUtil.dip2px(3));
        mItemHeight = typedArray.getDimensionPixelSize(R.styleable.MultiRoundProgressLayout_mrpl_item_height,
                DisplayUtil.dip2px(30));
        mTextTotalWidth = typedArray.getDimensionPixelSize(R.styleable.MultiRoundProgressLayout_mrpl_text_total_width,
                DisplayUtil.dip2px(70));
        mProgressHorizontalMargin = typedArray.getDimensionPixelSize(R.styleable.MultiRoundProgressLayout_mrpl_progress_horizontal_margin,
                DisplayUtil.dip2px(14));
        typedArray.recycle();

        mPaint.setTextSize(textSize);
        mPaint.setStyle(Paint.Style.FILL);

        Rect baseRect = new Rect();
        // The bounds of one reference glyph give the text height used to centre the baseline.
        mPaint.getTextBounds("正", 0, 1, baseRect);

        mLinePaint.setTextSize(DisplayUtil.dip2px(1f));
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setColor(mTextColor);
        // Example: an item height of 30 px and a glyph height of 12 px put the baseline at 9 + 12
        // = 21 px from the row top.
        mTextBaseLineY = (mItemHeight - baseRect.height()) / 2 + baseRect.height();
        // The bar is centred the same way: 30 px rows and 5 px bars give a top offset of 12 px.
        mProgressVerticalShift = (mItemHeight - mProgressHeight) / 2;
    }

    public void bindData(List<DoubleTextIconModel> dataList) {
        // An empty list is ignored, and the previous data stays drawn.
        if (CommonUtil.isEmpty(dataList)) {
            return;
        }

        mDataList = dataList;
        mDataSize = dataList.size();
        // The cache is rebuilt from scratch for the new list.
        mTextsWidthCacheMap.clear();

        // leftText is changed on the caller's own models, so callers see the trimmed text
        // afterwards, and a second bind measures the trimmed text.
        for (DoubleTextIconModel model : mDataList) {

            if (TextUtils.isEmpty(model.leftText)) {
                continue;
            }

            // Shorten left text that does not fit into the text column
            float leftTextWidth = mPaint.measureText(model.leftText);
            if (leftTextWidth > mTextTotalWidth) {
                // Estimates the character count by treating every character as one text-size wide.
                // For example, a 70 px column, a 10 px ellipsis and an 11 px text size give (70 -
                // 10) / 11 = 5 characters kept.
                int maxLength = (int) ((mTextTotalWidth - mPaint.measureText("...")) / mPaint.getTextSize());
                model.leftText = model.leftText.substring(0, maxLength) + "...";
            }
            mTextsWidthCacheMap.put(model.leftText, mPaint.measureText(model.leftText));
        }

        // requestLayout is needed because the row count changes the measured height, and
        // invalidate redraws the rows.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int canvasWidth = getWidth();
        // Nothing is drawn before layout gives a width or before any data is bound.
        if (canvasWidth <= 0 || mDataSize <= 0) {
            return;
        }

        // The same column plus margin is reserved on the right for the right text, so the bar
        // width is the canvas width minus twice that amount. For example, at 400 px wide with a 70
        // px column and a 14 px margin, bars start at 84 and can span 232 px.
        float progressStartX = mTextTotalWidth + mProgressHorizontalMargin;
        float progressWidth = canvasWidth - 2 * (mTextTotalWidth + mProgressHorizontalMargin);
        DoubleTextIconModel itemModel;

        for (int i = 0; i < mDataSize; i++) {
            itemModel = mDataList.get(i);

            // Rows with maxValue 0 are skipped, which avoids dividing by zero. They still keep
            // their vertical slot because the shift uses i.
            if (itemModel.maxValue == 0) {
                continue;
            }


            int verticalShift = i * mItemHeight;

            mPaint.setColor(mTextColor);
            if (!TextUtils.isEmpty(itemModel.leftText)){
                // The left text ends at mTextTotalWidth, which right-aligns it against the bar
                // start.
                canvas.drawText(itemModel.leftText, mTextTotalWidth - mTextsWidthCacheMap.get(itemModel.leftText), verticalShift + mTextBaseLineY, mPaint);
            }

            // value/maxValue is clamped to the range 0..1. For example, value 3 with maxValue 4
            // gives 0.75, and value 6 gives 1.
            float progress = Math.min(Math.max(itemModel.value * 1f / itemModel.maxValue, 0f), 1.0f);
            float progressEndX = progressStartX + progressWidth * progress;
            if (!TextUtils.isEmpty(itemModel.rightText)) {
                // The right text follows the bar end after a 2 dp gap, so it moves with the
                // progress.
                canvas.drawText(itemModel.rightText, progressEndX + mRightTextMarginProgress, verticalShift + mTextBaseLineY, mPaint);
            }


            mPaint.setColor(mProgressColor);
            mProgressRect.set(progressStartX, verticalShift + mProgressVerticalShift,
                    progressEndX, verticalShift + mProgressVerticalShift + mProgressHeight);
            canvas.drawRoundRect(mProgressRect, mProgressRound, mProgressRound, mPaint);
        }

        // Drawn once after all rows, from the first bar's top to the last bar's bottom. For
        // example, 3 rows of 30 px with a 12 px shift run from y 12 to 78.
        canvas.drawLine(progressStartX,  mProgressVerticalShift, progressStartX,
                mDataSize * mItemHeight - mProgressVerticalShift, mLinePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Before any data is bound, the size from super.onMeasure stands.
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }

        // The width is taken from the spec size whatever its mode.
        int layoutHeight = mDataSize * mItemHeight;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), layoutHeight);

    }

    public void setProgressColor(int color) {
        // Does not invalidate, so the new colour appears on the next redraw.
        mProgressColor = color;
    }

}

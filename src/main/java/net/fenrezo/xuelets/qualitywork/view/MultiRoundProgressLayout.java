/*
 * Custom View that draws one row per item: a left label, a rounded bar whose length is value over
 * maxValue, and a right label. Styled attributes supply the text style, bar color, height and
 * corner radius, the row height, the width kept for each label column, and the bar margin.
 * initViews also derives the text baseline and the bar's vertical offset within a row. bindData
 * stores the list and caches left-label widths. onMeasure sets the height to row count times row
 * height, and onDraw places the labels in fixed side columns with the bar between them.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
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
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.DoubleTextIconModel;

public class MultiRoundProgressLayout extends View {

    /**
     * Height of each row; rows are stacked with no gap between them.
     */
    private int mItemHeight;
    /**
     * Width kept for each label column. Left labels are right-aligned to its edge, and right
     * labels start this far from the view's right edge.
     */
    private int mTextTotalWidth;
    private int mProgressHorizontalMargin;
    /**
     * Offset from a row's top to the bar's top, which centers the bar in the row.
     */
    private int mProgressVerticalShift;
    private int mProgressHeight;
    private int mProgressRound;
    private int mTextColor;
    private int mProgressColor;
    private int mTextBaseLineY;


    private Paint mPaint;
    private RectF mProgressRect = new RectF();

    private List<DoubleTextIconModel> mDataList;
    private int mDataSize;
    private HashMap<String, Float> mTextsWidthCacheMap = new HashMap<>();

    public MultiRoundProgressLayout(Context context) {
        super(context);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initViews(context, null);
    }

    public MultiRoundProgressLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initViews(context, attrs);
    }

    public MultiRoundProgressLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initViews(context, attrs);
    }

    private void initViews(Context context, @Nullable AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MultiRoundProgressLayout);

        int textSize = ta.getDimensionPixelSize(R.styleable.MultiRoundProgressLayout_mrpl_text_size, DisplayUtil.sp2px(11));

        mTextColor = ta.getColor(R.styleable.MultiRoundProgressLayout_mrpl_text_color, 0xa0ffffff);

        mProgressColor = ta.getColor(R.styleable.MultiRoundProgressLayout_mrpl_progress_color, 0xffffffff);
        mProgressHeight = ta.getDimensionPixelSize(R.styleable.MultiRoundProgressLayout_mrpl_progress_height, DisplayUtil.dip2px(5));
        mProgressRound = ta.getDimensionPixelSize(R.styleable.MultiRoundProgressLayout_mrpl_progress_round, DisplayUtil.dip2px(3));

        mItemHeight = ta.getDimensionPixelSize(R.styleable.MultiRoundProgressLayout_mrpl_item_height, DisplayUtil.dip2px(30));
        mTextTotalWidth = ta.getDimensionPixelSize(R.styleable.MultiRoundProgressLayout_mrpl_text_total_width, DisplayUtil.dip2px(70));
        mProgressHorizontalMargin = ta.getDimensionPixelSize(R.styleable.MultiRoundProgressLayout_mrpl_progress_horizontal_margin, DisplayUtil.dip2px(14));
        ta.recycle();

        mPaint.setTextSize(textSize);
        // FILL makes drawRoundRect paint solid bars.
        mPaint.setStyle(Paint.Style.FILL);

        Rect textRect = new Rect();
        mPaint.getTextBounds("正", 0, 1, textRect);
        // Example: a glyph height of 12 and a row height of 30 give a baseline of 12 + 9 = 21.
        mTextBaseLineY = textRect.height() + (mItemHeight - textRect.height()) / 2;

        // Example: a row height of 30 and a bar height of 5 give a shift of 12, since integer
        // division turns 25 / 2 into 12.
        mProgressVerticalShift = (mItemHeight - mProgressHeight) / 2;

    }

    /**
     * An empty list is ignored. Only a redraw is requested here, so a height change from onMeasure
     * applies on the next layout pass.
     */
    public void bindData(List<DoubleTextIconModel> dataList) {
        if (CommonUtil.isEmpty(dataList)) {
            return;
        }

        mDataList = dataList;
        mDataSize = mDataList.size();

        mTextsWidthCacheMap.clear();
        for (DoubleTextIconModel data : mDataList) {
            if (TextUtils.isEmpty(data.leftText)) {
                continue;
            }
            mTextsWidthCacheMap.put(data.leftText, mPaint.measureText(data.leftText));
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();

        if (width <= 0 || mDataSize <= 0) {
            return;
        }

        // Example: width 1000, label column 210 and margin 42 put right labels at 790 and the bar
        // start at 252. The full bar length is then 1000 - 504 = 496px, leaving a matching margin
        // before the right labels.
        int secondTextX = width - mTextTotalWidth;
        float firstProgressX = mTextTotalWidth + mProgressHorizontalMargin;
        float spaceAllSize = width - (mTextTotalWidth + mProgressHorizontalMargin) * 2;

        for (int i = 0; i < mDataSize; i++) {
            DoubleTextIconModel data = mDataList.get(i);

            // Rows with maxValue 0 are skipped before the division below, but they keep their row
            // slot.
            if (data.maxValue == 0) {
                continue;
            }
            int itemY = mItemHeight * i;
            mPaint.setColor(mTextColor);
            if (!TextUtils.isEmpty(data.leftText)) {
                canvas.drawText(data.leftText, mTextTotalWidth - mTextsWidthCacheMap.get(data.leftText).floatValue(), itemY + mTextBaseLineY, mPaint);
            }

            if (!TextUtils.isEmpty(data.rightText)) {
                canvas.drawText(data.rightText, secondTextX, itemY + mTextBaseLineY, mPaint);
            }

            mPaint.setColor(mProgressColor);
            // Clamped to 0..1, so negative values draw a zero-length bar and values above maxValue
            // stop at full length. Example: value 3 and maxValue 4 give 0.75 of 496, which is
            // 372px.
            float progress = Math.min(Math.max(data.value * 1.0f / data.maxValue, 0), 1);
            mProgressRect.set(
                    firstProgressX,
                    itemY + mProgressVerticalShift,
                    firstProgressX + spaceAllSize * progress,
                    itemY + mProgressVerticalShift + mProgressHeight);
            canvas.drawRoundRect(mProgressRect, mProgressRound, mProgressRound, mPaint);
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }

        // Example: 4 rows at a row height of 30 give 120px.
        int measureHeight = mItemHeight * mDataSize;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measureHeight);
    }

    /**
     * Takes effect on the next draw; this setter does not call invalidate.
     */
    public void setProgressColor(int progressColor) {
        mProgressColor = progressColor;
    }

}

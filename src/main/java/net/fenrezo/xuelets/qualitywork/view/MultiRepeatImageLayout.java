/*
 * Custom View that draws one row per item: a left label, a run of repeated icons whose count is
 * value over maxValue scaled to mMaxCount, and a right label. Styled attributes supply the icon,
 * spacing, text color and size, and the full-value icon count. setImageIconRes derives the icon
 * size, the text baseline and the total icon-strip width from them. bindData stores the list,
 * caches left-label widths and asks for layout and redraw. onMeasure sets the height from the row
 * count, and onDraw centers the strip with labels on either side.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.DoubleTextIconModel;

public class MultiRepeatImageLayout extends View {

    private int mImageHorizontalSpace;
    private int mImageVerticalSpace;

    private int mIconWidth, mIconHeight;

    /**
     * Width of the icon strip at full value, computed in setImageIconRes. onDraw centers this
     * strip horizontally.
     */
    private int mImageTotalWidth;
    /**
     * Number of icons drawn when value equals maxValue. The default is 4.
     */
    private int mMaxCount;

    private int mTextColor;
    /**
     * Offset from a row's top to the text baseline, chosen to center the text against the icon
     * height.
     */
    private int mTextBaseLineY;

    private List<DoubleTextIconModel> mDataList;
    private int mDataSize;

    private Paint mPaint;
    /**
     * Left-label widths keyed by label text, filled in bindData so onDraw can right-align labels
     * without measuring on every frame. Only non-empty labels have entries.
     */
    private HashMap<String, Float> mTextsWidthCacheMap = new HashMap<>();

    private Bitmap mIconBitmap;

    public MultiRepeatImageLayout(Context context) {
        super(context);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initViews(context, null);
    }

    public MultiRepeatImageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initViews(context, attrs);
    }

    public MultiRepeatImageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initViews(context, attrs);
    }

    private void initViews(Context context, @Nullable AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MultiRepeatImageLayout);

        int imageIconRes = ta.getResourceId(R.styleable.MultiRepeatImageLayout_mril_image_icon, R.mipmap.hw_ic_blue_book);

        mImageHorizontalSpace = ta.getDimensionPixelSize(R.styleable.MultiRepeatImageLayout_mril_image_horizontal_space, DisplayUtil.dip2px(20));
        mImageVerticalSpace = ta.getDimensionPixelSize(R.styleable.MultiRepeatImageLayout_mril_image_vertical_space, DisplayUtil.dip2px(10));

        mTextColor = ta.getColor(R.styleable.MultiRepeatImageLayout_mril_text_color, 0xa0ffffff);
        int textSize = ta.getDimensionPixelSize(R.styleable.MultiRepeatImageLayout_mril_text_size, DisplayUtil.sp2px(11));
        mMaxCount = ta.getInt(R.styleable.MultiRepeatImageLayout_mril_image_maxCount, 4);
        ta.recycle();

        // Text size has to be set before setImageIconRes, which measures text bounds with this
        // paint to find the baseline.
        mPaint.setTextSize(textSize);

        // Runs after the spacing and mMaxCount are read, because the strip width depends on both.
        setImageIconRes(imageIconRes);

    }

    /**
     * An empty list is ignored, so the previous data stays on screen.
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

        // requestLayout is needed because the height depends on the row count; invalidate alone
        // would redraw at the old height.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();

        if (width <= 0 || mDataSize <= 0) {
            return;
        }

        // Centers the strip. Example: width 1000 and mImageTotalWidth 400 give firstImageX 300, so
        // left labels end at 300 and right labels start at secondTextX 700, the strip's right
        // edge.
        int firstImageX = (width - mImageTotalWidth) / 2;
        int secondTextX = width - firstImageX;

        for (int i = 0; i < mDataSize; i++) {
            DoubleTextIconModel data = mDataList.get(i);

            // Rows with maxValue 0 are skipped before the division below, but they still take up a
            // row's height in onMeasure.
            if (data.maxValue == 0) {
                continue;
            }
            // Each row starts one vertical space below the previous row's icon, and the first row
            // also gets a leading space.
            int itemY = mImageVerticalSpace + (mIconHeight + mImageVerticalSpace) * i;
            mPaint.setColor(mTextColor);
            // empty left texts have no cached width
            if (!TextUtils.isEmpty(data.leftText)) {
                // Drawing at firstImageX minus the cached width makes the label end exactly where
                // the strip starts.
                canvas.drawText(data.leftText, firstImageX - mTextsWidthCacheMap.get(data.leftText).floatValue(), itemY + mTextBaseLineY, mPaint);
            }
            if (!TextUtils.isEmpty(data.rightText)) {
                canvas.drawText(data.rightText, secondTextX, itemY + mTextBaseLineY, mPaint);
            }

            // The icon count is truncated, not rounded. Example: value 7, maxValue 10 and
            // mMaxCount 4 give 2.8, so 2 icons are drawn.
            int count = (int) (data.value * 1.0f / data.maxValue * mMaxCount);

            // An opaque paint color is used so the icons are drawn without the text color's alpha.
            mPaint.setColor(0xFFFFFFFF);
            // Each icon is preceded by one horizontal space, matching the leading space counted in
            // mImageTotalWidth.
            for (int j = 0; j < count; j++) {
                canvas.drawBitmap(
                        mIconBitmap,
                        firstImageX + mImageHorizontalSpace + (mIconWidth + mImageHorizontalSpace) * j,
                        itemY,
                        mPaint);
            }

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // With no data, the superclass measurement stands.
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }

        // Example: vertical space 10, icon height 30 and 3 rows give 10 + 40 * 3 = 130px.
        int measureHeight = mImageVerticalSpace + (mIconHeight + mImageVerticalSpace) * mDataSize;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measureHeight);
    }

    /**
     * Recomputes every icon-dependent size; it requests no layout or redraw itself.
     */
    public void setImageIconRes(@DrawableRes int iconRes) {
        mIconBitmap = ((BitmapDrawable) getResources().getDrawable(iconRes)).getBitmap();
        mIconWidth = mIconBitmap.getWidth();
        mIconHeight = mIconBitmap.getHeight();

        Rect textRect = new Rect();
        // Measures one CJK glyph to get a typical text height for vertical centering.
        mPaint.getTextBounds("正", 0, 1, textRect);
        // Example: a glyph height of 12 and an icon height of 30 give a baseline of 12 + 9 = 21
        // from the row top.
        mTextBaseLineY = textRect.height() + (mIconHeight - textRect.height()) / 2;

        // Example: space 20, icon width 30 and mMaxCount 4 give 20 + 50 * 4 = 220px, which is one
        // leading space plus four icon-and-space slots.
        mImageTotalWidth = mImageHorizontalSpace + (mImageHorizontalSpace + mIconWidth) * mMaxCount;
    }
}

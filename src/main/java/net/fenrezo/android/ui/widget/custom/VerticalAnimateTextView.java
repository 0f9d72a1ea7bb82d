/*
 * Draws one integer and animates changes to it by sliding digits vertically. On an animated
 * change, calculateChangeNum splits the old and new values into a shared prefix, drawn still, and
 * differing suffixes. An ObjectAnimator then drives setTextOffsetY, which moves the old suffix out
 * and the new one in while drawText fades them in opposite directions through evaluate. Color and
 * enabled state depend on clickability: a nonzero click color and a value above zero. Width is
 * sized from the digit count, so changes in length also request a new layout.
 */
package net.fenrezo.android.ui.widget.custom;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * 垂直滚动更新的TextView
 */
public class VerticalAnimateTextView extends View {

    /**
     * Milliseconds for each slide animation.
     */
    public static final int ANIM_DURATION = 300;//动画时长

    private Paint mTextPaint;//动画文字
    private Paint mTextOriginPaint;//不动颜色文字
    /**
     * Every character is placed as if it had this width, both for the x offset of the changing
     * part and for the measured width.
     */
    private float mSingleTextWidth;//在项目样式中0的宽度

    private int mTextSize;
    @ColorInt
    private int mTextColor;
    @ColorInt
    private int mClickTextColor;//可点击时的颜色

    @ColorInt
    int mTextStartColor;//起点色值
    @ColorInt
    private int mTextEndColor;//终点色值

    private int mOriginValue;//原始值
    private int mChange;//变化值
    private float mOldOffsetY;//原值偏移量
    private float mNewOffsetY;//新值偏移量
    private int mStartX;//起始位置

    private boolean toBigger;//是否变大

    private String[] mChangeNumbers;//0为不变的前缀, 1为原值变化部分, 2为新值变化部分

    public VerticalAnimateTextView(Context context) {
        this(context, null);
    }

    public VerticalAnimateTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalAnimateTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    //初始化view
    private void initView(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerticalAnimateTextView);
        mTextSize = typedArray.getDimensionPixelSize(R.styleable.VerticalAnimateTextView_sv_textSize, DisplayUtil.sp2px(12));
        mTextColor = typedArray.getColor(R.styleable.VerticalAnimateTextView_sv_textColor, getResources().getColor(R.color.color757575));
        typedArray.recycle();

        // mOriginValue is still 0 here, so the first draw shows "0" until bindData is called.
        mChangeNumbers = new String[]{String.valueOf(mOriginValue), "", ""};

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextOriginPaint = new Paint();
        mTextOriginPaint.setAntiAlias(true);

        initPaint();
    }

    //初始化画笔
    private void initPaint() {
        mTextPaint.setTextSize(mTextSize);
        mSingleTextWidth = mTextPaint.measureText("0");

        mTextOriginPaint.setColor(mTextColor);
        mTextOriginPaint.setTextSize(mTextSize);

        mTextStartColor = mTextColor;
        // Same color with alpha 0, so interpolating toward it makes the text fade to fully
        // transparent.
        mTextEndColor = ColorUtils.setAlphaComponent(mTextStartColor, 0);

        // Padding is only read here, so it is picked up again only when initPaint runs, e.g.
        // through setTextColorAndSize.
        mStartX = getPaddingLeft();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getWidth(widthMeasureSpec), getHeight(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawText(canvas);
    }

    //绘制变化及固定值文字
    private void drawText(Canvas canvas) {
        Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
        // Vertically centered baseline; top is negative. Example: height 40, top -30, bottom 8
        // gives (40 - 8 + 30) / 2 = 31. The sum is all int, so an odd total drops the half pixel.
        float baseY = (getHeight() - fontMetrics.bottom - fontMetrics.top) / 2;

        //draw mOriginValue
        canvas.drawText(String.valueOf(mChangeNumbers[0]), mStartX, baseY, mTextOriginPaint);

        // After bindData, mChange is 0 and only the full value in slot 0 is drawn; the moving
        // parts appear only after an animated change.
        if (mChange != 0) {
            // The offset runs from 0 to plus or minus mTextSize, so this goes from 1 to 0. For
            // example, size 30 and offset -15 give 0.5.
            float percent = (mTextSize - Math.abs(mOldOffsetY)) / mTextSize;
            //draw changeOldValue
            mTextPaint.setColor(evaluate(percent, mTextEndColor, mTextStartColor));
            // x starts after the still prefix: padding plus one character width per prefix
            // character.
            canvas.drawText(String.valueOf(mChangeNumbers[1]), mStartX + (mSingleTextWidth * mChangeNumbers[0].length()), baseY + mOldOffsetY, mTextPaint);

            //draw changeNewValue
            mTextPaint.setColor(evaluate(percent, mTextStartColor, mTextEndColor));
            canvas.drawText(String.valueOf(mChangeNumbers[2]), mStartX + (mSingleTextWidth * mChangeNumbers[0].length()), baseY + mNewOffsetY, mTextPaint);
        }
    }

    //宽度
    private int getWidth(int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
                return getContentWidth();
            case MeasureSpec.EXACTLY:
                // For an exact size, the larger of content width and the given size is used, so
                // the text is never clipped by a smaller exact width.
                return Math.max(getContentWidth(), size);
            case MeasureSpec.UNSPECIFIED:
                return getContentWidth();
        }
        return 0;
    }

    //内容的宽度(使用此宽度计算原始值字符串长度 + 1给与变化留位置)
    private int getContentWidth() {
        // One character slot more than the current digits leaves room for a change. For example,
        // 99 with 10 px per character and no padding gives 30 px.
        return (int) (getPaddingRight() + getPaddingLeft() + mSingleTextWidth * (String.valueOf(mOriginValue).length() + 1));
    }

    //高度
    private int getHeight(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
                return getContentHeight();
            case MeasureSpec.EXACTLY:
                return Math.max(getContentHeight(), size);
            case MeasureSpec.UNSPECIFIED:
                return getContentHeight();
        }
        return 0;
    }

    //内容的高度仅为字体高度
    private int getContentHeight() {
        // Height is the text size plus vertical padding, not the font's full ascent-to-descent
        // height.
        return getPaddingTop() + getPaddingBottom() + mTextSize;
    }

    //设置字的颜色和大小
    public void setTextColorAndSize(@ColorInt int textColor, @IntRange(from = 0) int textSize) {
        this.mTextColor = textColor;
        this.mTextSize = textSize;
        // Rebuilds the paints and measured char width, then reapplies the click color, which
        // initPaint overwrote.
        initPaint();
        refreshColor();
        postInvalidate();
    }

    //设置可点击时的颜色
    public void setClickTextColor(@ColorInt int clickTextColor) {
        this.mClickTextColor = clickTextColor;
    }

    //是否能点击
    private boolean canClick() {
        // A click color of 0 counts as unset, so it can't be fully transparent black.
        return mClickTextColor != 0 && mOriginValue > 0;
    }

    //绑定数据
    public void bindData(int value) {
        this.mOriginValue = value;
        // Change 0 resets slot 0 to the whole value and clears the moving parts, so no animation
        // is drawn.
        calculateChangeNum(0);
        refreshColor();
        postInvalidate();
        // The digit count may have changed, and with it the measured width.
        requestLayout();
    }

    //带有上移和下移动画的绑定数据
    public void bindDataWithAnim(int value) {
        if (value > mOriginValue) {
            addCount(value - mOriginValue);

        } else if (value < mOriginValue) {
            // Passes a negative delta, e.g. 10 to 7 gives -3.
            reduceCount(value - mOriginValue);

        } else {
            bindData(value);
        }
    }

    //添加动画
    private void addCount(int change) {
        calculateChangeNum(change);
        refreshColor();

        // "textOffsetY" is resolved to setTextOffsetY; the offset runs 0 to -mTextSize, so the old
        // suffix rises out while the new one rises from one text height below.
        ObjectAnimator offsetAnim = ObjectAnimator.ofFloat(this, "textOffsetY", 0, -mTextSize);
        offsetAnim.setDuration(ANIM_DURATION);
        offsetAnim.start();
    }

    //减少动画
    private void reduceCount(int change) {
        calculateChangeNum(change);
        refreshColor();

        // Offset runs 0 to +mTextSize, so the old suffix drops away and the new one drops in from
        // above.
        ObjectAnimator offsetAnim = ObjectAnimator.ofFloat(this, "textOffsetY", 0, mTextSize);
        offsetAnim.setDuration(ANIM_DURATION);
        offsetAnim.start();
    }

    //计算变化数字字符串
    private void calculateChangeNum(int change) {
        // drawText reads this to decide whether to draw the moving parts.
        mChange = change;

        if (change == 0) {
            mChangeNumbers[0] = String.valueOf(mOriginValue);
            mChangeNumbers[1] = "";
            mChangeNumbers[2] = "";
            return;
        }

        toBigger = change > 0;

        String originValue = String.valueOf(mOriginValue);
        String newValue = String.valueOf(mOriginValue + change);

        boolean isLengthDifferent = isLengthDifferent(mOriginValue, mOriginValue + change);

        int lengthOriginValue = originValue.length();
        // Same length: the prefix is everything before the first differing digit. For example, 123
        // to 128 gives prefix "12", old "3" and new "8".
        if (!isLengthDifferent) {
            for (int i = 0; i < lengthOriginValue; i++) {
                // Indexing newValue is in range because both strings have the same length here.
                if (originValue.charAt(i) != newValue.charAt(i)) {
                    if (i == 0) {
                        //无相同的前置数
                        mChangeNumbers[0] = "";
                    } else {
                        mChangeNumbers[0] = newValue.substring(0, i);
                    }

                    mChangeNumbers[1] = originValue.substring(i);
                    mChangeNumbers[2] = newValue.substring(i);
                    break;
                }
            }
        } else {
            //优化"9"变"10"速度跳变
            requestLayout();
            mChangeNumbers[0] = "";
            mChangeNumbers[1] = originValue;
            mChangeNumbers[2] = newValue;
        }

        // From here on mOriginValue holds the new value, so the next change and the measurement
        // start from it.
        mOriginValue += change;
    }

    //刷新颜色
    private void refreshColor() {
        boolean canClick = canClick();
        // Enabled state follows clickability, so a view with value 0 or no click color is
        // disabled.
        setEnabled(canClick);
        if (canClick) {
            mTextPaint.setColor(mClickTextColor);
            mTextOriginPaint.setColor(mClickTextColor);

            mTextStartColor = mClickTextColor;
        } else {
            mTextPaint.setColor(mTextColor);
            mTextOriginPaint.setColor(mTextColor);

            mTextStartColor = mTextColor;
        }

        // The transparent end color is recomputed from whichever start color was chosen, keeping
        // the fade in the same hue.
        mTextEndColor = ColorUtils.setAlphaComponent(mTextStartColor, 0);
    }

    //数字位数是否不同
    private boolean isLengthDifferent(int one, int two) {
        return String.valueOf(one).length() != String.valueOf(two).length();
    }

    //动画偏移量
    public void setTextOffsetY(float offsetY) {
        this.mOldOffsetY = offsetY;

        // Increase: the new suffix starts one text height below (offset 0 gives +mTextSize) and
        // ends at 0 when the offset reaches -mTextSize.
        if (toBigger) {
            //数显变大上移
            mNewOffsetY = mTextSize + offsetY;

        } else {
            // Decrease: the new suffix starts one text height above and ends at 0 when the offset
            // reaches +mTextSize.
            mNewOffsetY = offsetY - mTextSize;
        }

        postInvalidate();
    }

    /**
     * 颜色变化估算器
     */
    @ColorInt
    public int evaluate(float fraction, @ColorInt int startValue, @ColorInt int endValue) {
        // Unpacks ARGB, converts each color channel to linear light with exponent 2.2, blends all
        // four channels linearly by fraction, then re-encodes color with exponent 1/2.2. Alpha is
        // blended directly, e.g. 255 to 0 at 0.5 gives 127.5, which rounds to 128.
        float alpha = ((startValue >> 24) & 0xFF) / 255.0f;
        float red1 = (float) Math.pow(((startValue >> 16) & 0xFF) / 255.0f, 2.2d);
        float green1 = (float) Math.pow(((startValue >> 8) & 0xFF) / 255.0f, 2.2d);
        float blue1 = (float) Math.pow(((startValue) & 0xFF) / 255.0f, 2.2d);

        float alpha2 = ((endValue >> 24) & 0xFF) / 255.0f;
        float red2 = (float) Math.pow(((endValue >> 16) & 0xFF) / 255.0f, 2.2d);
        float green2 = (float) Math.pow(((endValue >> 8) & 0xFF) / 255.0f, 2.2d);
        float blue2 = (float) Math.pow(((endValue) & 0xFF) / 255.0f, 2.2d);

        float alphaResult = alpha + fraction * (alpha2 - alpha);
        float redResult = red1 + fraction * (red2 - red1);
        float greenResult = green1 + fraction * (green2 - green1);
        float blueResult = blue1 + fraction * (blue2 - blue1);

        redResult = (float) Math.pow(redResult, 1 / 2.2d) * 255.0f;
        greenResult = (float) Math.pow(greenResult, 1 / 2.2d) * 255.0f;
        blueResult = (float) Math.pow(blueResult, 1 / 2.2d) * 255.0f;
        alphaResult = alphaResult * 255.0f;

        int a = Math.round(alphaResult);
        int r = Math.round(redResult);
        int g = Math.round(greenResult);
        int b = Math.round(blueResult);

        // Repacks the rounded channels into one ARGB int.
        int result = (a << 24) | (r << 16) | (g << 8) | b;

        return result;
    }

}

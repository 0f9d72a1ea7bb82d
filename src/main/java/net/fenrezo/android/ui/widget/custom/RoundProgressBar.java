/*
 * Draws a ring in one colour with progress on top of it, either as a stroked arc (STROKE) or a
 * filled wedge (FILL), plus optional text in the middle. The three-argument constructor reads
 * colours, sizes, max, text visibility and style from XML attributes; the setters change these
 * fields afterwards. setProgress clamps the value and posts a redraw, and onDraw turns
 * progress/max into the sweep angle and the percentage. startAnimation drives setProgress from 0
 * up to the current progress through a ValueAnimator, and release cancels that animator.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import net.fenrezo.android.common.R;

/**
 * 圆形进度条
 */
public class RoundProgressBar extends View {

    // 画笔对象
    private Paint paint = new Paint();

    // 圆环的颜色
    private int roundColor;

    // 圆弧的颜色
    private int roundProgressColor;

    // 中间进度百分比的字符串的颜色
    private int textColor;

    // 中间进度百分比的字符串的字号
    private float textSize;

    // 圆环的宽度
    private float roundWidth;

    // 最大进度
    private int max = DEFAULT_MAX;

    // 当前进度
    private int progress;

    // 是否显示中间的进度
    private boolean textIsDisplayable;

    // 进度的风格，实心或者空心
    private int style;

    /**
     * Also the initial value of max, so a code-built bar starts at 100 before any attributes or
     * setMax apply.
     */
    private static final int DEFAULT_MAX = 100;

    /**
     * STROKE and FILL are the values accepted by the style attribute; any other value draws the
     * ring and text but no progress.
     */
    public static final int STROKE = 0;

    public static final int FILL = 1;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attribute defaults: red ring, green arc and text, 15px text, 5px ring width, max 100, text
     * shown, STROKE style. An XML max of 0 is kept here, and onDraw treats it as 0% instead of
     * dividing by zero.
     */
    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        roundColor = typedArray.getColor(R.styleable.RoundProgressBar_roundColor, 0xFFFF0000);
        roundProgressColor = typedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFF00FF00);
        textColor = typedArray.getColor(R.styleable.RoundProgressBar_textColor, 0xFF00FF00);
        textSize = typedArray.getDimension(R.styleable.RoundProgressBar_textSize, 15);
        roundWidth = typedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
        max = typedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
        textIsDisplayable = typedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        style = typedArray.getInt(R.styleable.RoundProgressBar_style, 0);
        typedArray.recycle();
        // Allocated once and reused by onDraw through set(), so drawing creates no new RectF.
        mOval = new RectF(0, 0, 0, 0);
    }

    public int getCricleColor() {
        return roundColor;
    }

    public int getCricleProgressColor() {
        return roundProgressColor;
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    private RectF mOval;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // getWidth() / 2 is integer division done before widening to float, so a 101px width gives
        // 50. The same value is used as the y centre, so the height is ignored and the view is
        // drawn as if it were square.
        float centre = getWidth() / 2; // 获取圆心的x坐标
        // Pulls the radius in by half the stroke so that the stroke stays inside the view: width
        // 200 and roundWidth 5 give centre 100 and (int)97.5 = 97.
        int radius = (int) (centre - roundWidth / 2); // 圆环的半径
        paint.setColor(roundColor); // 设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); // 画出圆环

        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
        // Example: progress 30 with max 120 gives 0.25, so percent is 25 and the arc sweeps 90
        // degrees.
        float progressRatio = max > 0 ? (float) progress / (float) max : 0;
        int percent = (int) (progressRatio * 100);

        // Custom text from setText or setMode replaces the percentage and is drawn in either
        // style, whatever textIsDisplayable holds. The baseline at centre + textSize/2 roughly
        // centres the text vertically.
        if (!TextUtils.isEmpty(text)) {
            float textWidth = paint.measureText(text);
            canvas.drawText(text, centre - textWidth / 2, centre + textSize / 2, paint);
        } else {
            float textWidth = paint.measureText(percent + "%"); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间

            // The percentage appears only in STROKE style, never over a FILL wedge.
            if (textIsDisplayable && style == STROKE) {
                canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint); // 画出进度百分比
            }

        }

        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setColor(roundProgressColor); // 设置进度的颜色

        mOval.set(centre - radius, centre - radius, centre + radius, centre + radius);

        switch (style) {
            case STROKE: {
                paint.setStyle(Paint.Style.STROKE);
                // -90 degrees starts the arc at the top, and a positive sweep runs clockwise.
                canvas.drawArc(mOval, -90, progressRatio * 360, false, paint); // 根据进度画圆弧
                break;
            }
            case FILL: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // With useCenter true the arc becomes a pie wedge from the centre. A progress of 0
                // draws nothing.
                if (progress != 0) {
                    canvas.drawArc(mOval, -90, progressRatio * 360, true, paint); // 根据进度画圆弧
                }
                break;
            }
        }

    }

    /**
     * This setter and the other plain ones that follow do not invalidate, so the change appears at
     * the next redraw.
     */
    public void setCricleColor(int cricleColor) {
        this.roundColor = cricleColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.roundProgressColor = cricleProgressColor;
    }

    /**
     * A value of zero or less falls back to 100. The current progress is not re-clamped against
     * the new max.
     */
    public synchronized void setMax(int max) {
        if (max <= 0) {
            max = DEFAULT_MAX;
        }
        this.max = max;
    }

    /**
     * Clamps to 0..max, e.g. 150 with max 100 stores 100. postInvalidate lets the animator or any
     * other thread request the redraw.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    /**
     * Sets max before progress so that the progress is clamped against the new max.
     */
    public void bindProgress(int progress, int max) {
        setMax(max);
        setProgress(progress);
    }

    private android.animation.ValueAnimator mAnimator;

    /** Draws the arc growing from 0 to the current progress. */
    public void startAnimation() {
        release();
        // Animates from 0 to the progress value held at this moment. Each frame goes through
        // setProgress, so the bar ends at that same value after 600 ms.
        mAnimator = android.animation.ValueAnimator.ofInt(0, progress).setDuration(600);
        mAnimator.addUpdateListener(a -> setProgress((Integer) a.getAnimatedValue()));
        mAnimator.start();
    }

    /** Stops a running startAnimation, leaving the progress where it is. */
    public void release() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    public void setValue(int value) {
        setProgress(value);
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    private String text;

    /**
     * Null or empty text is ignored, so this cannot clear earlier text. Use setMode with a mode
     * other than 3 to clear it.
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.textIsDisplayable = true;
            this.text = text;
            invalidate();
        }
    }

    /**
     * The colour of the progress arc.
     */
    public void setBackColor(int color) {
        this.roundProgressColor = color;
        invalidate();
    }

    /**
     * 1 shows the percentage, 3 the count as "progress/max" (e.g. "7/10").
     */
    public void setMode(int mode) {
        this.textIsDisplayable = true;
        // The "progress/max" string is built once from the values at call time, and later
        // setProgress calls do not refresh it. Any other mode clears the text, which brings the
        // percentage back.
        this.text = mode == 3 ? progress + "/" + max : null;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

}

/*
 * Draws a pointy-topped hexagon that either shows a scaled drawable or a solid color with a
 * progress fill, and writes a percentage or one or two lines of text over it. Attributes set the
 * colors, corner radius, text and initial progress; onSizeChanged then builds the hexagon path and
 * the scaled bitmap from the view size. onDraw paints the bitmap when one exists, otherwise the
 * hexagon plus a SRC_ATOP circle in the arc color over its unfilled top part. The setters switch
 * between image mode and color mode by clearing the other mode's state.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DisplayUtil;

public class HexagonView extends View {

    /**
     * Decoded drawable at its own size; bitmap below holds the copy scaled to the view, and onDraw
     * uses only the scaled one.
     */
    private Bitmap origin;
    /**
     * Color int from the progress_color attribute or setHexagonColor; null means the hexagon path
     * is not filled.
     */
    @DrawableRes
    private Integer mHexagonColor = null;
    private int mArcColor;
    private int textColor;
    private int textSize;
    private Path mHexPath;
    private Paint mPaint;

    private int mWidth;
    private int mHeight;
    private float sideLength;
    private float baseLine;
    private int centerY;
    /**
     * Percent value; the default of -1 turns off both the arc circle and the percentage label.
     */
    private int progress;
    private String text;
    private String[] texts;
    private float lineHeight;
    private TextPaint mTextPaint;
    private int mRoundRadius;
    private Bitmap bitmap;
    /**
     * Equals 0.5, so the hexagon's slanted edges span a quarter of the height each.
     */
    private final float sin30 = (float) Math.sin(Math.PI / 6);
    private PorterDuffXfermode porterDuffXfermode;

    public HexagonView(Context context) {
        this(context, null);
    }

    public HexagonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Stretches origin to exactly mWidth by mHeight, ignoring aspect ratio; it does nothing until
     * both the size and a source bitmap exist, so it runs from both onSizeChanged and the image
     * setters.
     */
    private void calculateScale() {
        if (mWidth > 0 && mHeight > 0 && origin != null) {
            float scaleWidth = mWidth * 1.0f / origin.getWidth();
            float scaleHeight = mHeight * 1.0f / origin.getHeight();
            Matrix matrix = new Matrix();
            //根据屏幕大小计算伸缩
            matrix.postScale(scaleWidth, scaleHeight);
            bitmap = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, false);
        }
    }

    /**
     * Puts the view into image-only mode: no hexagon fill and no text, while progress is left as
     * it is.
     */
    private void cleanColorAndText() {
        mHexagonColor = null;
        text = "";
        texts = null;
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HexagonView);

        progress = ta.getInt(R.styleable.HexagonView_progress, -1);
        mHexagonColor = ta.getColor(R.styleable.HexagonView_progress_color, Color.parseColor("#10D299"));
        mArcColor = ta.getColor(R.styleable.HexagonView_bg_color, Color.parseColor("#9AE2C3"));
        textColor = ta.getColor(R.styleable.HexagonView_progress_text_color, Color.WHITE);
        text = ta.getString(R.styleable.HexagonView_progress_text);
        mRoundRadius = ta.getDimensionPixelSize(R.styleable.HexagonView_progress_radius, DisplayUtil.dip2px(5));
        textSize = ta.getDimensionPixelSize(R.styleable.HexagonView_progress_text_size, DisplayUtil.sp2px(14));

        ta.recycle();

        initPaint();

        // Draws into a software layer, so the SRC_ATOP circle in onDraw blends with the hexagon
        // pixels already in that layer rather than with whatever lies behind the view.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // Lines are split on newline; makeText draws one or two lines and nothing for three or
        // more.
        if (!TextUtils.isEmpty(text)) {
            texts = text.split("\\n");
        }
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);//双线性过滤
        mPaint.setPathEffect(new CornerPathEffect(mRoundRadius));

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(textSize);

        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // Distance from the vertical center down to the baseline, so text drawn at centerY +
        // baseLine is centered vertically.
        baseLine = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;//baseline
        lineHeight = fontMetrics.descent - fontMetrics.ascent;//行高

        mHexPath = new Path();
        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Covers the unfilled part of the hexagon from the top with a circle of radius equal to the
     * view height (2 * sideLength); the higher the progress, the higher the circle's center, so
     * more of the hexagon color shows from the bottom.
     */
    private void makeCircle(Canvas canvas) {
        if (progress >= 100) return;

        final Paint mPaint = this.mPaint;
        mPaint.setColor(mArcColor);

        // Example with height 200 and radius 10: progress 50 gives y = -100 - 2.5 = -102.5, so the
        // circle's lower edge sits at 97.5 and covers about the top half; progress 0 gives y =
        // -2.5 and covers nearly everything.
        float y = (-progress / 100.0f * 2) * sideLength - mRoundRadius / 4.f;

        canvas.drawCircle(mWidth / 2, y, sideLength * 2, mPaint);
    }

    private void makeText(Canvas canvas) {
        if (texts == null) return;

        if (texts.length == 1) {
            // With a single line, text and texts[0] are the same string.
            canvas.drawText(text, mWidth / 2, centerY + baseLine, mTextPaint);
        } else if (texts.length == 2) {
            // Two lines straddle the center: the first baseline sits baseLine above center and the
            // second one line height lower.
            canvas.drawText(texts[0], mWidth / 2, centerY - baseLine, mTextPaint);
            canvas.drawText(texts[1], mWidth / 2, centerY + lineHeight - baseLine, mTextPaint);
        }

    }

    public void clearBitmap() {
        if (origin != null) {
            origin = null;
        }
        if (bitmap != null) {
            bitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shared paint may still carry SRC_ATOP from the previous frame, so its xfermode is
        // cleared before the base shape is drawn.
        super.onDraw(canvas);

        final Paint mPaint = this.mPaint;
        mPaint.setXfermode(null);

        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, mPaint);
        } else {
            // In color mode the hexagon goes first, because the SRC_ATOP circle only paints where
            // hexagon pixels already exist.
            if (mHexagonColor != null) {
                mPaint.setColor(mHexagonColor);
                canvas.drawPath(mHexPath, mPaint);
            }

            if (progress >= 0) {
                mPaint.setXfermode(porterDuffXfermode);
                makeCircle(canvas);
            }
        }

        mTextPaint.setColor(textColor);
        // A percentage label appears only when there is no text and progress is set; otherwise any
        // text wins.
        if (TextUtils.isEmpty(text) && progress >= 0) {
            canvas.drawText(progress + "%", mWidth / 2, centerY + baseLine, mTextPaint);
        } else if (!TextUtils.isEmpty(text)) {
            makeText(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Example with a 200 x 200 view: centerY and sideLength are 100, heightIn30deg is 50, so
        // the vertices run (100,0), (200,50), (200,150), (100,200), (0,150), (0,50); the paint's
        // CornerPathEffect rounds them.
        mWidth = getWidth();
        mHeight = getHeight();
        centerY = mHeight / 2;
        sideLength = mHeight / 2;

        final float heightIn30deg = mHeight * 0.5f * sin30;

        mHexPath.reset();
        mHexPath.moveTo(mWidth / 2, 0);
        mHexPath.lineTo(mWidth, heightIn30deg);
        mHexPath.lineTo(mWidth, sideLength + heightIn30deg);
        mHexPath.lineTo(mWidth / 2, sideLength * 2);
        mHexPath.lineTo(0, sideLength + heightIn30deg);
        mHexPath.lineTo(0, heightIn30deg);
        mHexPath.close();

        calculateScale();
    }

    /**
     * Switches to image mode and drops the text; the scaled copy is made right away when the size
     * is already known, otherwise onSizeChanged makes it.
     */
    public void setBackgroundImage(@DrawableRes int resId) {
        cleanColorAndText();
        origin = BitmapFactory.decodeResource(getResources(), resId);
        calculateScale();
    }

    /**
     * Like setBackgroundImage but keeps a hexagon color and sets the text; tips must not be null,
     * since it is split here.
     */
    public void setBackgroundImageAndText(@DrawableRes int resId, String tips) {
        origin = BitmapFactory.decodeResource(getResources(), resId);
        text = tips;
        texts = tips.split("\\n");
        calculateScale();
    }

    /**
     * Clearing both bitmaps makes onDraw take the hexagon-and-circle branch; a colorId that is a
     * resource id would not be resolved to a color.
     */
    public void setHexagonColor(@DrawableRes int colorId) {
        clearBitmap();
        mHexagonColor = colorId;
    }

    /**
     * No redraw is requested here; the value is used from the next onDraw.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Leaves color mode on by dropping any bitmap; text must not be null.
     */
    public void setText(String text) {
        clearBitmap();
        this.text = text;
        texts = text.split("\\n");
    }

    public void setTextColor(int textColorId) {
        textColor = textColorId;
    }
}

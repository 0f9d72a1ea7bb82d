/*
 * Draws a circular water-fill indicator by painting a circle with a bitmap shader that holds two
 * offset sine waves. When the view gets a positive size, createShader renders both waves once into
 * a bitmap the size of the view and attaches it to the view paint. Each draw then moves that fixed
 * bitmap only through the shader matrix: the amplitude and wavelength ratios scale it, and the
 * shift and height ratios translate it. Animating those setters therefore needs no new bitmap.
 * Apart from a size change, only setWaveColor rebuilds the bitmap.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import net.fenrezo.app.learnrecord.R;

/**
 * 水波图
 */
public class CircleWaveView extends View {
    public static final int DEFAULT_BEHIND_WAVE_COLOR = Color.parseColor("#28FFFFFF");
    public static final int DEFAULT_FRONT_WAVE_COLOR = Color.parseColor("#3CFFFFFF");

    private static final float DEFAULT_AMPLITUDE_RATIO = 0.05f;
    private static final float DEFAULT_WAVE_LENGTH_RATIO = 1.0f;
    private static final float DEFAULT_WAVE_SHIFT_RATIO = 0.0f;
    /**
     * Matches the water line at 0.80 of the height set in createShader. The bitmap's water sits
     * 0.2 of the height above the bottom, so a height ratio of 0.2 needs no translation.
     */
    private static final float DEFAULT_WAVE_HEIGHT_RATIO = 0.2f;

    // 控制振幅
    private float mAmplitudeRatio;

    // 控制波长
    private float mWaveLengthRatio = DEFAULT_WAVE_LENGTH_RATIO;

    // 水的高度比例
    private float mWaveHeightRatio;

    // 默认水位
    private float mDefaultWaterLevel;

    // 波的平移，可用于实现波的流动效果
    private float mWaveShiftRatio = DEFAULT_WAVE_SHIFT_RATIO;

    // 在波前面绘制的颜色
    private int mFrontWaveColor;

    // 在波后面绘制的颜色
    private int mBehindWaveColor;

    // 波形绘制画笔
    private Paint mViewPaint;

    // 绘制边框
    private Paint mBorderPaint;

    /**
     * Stays null until the view first has a positive size, and onDraw draws nothing before then.
     */
    private BitmapShader mWaveShader;
    private Matrix mShaderMatrix;
    /**
     * When false, onDraw detaches the shader and draws nothing.
     */
    private boolean mShowWave = true;

    public CircleWaveView(Context context) {
        this(context, null);
    }

    public CircleWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Example with a 400x200 view: the frequency is 2π/400, the amplitude is 10 px and the water
     * line is at 160. At x = 100 the sine is 1, so the behind wave's surface is at y = 170, and
     * that column is filled from there down to the bottom.
     */
    private void createShader() {
        // 一个周期正好铺满宽度：w = 2π / width
        // A振幅 y=A* sin(wx)

        double defaultAngularFrequency = 2.0f * Math.PI / getWidth();

        float defaultAmplitude = getHeight() * DEFAULT_AMPLITUDE_RATIO;
        //默认中心水面
        mDefaultWaterLevel = getHeight() * 0.80f;

        float wavePaintWidth = getWidth();

        Bitmap wavePaintBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(wavePaintBitmap);
        Paint wavePaint = new Paint();

        wavePaint.setStrokeWidth(2);
        wavePaint.setAntiAlias(true);
        // Draw default waves into the bitmap
        // y=Asin(wx)+h
        final int endX = getWidth() + 1;
        // endX and endY are one past the bitmap's last pixel. This makes the loops cover x from 0
        // through width inclusive, and lets each vertical line reach the bottom edge.
        final int endY = getHeight() + 1;

        // Stores each column's surface y so the front wave can reuse the same curve, shifted.
        float waveY[] = new float[endX];

        //默认后面波面
        wavePaint.setColor(mBehindWaveColor);

        for (int beginX = 0; beginX < endX; beginX++) {

            //x为屏幕内的位置
            double wx = beginX * defaultAngularFrequency;

            //当前位置y
            float beginY = (float) (mDefaultWaterLevel + defaultAmplitude * Math.sin(wx));
            // A vertical line from the surface to the bottom fills the water under the curve in
            // this column.
            canvas.drawLine(beginX, beginY, beginX, endY, wavePaint);

            waveY[beginX] = beginY;
        }
        //前面波面
        wavePaint.setColor(mFrontWaveColor);

        // The front wave is the same curve read a quarter width ahead. With width 400 the shift is
        // 100, and the modulo by endX (401) wraps x = 350 to index 49.
        final int wave2Shift = (int) (wavePaintWidth / 4);
        // Draw the second wave into the bitmap.
        for (int beginX = 0; beginX < endX; beginX++) {
            canvas.drawLine(beginX, waveY[(beginX + wave2Shift) % endX], beginX, endY, wavePaint);
        }
        // Use the bitmap to create the shader
        mWaveShader = new BitmapShader(wavePaintBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        // The shader built just above uses REPEAT in x, so the horizontal shift wraps the wave
        // around. It uses CLAMP in y, so the edge rows extend when the height ratio moves the
        // bitmap.
        mViewPaint.setShader(mWaveShader);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleWaveView);

        // Only the amplitude, the height ratio and the two colors come from attributes. Wavelength
        // and shift start at their defaults.
        mAmplitudeRatio = typedArray.getFloat(R.styleable.CircleWaveView_wave_amplitude_ratio, DEFAULT_AMPLITUDE_RATIO);
        mWaveHeightRatio = typedArray.getFloat(R.styleable.CircleWaveView_wave_height_ratio, DEFAULT_WAVE_HEIGHT_RATIO);

        mBehindWaveColor = typedArray.getInt(R.styleable.CircleWaveView_behind_wave_color, DEFAULT_BEHIND_WAVE_COLOR);
        mFrontWaveColor = typedArray.getInt(R.styleable.CircleWaveView_front_wave_color, DEFAULT_FRONT_WAVE_COLOR);
        typedArray.recycle();

        mShaderMatrix = new Matrix();
        mViewPaint = new Paint();
        mViewPaint.setAntiAlias(true);
    }

    /**
     * 获取振幅
     *
     * @return mAmplitudeRatio
     */
    public float getAmplitudeRatio() {
        return mAmplitudeRatio;
    }

    /**
     * 获取波高
     *
     * @return mWaveHeightRatio
     */
    public float getWaveHeightRatio() {
        return mWaveHeightRatio;
    }

    /**
     * 获取波长
     *
     * @return mWaveLengthRatio
     */
    public float getWaveLengthRatio() {
        return mWaveLengthRatio;
    }

    /**
     * 获取波移动的距离
     *
     * @return mWaveShiftRatio
     */
    public float getWaveShiftRatio() {
        return mWaveShiftRatio;
    }

    /**
     * @return isShowWave
     */
    public boolean isShowWave() {
        return mShowWave;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until createShader has run, which needs a positive size.
        if (mShowWave && mWaveShader != null) {
            // modify paint shader according to mShowWave state
            if (mViewPaint.getShader() == null) {
                mViewPaint.setShader(mWaveShader);
            }
            // scale x and y of mShaderMatrix according to mAmplitudeRatio and mWaveLengthRatio
            mShaderMatrix.setScale(mWaveLengthRatio / DEFAULT_WAVE_LENGTH_RATIO,
                    mAmplitudeRatio / DEFAULT_AMPLITUDE_RATIO,
                    0, mDefaultWaterLevel);
            // translate shader according to mWaveShiftRatio and mWaveHeightRatio
            mShaderMatrix.postTranslate(mWaveShiftRatio * getWidth(),
                    (DEFAULT_WAVE_HEIGHT_RATIO - mWaveHeightRatio) * getHeight());

            // The scale pivots on (0, water line), so changing the amplitude stretches the wave
            // about its surface without moving it; a ratio of 0.1 doubles the wave height. The y
            // translation is (0.2 minus the height ratio) times the height. For a 0.5 ratio on a
            // 200 px view that is -60, which lifts the surface from 160 to 100, half the height
            // above the bottom.
            mWaveShader.setLocalMatrix(mShaderMatrix);

            // Without a border the width stays 0, so the fill circle spans the full half-width.
            float borderWidth = 0;
            if (mBorderPaint != null) {
                borderWidth = mBorderPaint.getStrokeWidth();
            }
            if (mBorderPaint != null) {
                // Pulls the centered stroke in by half its width plus one pixel so it is not
                // clipped at the view edge. Both radii are derived from the width alone.
                float radius = getWidth() / 2f - borderWidth / 2 - 1;
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mBorderPaint);
            }

            // The fill circle stops at the border's inner edge.
            float radius = getWidth() / 2f - borderWidth;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mViewPaint);
        } else {
            // Clearing the shader lets a later draw, once the wave is shown again, detect that it
            // must reattach it.
            mViewPaint.setShader(null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap rejects zero sizes, so the shader is built only once the view has
        // real dimensions.
        if (w > 0 && h > 0) {
            createShader();
        }
    }

    /**
     * 设置振幅
     *
     * @param amplitudeRatio 振幅参数
     */
    public void setAmplitudeRatio(float amplitudeRatio) {
        // An equal value skips the redraw.
        if (this.mAmplitudeRatio != amplitudeRatio) {
            this.mAmplitudeRatio = amplitudeRatio;
            invalidate();
        }
    }

    /**
     * 设置边框
     *
     * @param widthPx 边框宽度
     * @param color   边框颜色
     */
    public void setBorder(int widthPx, int color) {
        // The border paint is created lazily. Until this is called, onDraw treats the border width
        // as 0.
        if (mBorderPaint == null) {
            mBorderPaint = new Paint();
            mBorderPaint.setAntiAlias(true);
            mBorderPaint.setStyle(Paint.Style.STROKE);
        }
        mBorderPaint.setColor(color);
        mBorderPaint.setStrokeWidth(widthPx);
        invalidate();
    }

    /**
     * 设置是否显示波纹
     *
     * @param isShow 是否显示波纹
     */
    public void setShowWave(boolean isShow) {
        // This does not invalidate, so the change takes effect on the next draw.
        this.mShowWave = isShow;
    }

    /**
     * 设置波纹颜色
     *
     * @param behindWaveColor 后波纹颜色
     * @param frontWaveColor  前波纹颜色
     */
    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        this.mBehindWaveColor = behindWaveColor;
        this.mFrontWaveColor = frontWaveColor;
        // The colors are baked into the bitmap, so changing them needs a rebuild. Before layout
        // the colors are only stored, and the first onSizeChanged uses them.
        if (getWidth() > 0 && getHeight() > 0) {
            mWaveShader = null;
            createShader();
            invalidate();
        }
    }

    /**
     * 设置波高
     *
     * @param waterLevelRatio 波高参数
     */
    public void setWaveHeightRatio(float waterLevelRatio) {
        if (this.mWaveHeightRatio != waterLevelRatio) {
            this.mWaveHeightRatio = waterLevelRatio;
            invalidate();
        }
    }

    /**
     * 设置波长
     *
     * @param waveLengthRatio 波长参数
     */
    public void setWaveLengthRatio(float waveLengthRatio) {
        // This does not invalidate, so the new wavelength scale applies on the next draw.
        this.mWaveLengthRatio = waveLengthRatio;
    }

    /**
     * 设置波纹移动的距离
     *
     * @param waveShiftRatio 移动参数
     */
    public void setWaveShiftRatio(float waveShiftRatio) {
        if (this.mWaveShiftRatio != waveShiftRatio) {
            this.mWaveShiftRatio = waveShiftRatio;
            invalidate();
        }
    }

}

/*
 * Draws the text twice per frame: first as an outline at strokeWidth, then filled with a vertical
 * LinearGradient from startColor at the bottom to endColor at the top, passing through middleColor
 * when one is set. The gradient depends on the view size, so setGradient rebuilds it on every size
 * change and on setArtColor. Measuring adds mRightSpace to the width.
 */
package net.fenrezo.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DisplayUtil;

public class ArtTextView extends AppCompatTextView {
    private int startColor;

    private int middleColor;

    private int endColor;

    private float strokeWidth;

    private LinearGradient mGradient;

    private int mRightSpace;

    public ArtTextView(Context context) {
        super(context);
    }

    /**
     * The gradient runs along the vertical center line from y=height to y=0. A middleColor of 0,
     * which is also what fully transparent black resolves to, selects the two-color form. Example:
     * a 200x100 view gets a gradient from (100,100) to (100,0), with middleColor at y=50.
     */
    private void setGradient() {
        if (middleColor != 0) {
            mGradient = new LinearGradient(getWidth() / 2, getHeight(), getWidth() / 2, 0, new int[]{startColor, middleColor, endColor}, new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
        } else {
            mGradient = new LinearGradient(getWidth() / 2, getHeight(), getWidth() / 2, 0, startColor, endColor, Shader.TileMode.CLAMP);
        }
    }

    /**
     * The stroke pass must come first so the filled glyphs cover the inner half of the outline.
     * The shader is cleared for that pass so the outline uses the plain text color.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 画描边
        getPaint().setStyle(Paint.Style.STROKE);
        // 设置描边宽度
        getPaint().setStrokeWidth(strokeWidth);
        // 设置当前所有字符为无PAINT
        getPaint().setShader(null);
        // 绘制文字，相当于描边的文字
        super.onDraw(canvas);
        // 设置当前所有字符的PAINT为设置的 mGradient
        getPaint().setShader(mGradient);
        // 画文字
        getPaint().setStyle(Paint.Style.FILL);
        // 绘制文字，相当于实际的文字
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // Only the width grows; the height stays as TextView measured it.
        setMeasuredDimension(measuredWidth + mRightSpace, measuredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setGradient();
    }

    /**
     * middleColor is left as it is, so a three-color gradient stays three-color.
     */
    public void setArtColor(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        setGradient();
        invalidate();
    }

    public ArtTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ArtTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArtTextView, defStyleAttr, 0);
        startColor = typedArray.getColor(R.styleable.ArtTextView_startColor, 0xFFFFFFFF);
        middleColor = typedArray.getColor(R.styleable.ArtTextView_middleColor, 0);
        endColor = typedArray.getColor(R.styleable.ArtTextView_endColor, 0xFFFFFFFF);
        strokeWidth = typedArray.getDimension(R.styleable.ArtTextView_strokeWidth, 1f);
        // strokeWidth defaults to 1 pixel and the right space to DisplayUtil.dip2px(3).
        mRightSpace = typedArray.getDimensionPixelOffset(R.styleable.ArtTextView_atv_rightSpace, DisplayUtil.dip2px(3));

        typedArray.recycle();
        // Width and height are still zero here, so this gradient collapses to a single point until
        // onSizeChanged rebuilds it.
        setGradient();
    }

}

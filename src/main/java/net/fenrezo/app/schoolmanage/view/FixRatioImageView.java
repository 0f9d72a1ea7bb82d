/*
 * Image view whose height follows its width at a fixed width-to-height ratio. The ratio comes from
 * the fixRatio attribute, defaults to 0.7 and can be changed later through setRatio.
 */
package net.fenrezo.app.schoolmanage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.schoolmanage.R;

public class FixRatioImageView extends androidx.appcompat.widget.AppCompatImageView {
    private final float A4_RATIO = 0.7f;

    /**
     * Width divided by height, so 0.7 gives a portrait shape taller than it is wide.
     */
    private float mRatio = A4_RATIO;

    public FixRatioImageView(Context context) {
        this(context, null);
    }

    public FixRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FixRatioImageView);
        mRatio = typedArray.getFloat(R.styleable.FixRatioImageView_fixRatio, A4_RATIO);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call runs first, and its measured size is then overwritten below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height is derived from the width divided by the ratio
        int heightSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(widthMeasureSpec);
        // When the width is not exact (wrap_content or unspecified), the screen width is used
        // instead. For example, 1080 px at ratio 0.7 gives 1080 / 0.7 = 1542 px of height after
        // truncation.
        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = DisplayUtil.getScreenWidth();
        }
        setMeasuredDimension(heightSize, (int) (heightSize / mRatio));
    }

    public void setRatio(float ratio) {
        // requestLayout makes onMeasure run again with the new ratio.
        this.mRatio = ratio;
        requestLayout();
    }
}

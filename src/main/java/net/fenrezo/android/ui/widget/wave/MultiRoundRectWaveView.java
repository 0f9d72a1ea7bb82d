/*
 * Draws a row of rounded bars in which the bar at the current index is taller than the rest, and
 * sizes itself to fit the row exactly. The index arrives through setCurPos, either directly, from
 * a helper that steps it, or from an integer ValueAnimator through onAnimationUpdate, and each
 * update redraws the view. When the direction attribute is false, indices are mirrored so the
 * highlight travels from right to left.
 */
package net.fenrezo.android.ui.widget.wave;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DisplayUtil;

public class MultiRoundRectWaveView extends View implements ValueAnimator.AnimatorUpdateListener {
    private Paint mPaint;
    private RectF mRectF;

    private int mCurPos = 0;
    private int mRectCount;
    private int mRectWidth;
    private int mRectMargin;
    private int mRectRound;
    private int mRectNormalHeight;
    private int mRectBigHeight;
    private boolean mIsWaveDurationLR;
    private int mNormalRectTopShift;

    private int mMaxIndex;


    public MultiRoundRectWaveView(Context context) {
        super(context);
        initViews(context, null);
    }

    public MultiRoundRectWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public MultiRoundRectWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context ctx, @Nullable AttributeSet attrs) {
        TypedArray t = ctx.obtainStyledAttributes(attrs, R.styleable.MultiRoundRectWaveView);
        mRectCount = t.getInt(R.styleable.MultiRoundRectWaveView_mrrv_rectCount, 6);
        mRectWidth = t.getDimensionPixelSize(R.styleable.MultiRoundRectWaveView_mrrv_rectWidth, DisplayUtil.dip2px(2));
        mRectNormalHeight = t.getDimensionPixelSize(R.styleable.MultiRoundRectWaveView_mrrv_rectNormalHeight, DisplayUtil.dip2px(7));
        mRectBigHeight = t.getDimensionPixelSize(R.styleable.MultiRoundRectWaveView_mrrv_rectBigHeight, DisplayUtil.dip2px(12));
        mRectMargin = t.getDimensionPixelSize(R.styleable.MultiRoundRectWaveView_mrrv_rectMargin, DisplayUtil.dip2px(4));
        mRectRound = t.getDimensionPixelSize(R.styleable.MultiRoundRectWaveView_mrrv_rectRound, DisplayUtil.dip2px(1));
        int rectColor = t.getColor(R.styleable.MultiRoundRectWaveView_mrrv_rectColor, Color.WHITE);
        mIsWaveDurationLR = t.getBoolean(R.styleable.MultiRoundRectWaveView_mrrv_waveDirectionLR, true);
        // Half the height difference, so normal bars sit vertically centred against the tall one;
        // with heights of 24 and 14 pixels the shift is 5.
        mNormalRectTopShift = (mRectBigHeight - mRectNormalHeight) / 2;

        t.recycle();

        mMaxIndex = mRectCount - 1;

        mRectF = new RectF();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(rectColor);

        if (mIsWaveDurationLR == false) {
            // In reversed direction the highlight starts on the last bar.
            this.mCurPos = mMaxIndex;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Nothing is drawn until layout has given the view a width.
        if (getWidth() <= 0) {
            return;
        }

        int left = 0;
        int top;
        int bottom;
        for (int i = 0; i < mRectCount; i++) {
            boolean hasState = i == mCurPos;

            // The current bar spans 0 to the tall height; the others span shift to shift plus the
            // normal height.
            top = hasState ? 0 : mNormalRectTopShift;
            bottom = hasState ? mRectBigHeight : mRectNormalHeight;

            mRectF.set(left, top, left + mRectWidth, bottom + top);
            canvas.drawRoundRect(mRectF, mRectRound, mRectRound, mPaint);

            left += mRectMargin + mRectWidth;
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs Integer values, which an animator built with ofInt produces.
        setCurPos((int) animation.getAnimatedValue());
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Replaces whatever super measured: the bars plus the gaps between them, e.g. 6 bars of 4
        // px with 8 px gaps give 24 + 40 = 64 wide, and the tall height.
        setMeasuredDimension(mRectCount * mRectWidth + mMaxIndex * mRectMargin, mRectBigHeight);
    }

    public void setCurPos(int position) {
        mCurPos = position;
        // Indices past the last bar are clamped, so a helper round longer than the bar count holds
        // the end bar for the extra ticks.
        if (mCurPos > mMaxIndex) {
            mCurPos = mMaxIndex;
        }

        if (mIsWaveDurationLR == false) {
            // Mirroring happens after clamping: with 6 bars, index 1 becomes 4 and any index above
            // 5 lands on 0.
            mCurPos = mMaxIndex - mCurPos;
        }

        invalidate();
    }

}

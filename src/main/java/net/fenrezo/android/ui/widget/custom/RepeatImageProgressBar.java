/*
 * Draws a row of equal tiles from a background image, then overlays the same slots with a
 * foreground image clipped to a fraction of the row width, forming a stepped progress bar.
 * Attributes read once at construction set the images, gap, tile counts and starting fraction.
 * onMeasure fixes the view size, may shrink the tiles to fit an exact height, and calls
 * prepareDrawData to settle the tile count and centring offsets that onDraw uses. bindData
 * animates the fraction through a ValueTimerTask whose doWork passes each value to
 * bindDataWithOutAnim, which clamps it and requests a redraw. Without a background image the view
 * keeps the default measure and draws no tiles.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.ui.tools.ValueTimerTask;

public class RepeatImageProgressBar extends View {
    private Bitmap mBackgroundBitmap;
    private Bitmap mForegroundBitmap;
    private int mItemLeftMargin;
    private int mDrawableWidth;
    private int mDrawableHeight;
    private RectF mForegroundDestRect;
    private float mPercent; //处于总宽度的 0-1 之间
    private int mMaxItemCount;
    /**
     * Tile count from the fixItemCount attribute; above zero it sizes the wrapped width and, by
     * seeding mItemCount, skips the fit calculation.
     */
    private int mFixItemCount;
    /**
     * Tiles actually drawn; zero means prepareDrawData must work out how many fit.
     */
    private int mItemCount;

    private ValueTimerTask mAnimTimerTask;
    private float mCurrentPercent;

    private int mViewWidth;
    private int mViewHeight;
    /**
     * Offsets that centre the tile row; onDraw translates by them before drawing anything.
     */
    private int mShiftLeft;
    private int mShiftTop;

    public RepeatImageProgressBar(Context context) {
        this(context, null);
    }

    public RepeatImageProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RepeatImageProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RepeatImageProgressBar);

        Drawable backgroundDrawable = ta.getDrawable(R.styleable.RepeatImageProgressBar_ripb_backgroundImage);
        Drawable foregroundDrawable = ta.getDrawable(R.styleable.RepeatImageProgressBar_ripb_foregroundImage);
        mItemLeftMargin = (int) ta.getDimension(R.styleable.RepeatImageProgressBar_ripb_itemLeftMargin, 0);
        mMaxItemCount = ta.getInt(R.styleable.RepeatImageProgressBar_ripb_maxItemCount, 10);
        mFixItemCount = ta.getInt(R.styleable.RepeatImageProgressBar_ripb_fixItemCount, 0);
        mItemCount = mFixItemCount;
        mPercent = ta.getFloat(R.styleable.RepeatImageProgressBar_ripb_percent, 0);
        ta.recycle();

        // Both images must be BitmapDrawable instances, since any other drawable type fails this
        // cast.
        mBackgroundBitmap = backgroundDrawable == null ? null : ((BitmapDrawable) backgroundDrawable).getBitmap();
        mForegroundBitmap = foregroundDrawable == null ? null : ((BitmapDrawable) foregroundDrawable).getBitmap();

        // With no background image the rest of the state, the timer task included, stays unset, so
        // bindData relies on a background image having been given.
        if (mBackgroundBitmap == null) {
            return;
        }

        mDrawableWidth = mBackgroundBitmap.getWidth();
        mDrawableHeight = mBackgroundBitmap.getHeight();

        mForegroundDestRect = new RectF();
        // Zero before layout; onMeasure stores the real size, and onDraw draws nothing until then.
        mViewWidth = getWidth();
        mViewHeight = getHeight();

        mAnimTimerTask = new ValueTimerTask() {

            @Override
            protected void doWork(float animatedValue) {
                bindDataWithOutAnim(animatedValue);
            }
        };
    }

    private void prepareDrawData() {
        if (mItemCount == 0) {
            // Counts the tiles that fit with one gap between each pair; adding a gap to the width
            // pays for the missing trailing gap. Width 300, gap 10 and tile 50 give (300 + 10) /
            // (50 + 10) = 5, then capped by mMaxItemCount.
            mItemCount = (mViewWidth + mItemLeftMargin) / (mDrawableWidth + mItemLeftMargin);
            mItemCount = Math.min(mItemCount, mMaxItemCount);
        }
        // Leftover space is split evenly on both sides: continuing the example, (300 - 250 - 40) /
        // 2 = 5.
        mShiftLeft = (mViewWidth - mDrawableWidth * mItemCount - mItemLeftMargin * (mItemCount - 1)) / 2;
        mShiftTop = (mViewHeight - mDrawableHeight) / 2;
        // A tile taller than the view would give a negative offset, so the row is pinned to the
        // top instead.
        if (mShiftTop < 0) {
            mShiftTop = 0;
        }
    }

    private void refreshDrawable(int originWidth, int width, int height) {
        // Bitmaps and stored size are replaced together, so later measures with the same exact
        // height see no excess and do not shrink again.
        mBackgroundBitmap = BitmapUtil.scaleBitmap(mBackgroundBitmap, originWidth, height);
        mForegroundBitmap = BitmapUtil.scaleBitmap(mForegroundBitmap, originWidth, height);
        mDrawableWidth = width;
        mDrawableHeight = height;
    }

    public void bindData(float percent) {
        // The animation starts at the last applied fraction; the target is passed unclamped and
        // each step is clamped in bindDataWithOutAnim.
        mCurrentPercent = mPercent;
        mAnimTimerTask.setStartValue(mCurrentPercent);
        mAnimTimerTask.setStopValue(percent);
        mAnimTimerTask.startTimer(50, 25);
    }

    public void bindDataWithOutAnim(float percent) {
        // Values are kept to 0..1; postInvalidate lets callers off the UI thread request the
        // redraw.
        mPercent = percent;
        if (mPercent < 0) {
            mPercent = 0;
        }
        if (mPercent > 1) {
            mPercent = 1;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until onMeasure has stored a real width there is nothing to lay out.
        if (mViewWidth <= 1) {
            return;
        }
        canvas.translate(mShiftLeft, mShiftTop);
        //base
        int left = 0;
        for (int i = 0; i < mItemCount; i++) {
            // A missing or recycled bitmap ends the loop instead of failing inside drawBitmap.
            if (mBackgroundBitmap == null || mBackgroundBitmap.isRecycled()) {
                break;
            }
            canvas.drawBitmap(mBackgroundBitmap, left, 0, null);
            left += mDrawableWidth + mItemLeftMargin;
        }
        // At zero only the background row is shown.
        if (mPercent <= 0) {
            return;
        }

        //clip current
        int currentWidth = (int) ((mViewWidth - mShiftLeft * 2) * mPercent);
        // The filled width above spans the tile row, not the whole view: width 300, shift 5 and
        // fraction 0.5 give (300 - 10) * 0.5 = 145.
        mForegroundDestRect.set(0, 0, currentWidth, mDrawableHeight);
        // Clipping cuts the last foreground tile at the exact fraction, so progress fills
        // partially rather than in whole tiles.
        canvas.clipRect(mForegroundDestRect);

        //front
        left = 0;
        for (int i = 0; i < mItemCount; i++) {
            if (mForegroundBitmap == null || mForegroundBitmap.isRecycled()) {
                break;
            }
            canvas.drawBitmap(mForegroundBitmap, left, 0, null);
            left += mDrawableWidth + mItemLeftMargin;
            // Tiles starting past the clip edge would be invisible; in the example tiles at 0, 60
            // and 120 are drawn, left reaches 180 and the loop ends.
            if (left >= currentWidth) {
                break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no background image the superclass measurement stands.
        if (mBackgroundBitmap == null) {
            return;
        }
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        boolean heightNeedShrink = false;
        int height = mDrawableHeight;
        // Only an exact height can force the tiles to shrink; otherwise the view is as tall as the
        // image.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY && heightMeasureSpec != 0) {
            height = MeasureSpec.getSize(heightMeasureSpec);
            if (mDrawableHeight > height) {
                heightNeedShrink = true;
            }
        }
        int ratioWidth = mDrawableWidth;
        if (heightNeedShrink) { //缩小等比例
            ratioWidth = BitmapUtil.calcRatioWidth(mDrawableHeight, height, mDrawableWidth);
            refreshDrawable(mDrawableWidth, ratioWidth, height);
        }

        int width;
        if (mode == MeasureSpec.EXACTLY && widthMeasureSpec != 0) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            // When not exact, width fits the fixed count if set, else the maximum count: 10 tiles
            // of 50 with gap 10 give 500 + 90 = 590.
            if (mFixItemCount > 0) {
                width = ratioWidth * mFixItemCount + mItemLeftMargin * (mFixItemCount - 1);
            } else {
                width = ratioWidth * mMaxItemCount + mItemLeftMargin * (mMaxItemCount - 1);
            }
        }
        // Stored before prepareDrawData, which reads both.
        mViewWidth = width;
        mViewHeight = height;
        prepareDrawData();
        setMeasuredDimension(width, height);
    }

    public void release() {
        // The timer task exists only when a background image was given, hence the null check.
        if (mAnimTimerTask != null) {
            mAnimTimerTask.stopTimer();
        }
    }

    public void setMaxItemCount(int maxItemCount) {
        if (mMaxItemCount != maxItemCount) {
            mMaxItemCount = maxItemCount;
            // Resetting the count makes prepareDrawData recount on the next measure, even when a
            // fixed count was configured.
            mItemCount = 0;
            requestLayout();
        }
    }
}

/*
 * A pull-to-refresh header that stretches its own height by the drag distance and shows a Material
 * progress circle whose arrow, trim, rotation, fade and offset follow the drag. startScroll is
 * expected to run first, once the view is measured, because it records the resting height and the
 * progress container's height that sizing and the progress math use. onSizeChange resizes the view
 * and hands the offset to changeTextStatus, which picks PREPARE or PREPARE_COMPLETE and redraws
 * the progress. startRefresh and refreshComplete only move PREPARE_COMPLETE to REFRESHING and
 * REFRESHING to DONE, and an offset of zero returns to NONE.
 */
package net.fenrezo.android.ui.widget.stickylayout.header;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.MaterialProgressDrawable;
import net.fenrezo.android.ui.widget.stickylayout.StickyConstant;

/**
 * Description: 针方便, 直接给的是原始的偏移
 */

public class TranslationRefreshHeader extends FrameLayout implements IStickyRefreshHeaderImp {
    private static final int ROTATE_ANIM_DURATION = 180;

    /**
     * In dp; init multiplies it by the screen density to get pixels.
     */
    private static final int CIRCLE_DIAMETER = 40;
    /**
     * Upper bound for the progress arc's end trim, also used as the fully drawn trim when the
     * state resets to NONE.
     */
    private static final float MAX_PROGRESS_ANGLE = .8f;

    private TranslationRefreshImageView mImage;
    private boolean isRefresh;
    private RefreshState mState = RefreshState.NONE;
    private int mNormalHeight;
    private int mRefreshTipHeight;
    private float mCircleDiameter;
    private MaterialProgressDrawable mProgress;
    private ImageView mCircleView;
    private LinearLayout mRefreshContainer;
    /**
     * Factor applied to every scroll value in adjustScrollRate.
     */
    private float mAdjustRate = .7f;

    private Animation mRotateUpAnim;
    private Animation mRotateDownAnim;


    public TranslationRefreshHeader(@NonNull Context context) {
        super(context);
        init(null);
    }

    public TranslationRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TranslationRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void setImageResource(int res) {
        mImage.setImageResource(res);
    }

    public void setImageDrawable(Drawable drawable) {
        mImage.setImageDrawable(drawable);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mImage.setImageBitmap(bitmap);
    }

    private void init(AttributeSet attrs) {
        // The layout is inflated into this view itself, so the lookups below find its children
        // directly.
        inflate(getContext(), R.layout.sticky_normal_refresh_header, this);
        mImage = (TranslationRefreshImageView) findViewById(R.id.iv_sticky_refresh_head_image);
        mRefreshContainer = (LinearLayout) findViewById(R.id.ll_sticky_refresh_header_container);
        mCircleDiameter = DisplayUtil.getDensity() * CIRCLE_DIAMETER;
        int color = Color.WHITE;
        if (null != attrs) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TranslationRefreshHeader);
            Drawable src = typedArray.getDrawable(R.styleable.TranslationRefreshHeader_src);
            int imageMaxHeight = typedArray.getDimensionPixelSize(R.styleable.TranslationRefreshHeader_imageMaxHeight, -1);
            int progressMarginTop = typedArray.getDimensionPixelSize(R.styleable.TranslationRefreshHeader_progressMarginTop, 0);
            // Without attributes mAdjustRate keeps its default of .7.
            mAdjustRate = typedArray.getFloat(R.styleable.TranslationRefreshHeader_adjustRate, .7f);
            color = typedArray.getColor(R.styleable.TranslationRefreshHeader_progressColor, Color.WHITE);
            typedArray.recycle();
            mImage.setImageDrawable(src);
            mImage.setMaxHeight(imageMaxHeight);
            ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) mRefreshContainer.getLayoutParams();
            // The attribute adds to the margin already set in the layout rather than replacing it.
            marginLayoutParams.topMargin = marginLayoutParams.topMargin + progressMarginTop;
            mRefreshContainer.setLayoutParams(marginLayoutParams);
        }


        // progress
        mRotateUpAnim = new RotateAnimation(0, -180,
                Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        // Both rotations pivot on the view's own centre, and fill-after keeps the final angle once
        // the animation ends.
        mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateUpAnim.setFillAfter(true);
        mRotateDownAnim = new RotateAnimation(-180, 0,
                Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateDownAnim.setFillAfter(true);


        // Transparent background, full alpha and one colour from progressColor (white without
        // attributes); the drawable is hosted in a new ImageView appended to the container.
        mProgress = new MaterialProgressDrawable(getContext(), this);
        mProgress.setBackgroundColor(Color.TRANSPARENT);
        mProgress.setAlpha(255);
        mProgress.setColorSchemeColors(color);
        mCircleView = new ImageView(getContext());
        mCircleView.setImageDrawable(mProgress);
        mRefreshContainer.addView(mCircleView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean startScroll() {
        // Reports false while REFRESHING or DONE.
        boolean result = mState != RefreshState.REFRESHING && mState != RefreshState.DONE;
        // Both heights are captured lazily and only while still zero, so a zero measurement is
        // retried on the next call and a non-zero one is kept from then on.
        if (mNormalHeight == 0) {
            mNormalHeight = getMeasuredHeight();
        }
        if (mRefreshTipHeight == 0) {
            mRefreshTipHeight = mRefreshContainer.getMeasuredHeight();
        }
        return result;
    }

    public boolean isResetAfterComplete(){
        return true;
    }

    @Override
    public int adjustScrollRate(int scroll) {
        // The cast truncates toward zero: 100 at .7 gives 70, and -15 gives -10.
        return (int) (scroll * mAdjustRate);
    }

    @Override
    public int getRefreshHeight() {
        return StickyConstant.REFRESH_DISTANCE;
    }

    @Override
    public int getRefreshTipHeight() {
        // Stays 0 until startScroll has recorded the container's measured height.
        return mRefreshTipHeight;
    }

    @Override
    public boolean isRefreshPrepare() {
        return mState == RefreshState.PREPARE || mState == RefreshState.PREPARE_COMPLETE;
    }

    @Override
    public int getMaxScrollHeight() {
        // The larger of the tip height and how far the image can grow past the resting height,
        // e.g. max 600 and resting 400 give 200, which beats a tip height of 120.
        return Math.max(mRefreshTipHeight, mImage.getMaxImageHeight() - mNormalHeight);
    }

    @Override
    public void startRefresh() {
        if (mState == RefreshState.PREPARE_COMPLETE) {
            setState(RefreshState.REFRESHING);
        }
    }

    @Override
    public void refreshComplete() {
        if (mState == RefreshState.REFRESHING) {
            setState(RefreshState.DONE);
        }
    }

    @Override
    public void onSizeChange(int distance) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Grows from the height recorded by startScroll; before that it is 0 and the height equals
        // the distance.
        layoutParams.height = mNormalHeight + distance;
        setLayoutParams(layoutParams);
        changeTextStatus(distance);
    }

    private void changeProgress(int offset) {
        // Traced with tip height 100 and offset 70: drag .7, no tension, strokeStart .5, end trim
        // .4, arrow scale .5, rotation -.025 and alpha 1.
        float originalDragPercent = offset * 1f / mRefreshTipHeight;

        float dragPercent = Math.min(1f, Math.abs(originalDragPercent));
        final float extraOS = Math.abs(offset) - mRefreshTipHeight;
        // The part of the pull beyond the tip height, clamped to twice the tip height and scaled
        // to 0..2; the parabola below rises to .5 at an offset of three tip heights.
        float tensionSlingshotPercent = Math.max(0, Math.min(extraOS, mRefreshTipHeight * 2) / mRefreshTipHeight);
        float tensionPercent = (float) ((tensionSlingshotPercent / 4) - Math.pow((tensionSlingshotPercent / 4), 2)) * 2f;

        // The stroke starts growing once the drag passes 40% of the tip height and reaches 1 at
        // 100%, since (1 - .4) * 5/3 = 1.
        float strokeStart = (float) Math.max(dragPercent - .4, 0) * 5 / 3;

        mProgress.showArrow(true);
        float endTrim = Math.min(MAX_PROGRESS_ANGLE, strokeStart * MAX_PROGRESS_ANGLE);
        mProgress.setStartEndTrim(0f, endTrim);
        mProgress.setArrowScale(Math.min(1f, strokeStart));

        float rotateStart = -.25f + .4f * strokeStart + tensionPercent * 2;
        mProgress.setProgressRotation(rotateStart * .5f);

        // The circle is fully opaque from half the tip height on.
        mCircleView.setAlpha(Math.min(1f, originalDragPercent * 2));
        // offset / 2 is integer division; the container moves by the smallest of the offset, half
        // the offset plus the circle's radius, and the circle's height.
        float targetY = Math.min(Math.min(offset, offset / 2 + mCircleDiameter / 2), mCircleView.getHeight());
        mRefreshContainer.setTranslationY(targetY);
    }

    private void changeTextStatus(int offset) {
        // Zero resets to NONE from any state, including REFRESHING and DONE.
        if (offset == 0) {
            setState(RefreshState.NONE);
        } else if (mState != RefreshState.REFRESHING && mState != RefreshState.DONE) {
            // Offsets below getRefreshHeight give PREPARE; an offset equal to it or larger gives
            // PREPARE_COMPLETE.
            if (-getRefreshHeight() + offset < 0) {
                setState(RefreshState.PREPARE);
            } else {
                setState(RefreshState.PREPARE_COMPLETE);
            }
            changeProgress(offset);
        }
    }

    /**
     * 设置状态
     */
    public void setState(RefreshState state) {
        // Setting the current state again does nothing, so each branch's side effects run only on
        // a real change. The method is public, so callers can also jump to any state without the
        // guards in startRefresh and refreshComplete.
        if (state == mState) {
            return;
        }
        switch (state) {
            case NONE:
                // The spinner is stopped only when leaving REFRESHING; the arrow and full trim are
                // restored so the next pull starts from the same look.
                if (mState == RefreshState.REFRESHING) {
                    mProgress.stop();
                }
                mRefreshContainer.setVisibility(View.GONE);
                mProgress.showArrow(true);
                float originEndTrim = .8f;
                mProgress.setStartEndTrim(0f, originEndTrim);
                mProgress.setArrowScale(1f);
                break;
            case PREPARE:
            case PREPARE_COMPLETE:
                mRefreshContainer.setVisibility(View.VISIBLE);
                mCircleView.setVisibility(View.VISIBLE);
                break;
            case REFRESHING:
                mProgress.start();
                mRefreshContainer.setVisibility(View.VISIBLE);
                mCircleView.setVisibility(View.VISIBLE);
                break;
            case DONE:
                // The container stays visible with the circle hidden.
                mProgress.stop();
                mRefreshContainer.setVisibility(View.VISIBLE);
                mCircleView.setVisibility(View.GONE);
                break;
        }
        // Assigned after the switch so the cases can still read the previous state.
        mState = state;
    }

    private enum RefreshState {
        NONE, // 正常
        PREPARE, // 下拉中, 未达到刷新距离
        PREPARE_COMPLETE, // 可以松开刷新, 并且完整展示刷新标识
        REFRESHING, // 刷新中
        DONE;//刷新完成
    }
}

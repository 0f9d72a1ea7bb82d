/*
 * Draws an endless burst of bitmaps that fly from the view's centre toward random points on its
 * four edges. setParticleResList loads the bitmaps and builds mParticleDensity ParticleItem
 * objects for each. startAnimation runs an infinite ValueAnimator whose only job is to invalidate
 * the view on each frame. onDraw then ticks every item, advancing its progress by its own step and
 * drawing it; an item that passes the end is re-aimed and restarted. Drawing waits for the first
 * layout, which supplies the size and centre the items use.
 */
package net.fenrezo.android.ui.widget.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能说明：粒子飞散View
 */
public class ParticleExpandView extends View implements ValueAnimator.AnimatorUpdateListener {

    private int mWidth;
    private int mHeight;
    /**
     * Set on the first layout; before that onDraw draws nothing, since the size and centre would
     * still be 0.
     */
    private boolean mIsReady;

    /**
     * Progress value of a finished trip; an item's progress runs from its start value up to this.
     */
    private static final int MAX_PERCENT = 1000;
    private int mCenterX;
    private int mCenterY;

    //粒子数量
    private int mParticleDensity = 3;//每种类型的粒子执行数量
    private float mParticleStartPercent = 0;//粒子出生位置 0-1之间(0表示从中心点开始)
    private float mParticleSpeed = 2;//粒子移动速度
    /**
     * ParticleItem.bitmapListPos indexes into this list.
     */
    private final List<Bitmap> mParticleResList = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mExpandAnimation;

    private final List<ParticleItem> mParticleItems = new ArrayList<>();


    public ParticleExpandView(Context context) {
        super(context);
        initViews(context, null);
    }

    /**
     * Builds one item per bitmap per density step, so 2 bitmaps at density 3 give 6 items; any
     * earlier items are discarded.
     */
    private void initParticle() {
        mParticleItems.clear();
        //初始化飞散中的每个粒子

        for (int i = 0; i < mParticleResList.size(); i++) {
            for (int j = 0; j < mParticleDensity; j++) {
                mParticleItems.add(new ParticleItem(i));
            }
        }
    }

    public ParticleExpandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public ParticleExpandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, @Nullable AttributeSet attrs) {

        // The animated value is never read; the animator only serves as a per-frame clock for
        // invalidate.
        mExpandAnimation = ValueAnimator.ofInt(0, MAX_PERCENT);
        mExpandAnimation.setRepeatCount(ValueAnimator.INFINITE);
        mExpandAnimation.addUpdateListener(this);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        invalidate();//设置无效化就相当于不停的重绘画布
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mIsReady) {
            return;
        }
        for (ParticleItem particleItem : mParticleItems) {
            //模拟飞散粒子
            particleItem.tick(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputed on every layout, but items keep the edge points chosen from the old size
        // until their next restart.
        mWidth = right - left;
        mHeight = bottom - top;
        mCenterX = mWidth / 2;
        mCenterY = mHeight / 2;
        if (!mIsReady) {
            mIsReady = true;
        }
    }

    /**
     * 每种类型的粒子执行数量
     */
    public void setParticleDensity(int particleDensity) {
        // Only stored; it counts when setParticleResList next rebuilds the items.
        mParticleDensity = particleDensity;
    }

    /**
     * 设置粒子的资源图片List
     */
    public void setParticleResList(int... resList) {
        // Each resource must be a BitmapDrawable or the cast throws. New bitmaps are added to
        // those already loaded, and the items are rebuilt over the whole list.
        for (int i = 0; i < resList.length; i++) {
            //获取资源图片
            BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(resList[i]);
            mParticleResList.add(bitmapDrawable.getBitmap());
        }
        initParticle();
    }

    /**
     * 设置粒子的移动速度
     *
     * @param speed 速度
     */
    public void setParticleSpeed(float speed) {
        // Takes effect for each item at its next restart, where it is the smallest possible
        // per-frame progress step.
        mParticleSpeed = speed;
    }

    /**
     * 设置粒子的出生位置
     *
     * @param percent 粒子的出生位置，0-1之间，表示的是从中心点到最远点的距离百分比
     */
    public void setParticleStartPercent(float percent) {
        // Applied at restart as a progress of percent × 1000; for example, 0.5 starts items
        // halfway from the centre to their edge point.
        mParticleStartPercent = percent;
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        mExpandAnimation.start();
    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        mExpandAnimation.cancel();
    }

    /**
     * A single particle holds its progress, its per-frame step, its target edge point and the
     * index of its bitmap. The target starts at (0, 0), which makes the first tick choose one.
     */
    public class ParticleItem {
        //当前进度 0-1000
        float currentPercent;
        float speed;
        int endX;
        int endY;
        int bitmapListPos;

        public ParticleItem(int listPos) {
            bitmapListPos = listPos;
        }

        private void drawItem(Canvas canvas) {
            //按进度计算中心点到终点之间的当前位置
            float currPercent = currentPercent / MAX_PERCENT;//0-1之内的小数.
            // Moves linearly from the centre toward the end point. In a 200×100 view the centre is
            // (100, 50); end (200, 30) at progress 500 gives fraction 0.5, so x = 100 + 50 = 150
            // and y = 50 − 10 = 40, used as the bitmap's top-left corner.
            float currentXTemp = currPercent * Math.abs(endX - mCenterX);//X方向偏移
            float currentYTemp = currPercent * Math.abs(endY - mCenterY);//Y方向偏移
            float currentX = endX > mCenterX ? currentXTemp + mCenterX : mCenterX - currentXTemp;
            float currentY = endY > mCenterY ? currentYTemp + mCenterY : mCenterY - currentYTemp;
            //绘制图像
            canvas.drawBitmap(mParticleResList.get(bitmapListPos), currentX, currentY, mPaint);
        }

        private void random() {
            currentPercent = mParticleStartPercent * MAX_PERCENT;
            // The step is mParticleSpeed plus a random amount below 3, so with the default 2 it
            // lies in [2, 5).
            speed = (float) (Math.random() * 3D + mParticleSpeed);
            endX = mWidth;
            endY = mHeight;
            // One random draw picks the edge. At 0.75 or above it is the top edge, from 0.5 up to
            // 0.75 the bottom, above 0.25 up to 0.5 the right edge, and 0.25 or below the left.
            // The other coordinate is random along that edge.
            double randomPos = Math.random();
            if (randomPos >= 0.5D) {
                endX = (int) (endX * Math.random());
                if (randomPos >= 0.75f) {
                    endY = 0;
                }
            } else {
                endY = (int) (endY * Math.random());
                if (randomPos <= 0.25f) {
                    endX = 0;
                }
            }
        }

        public void tick(Canvas canvas) {
            // Catches new items whose target is still unset, and also any item aimed exactly at
            // the top-left corner.
            if (endX <= 0 && endY <= 0) {
                random();
            }
            currentPercent += speed;
            // Past full progress the item is re-aimed and restarts at its start progress within
            // the same frame.
            if (currentPercent > MAX_PERCENT) {
                random();
            }
            drawItem(canvas);
        }
    }
}

/*
 * Cycles a list of items through a fixed-height strip, sliding the current item up out of view
 * while the next one slides in from below, repeatedly. bindData lazily inflates two copies of the
 * configured layout, builds the slide animator and resets to position 0. It then asks the caller's
 * IVerticalAutoAnimCallBack to render items 0 and 1. A Handler message starts each slide and
 * re-sends itself. When a slide ends, both views snap back and are re-rendered with the next two
 * positions, wrapping to 0. With one item nothing moves.
 */
package net.fenrezo.android.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.R;
import net.fenrezo.android.core.common.XLLibCoreUtils;

public class VerticalAutoAnimLayout extends FrameLayout {

    private int mItemHeight;
    private int mTotalSize;
    private int mPosition;
    private int mAnimateDuration;
    private int mExistDuration;

    private View mShowView;
    private View mHideView;
    private Context mContext;
    private ValueAnimator mEnterOuterAnimator;

    private IVerticalAutoAnimCallBack mAnimCallBack;
    private Handler mLoopHandler;
    private final int WHAT_START_ANIM = 3301;

    /**
     * Runs once, because later calls see mShowView set. The two views and the animator are reused
     * by every bindData.
     */
    private void prepare() {
        if (mShowView != null) {
            return;
        }

        mShowView = generateContentView();
        mHideView = generateContentView();

        mEnterOuterAnimator = ValueAnimator.ofFloat(0f, mItemHeight);
        mEnterOuterAnimator.setDuration(mAnimateDuration);

        mEnterOuterAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The views are never swapped. Instead the position advances, and the same views
                // go back to their start offsets: the top view renders the new current item and
                // the bottom one the item after it. For example, with 3 items at position 2,
                // position becomes 0 and the bottom view renders 1.
                mPosition = addPos();
                mShowView.setY(0);
                mAnimCallBack.render(mShowView, mPosition);

                mHideView.setY(mItemHeight);
                mAnimCallBack.render(mHideView, addPos());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mEnterOuterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                // Both views move up by the same amount, so the incoming view stays directly below
                // the outgoing one.
                mShowView.setY(-val);
                mHideView.setY(mItemHeight - val);
            }
        });
    }

    public VerticalAutoAnimLayout(@NonNull Context context) {
        super(context);

        initViews(context, null);
    }

    public VerticalAutoAnimLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews(context, attrs);
    }

    public VerticalAutoAnimLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context, attrs);
    }

    /**
     * Next index with wraparound; for example, position 4 of 5 gives 0.
     */
    private int addPos() {
        int pos = mPosition + 1;
        if (pos >= mTotalSize) {
            pos = 0;
        }

        return pos;
    }

    public void bindData(int size, IVerticalAutoAnimCallBack callBack) {
        prepare();

        mTotalSize = size;
        mAnimCallBack = callBack;

        // Clearing pending messages here keeps an earlier loop from firing against the new data. A
        // slide already in progress is not cancelled.
        mLoopHandler.removeMessages(WHAT_START_ANIM);
        mPosition = 0;
        mShowView.setY(0);
        mHideView.setY(mItemHeight);
        stopAnim();
        
        if (size == 1) {
            mAnimCallBack.render(mShowView, 0);
        } else {
            mAnimCallBack.render(mShowView, 0);
            mAnimCallBack.render(mHideView, 1);

            startAnim();
        }
    }

    View generateContentView() {
        View res = LayoutInflater.from(mContext).inflate(mViewLayoutRes, null);
        // Each copy spans the full width at item height. Their vertical placement comes only from
        // setY.
        addView(res, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));
        return res;
    }

    public int getPosition() {
        return mPosition;
    }

    private int mViewLayoutRes;

    public void initViews(Context context, @Nullable AttributeSet attrs) {
        mContext = context;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VerticalAutoAnimLayout);

        mItemHeight = ta.getDimensionPixelSize(R.styleable.VerticalAutoAnimLayout_val_itemHeight, getResources().getDimensionPixelSize(R.dimen.verticalAutoAnimHeight));
        mExistDuration = ta.getInt(R.styleable.VerticalAutoAnimLayout_val_existDuration, 3000);

        mViewLayoutRes = ta.getResourceId(R.styleable.VerticalAutoAnimLayout_val_viewLayoutRes, 0);
        mAnimateDuration = ta.getInt(R.styleable.VerticalAutoAnimLayout_val_animateDuration, 600);

        ta.recycle();

        // The delay between slide starts includes the slide itself. With the defaults it is 3000 +
        // 600 = 3600 ms, so each item rests about 3000 ms.
        mExistDuration += mAnimateDuration;

        // Bound to the constructing thread's looper. Each message starts a slide and schedules the
        // next one, so the loop continues until stopAnim or bindData removes the pending message.
        mLoopHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what != WHAT_START_ANIM) {
                    return;
                }
                if (mEnterOuterAnimator == null) {
                    return;
                }
                if (mTotalSize <= 1) {
                    return;
                }
                mEnterOuterAnimator.start();
                mLoopHandler.sendEmptyMessageDelayed(WHAT_START_ANIM, mExistDuration);
            }
        };

        // In debug builds a missing layout attribute fails at construction; other builds continue
        // with resource 0.
        if (mViewLayoutRes == 0 && XLLibCoreUtils.isAppDebug()) {
            throw new RuntimeException("mViewLayoutRes 必须要赋值");
        }
    }

    /**
     * The first slide comes only after a full mExistDuration. Does nothing before bindData has set
     * a callback, or with fewer than two items.
     */
    public void startAnim() {
        if (mAnimCallBack == null) {
            return;
        }
        if (mTotalSize <= 1) {
            return;
        }

        mLoopHandler.removeMessages(WHAT_START_ANIM);
        mLoopHandler.sendEmptyMessageDelayed(WHAT_START_ANIM, mExistDuration);
    }

    /**
     * Only drops the pending message. A slide already under way finishes, and its end listener
     * still re-renders both views.
     */
    public void stopAnim() {
        if (mAnimCallBack == null) {
            return;
        }

        mLoopHandler.removeMessages(WHAT_START_ANIM);
    }


    public interface IVerticalAutoAnimCallBack {
        void render(View view, int position);
    }
}

/*
 * Lets touches on trigger views drag a view vertically, and animates it between three rest
 * positions. At translationY 0 it is top, at half its height it is middle, and at height minus
 * mDefaultShowHeight it is bottom. A layout listener records the view's height each time it grows.
 * That height sets the bottom translation, a snap threshold of a tenth of the height, and a speed
 * that crosses the full height in 400 ms. On release, no move or a move under touch slop counts as
 * a click, a moderate move springs back to the touch-down translation, and a longer one snaps
 * toward the last step's direction. When an animation ends, the listener gets mCurrentPosType.
 */
package net.fenrezo.xuelets.homework.view.tools;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

//上下滑动帮助类 初始化在底部
public class VerticalMoveHelper {
    /**
     * Values held in mCurrentPosType. Only animToHalf sets POS_MIDDLE.
     */
    public static final int POS_TOP = 0;
    public static final int POS_BOTTOM = 2;
    public static final int POS_MIDDLE = 1;

    /**
     * Stays 300 until the first layout, then initView replaces it with a tenth of the height.
     */
    private float mMinAvailableDistance = 300;


    private View mReactView;
    /**
     * Stays 0 until the first layout. animToBottom and animToHalf measure from it.
     */
    private int mReactViewHeight;

    //默认显示的高度
    private int mDefaultShowHeight;

    private View[] mTriggerViewList;
    private ObjectAnimator mReactViewSlideAnim;
    private View.OnTouchListener mTouchListener;
    private boolean mIsMove;
    /**
     * Direction of the most recent MOVE step only, not of the whole gesture. forceAnimToEnd snaps
     * this way.
     */
    private boolean mIsOrientationDown;
    private float mFirstTouchDownY;

    /**
     * Translation of the bottom position, which is also the upper limit in translateReactView.
     */
    private float mInitTranslateY;
    private float mLastTouchY;
    private float mTouchDownTranslateY;

    private float mAnimationTotalTime = 400;
    /**
     * Pixels per millisecond. Example: a height of 800 gives 800 / 400 = 2, so a full-height trip
     * takes 400 ms.
     */
    private float mSpeed = 1;

    private int mTouchSlop;

    private IVerticalMoveEventListener mListener;

    private int mCurrentPosType = POS_BOTTOM;

    /**
     * Only ever grows, so initView runs on height increases alone.
     */
    private int mPreviousHeight = 0;
    //视图参与滑动的比重
    private static final float SUGGEST_AVAILABLE_MOVE_PERCENT = 1f / 10;

    private View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            int nowHeight = bottom - top;
            // Example: 0 to 800 runs initView, 800 to 600 is ignored, and 600 to 900 runs it again
            // because 900 is over 800.
            if (nowHeight > mPreviousHeight) {
                initView(nowHeight);
                mPreviousHeight = nowHeight;
            }
        }
    };

    public VerticalMoveHelper(View reactView, int defaultShowHeight, View... triggerViewList) {
        mReactView = reactView;
        mTouchSlop = ViewConfiguration.get(reactView.getContext()).getScaledTouchSlop();
        mDefaultShowHeight = defaultShowHeight;
        mTriggerViewList = triggerViewList;
        mTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // On Android, cancelling a running animator also calls onAnimationEnd, so
                        // the listener still hears mCurrentPosType.
                        mReactViewSlideAnim.cancel();
                        mLastTouchY = event.getRawY();
                        mFirstTouchDownY = mLastTouchY;
                        mTouchDownTranslateY = mReactView.getTranslationY();
                        mIsMove = false;
                        // Claiming DOWN is what lets this listener receive the later MOVE and UP
                        // events. The other cases return false.
                        return true;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        float moveDistance = event.getRawY() - mLastTouchY;
                        mIsOrientationDown = moveDistance > 0;
                        mLastTouchY = event.getRawY();
                        // A step that would leave the range 0 to mInitTranslateY is rejected
                        // whole, yet mLastTouchY still advances.
                        translateReactView(moveDistance);
                        mIsMove = true;
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        // Travel is measured from the last MOVE position, not from the UP event's
                        // Y. No move, or travel under touch slop, counts as a click on release
                        // only. Travel up to mMinAvailableDistance springs back, and anything
                        // further snaps to an end.
                        float moveDistance = mLastTouchY - mFirstTouchDownY;
                        if (!mIsMove || Math.abs(moveDistance) < mTouchSlop) {
                            // CANCEL never counts as a click.
                            if (mListener != null && event.getAction() == MotionEvent.ACTION_UP) {
                                mListener.onTriggerClick(v);
                            }
                        } else if (Math.abs(moveDistance) <= mMinAvailableDistance) {
                            animToPrevious();
                        } else {
                            animToEnd();
                        }
                        mIsMove = false;
                        break;
                    }
                }
                return false;
            }
        };

        // One animator serves every anim method. Each call supplies only an end value, so the
        // animation starts from the view's current translation.
        mReactViewSlideAnim = ObjectAnimator.ofFloat(mReactView, "translationY", 0);
        mReactViewSlideAnim.setInterpolator(new LinearInterpolator());
        mReactViewSlideAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener == null) {
                    return;
                }
                // Reports the type last set by a start call. forceAnimToPos and animToPrevious
                // leave it unchanged, so a spring-back reports the earlier type.
                if (mCurrentPosType == POS_TOP) {
                    mListener.onTop();
                } else if (mCurrentPosType == POS_BOTTOM) {
                    mListener.onBottom();
                } else {
                    mListener.onMiddle();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private void initView(int nowHeight) {
        // Example: height 800 and default show height 200 give a bottom translation of 600, a
        // threshold of 80 and a speed of 2.
        mInitTranslateY = nowHeight - mDefaultShowHeight;
        mMinAvailableDistance = SUGGEST_AVAILABLE_MOVE_PERCENT * nowHeight;
        mReactViewHeight = nowHeight;
        mSpeed = nowHeight / mAnimationTotalTime;
        // With a default show height of 0 or less, the view is not moved, though bottom still
        // means a translation equal to the height.
        if (mDefaultShowHeight > 0) {
            mReactView.setTranslationY(mInitTranslateY);
        }
    }

    //在顶部和底部之间切换
    public void animSwitch() {
        if (mCurrentPosType == POS_TOP) {
            animToBottom();
        } else {
            animToTop();
        }
    }

    public void animToBottom() {
        // Example: height 800, show height 200 and translation 100 leave 500 px, which takes 250
        // ms at speed 2. The clamp keeps the duration from going negative.
        float availableDistance = mReactViewHeight - mDefaultShowHeight - mReactView.getTranslationY();
        if (availableDistance < 0) {
            availableDistance = 0;
        }
        mReactViewSlideAnim.setDuration((long) (availableDistance / mSpeed));
        mReactViewSlideAnim.setFloatValues(mInitTranslateY);
        mReactViewSlideAnim.start();
        mCurrentPosType = POS_BOTTOM;
    }

    public void animToEnd() {
        // Acts only if the current gesture moved. The UP handler calls it before clearing mIsMove.
        if (!mIsMove) {
            return;
        }
        forceAnimToEnd();
    }

    public void animToHalf() {
        // Uses the full-height time whatever the distance. Before the first layout the height is
        // 0, so the overload substitutes 400 ms.
        animToHalf((long) (mReactViewHeight / mSpeed));
    }

    public void animToHalf(long totalTime) {
        // A second call while already middle does nothing. The target uses integer division of the
        // height.
        if (mCurrentPosType == POS_MIDDLE) return;
        totalTime = totalTime <= 0 ? (long) mAnimationTotalTime : totalTime;
        mCurrentPosType = POS_MIDDLE;
        mReactViewSlideAnim.setFloatValues(mReactViewHeight / 2);
        mReactViewSlideAnim.setDuration(totalTime);
        mReactViewSlideAnim.start();
    }

    public void animToPrevious() {
        if (!mIsMove) {
            return;
        }
        forceAnimToPos(mTouchDownTranslateY);
    }

    public void animToTop() {
        // Distance to the top equals the current translation.
        float availableDistance = mReactView.getTranslationY();
        if (availableDistance < 0) {
            availableDistance = 0;
        }
        mReactViewSlideAnim.setDuration((long) (availableDistance / mSpeed));
        mReactViewSlideAnim.setFloatValues(0);
        mReactViewSlideAnim.start();
        mCurrentPosType = POS_TOP;
    }

    public void forceAnimToEnd() {
        if (mIsOrientationDown) {
            animToBottom();
        } else {
            animToTop();
        }
    }

    public void forceAnimToPos(float position) {
        // Duration is fixed at threshold / speed, whatever the distance. At 80 / 2 that is 40 ms.
        mReactViewSlideAnim.setDuration((long) (mMinAvailableDistance / mSpeed));
        mReactViewSlideAnim.setFloatValues(position);
        mReactViewSlideAnim.start();
    }

    public int getCurrentPosType() {
        return mCurrentPosType;
    }

    public int getReactViewHeight() {
        return mReactViewHeight;
    }

    public void setListener(IVerticalMoveEventListener listener) {
        mListener = listener;
    }

    public void start() {
        // Null entries are skipped. Every trigger view shares the same touch listener.
        for (int i = 0; i < mTriggerViewList.length; i++) {
            if (mTriggerViewList[i] != null) {
                mTriggerViewList[i].setOnTouchListener(mTouchListener);
            }
        }
        // Height is taken only on a later layout pass, since this listener sees changes and not
        // the current size.
        this.mReactView.addOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    public void stop() {
        mReactViewSlideAnim.cancel();
        for (int i = 0; i < mTriggerViewList.length; i++) {
            if (mTriggerViewList[i] != null) {
                mTriggerViewList[i].setOnTouchListener(null);
            }
        }
        this.mReactView.removeOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    public boolean translateReactView(float move) {
        if (move == 0) {
            return false;
        }

        // Example: with a translation of 590 and a limit of 600, a +20 step gives 610 and is
        // rejected, so the view stays at 590.
        float dest = mReactView.getTranslationY() + move;
        if (dest > mInitTranslateY) {
            return false;
        }
        if (dest < 0) {
            return false;
        }
        mReactView.setTranslationY(dest);
        return true;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PosType {
    }

    /**
     * Receives the position after an animation ends, and the tapped trigger view for a click.
     */
    public interface IVerticalMoveEventListener {

        void onTop();

        void onMiddle();

        void onBottom();

        void onTriggerClick(View triggerView);
    }
}

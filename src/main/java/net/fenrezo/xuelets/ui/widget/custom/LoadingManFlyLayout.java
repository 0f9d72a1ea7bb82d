/*
 * A full-screen loading widget that shows a robot with two counter-rotating rings while loading,
 * then plays a fly-and-cloud exit on success. loading() makes the layout visible, shows the robot
 * and rings, and restarts both ring animators. loadingSuccess() stops the rings and swaps in the
 * fly and cloud images. The overload taking a drag view also starts their animations and posts two
 * delayed runnables through x.task(). At 500 ms the layout slides out upward while the drag view
 * slides in from the bottom. At 1700 ms the layout is hidden and the listener is notified.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import net.fenrezo.commons.tools.common.AnimUtil;
import org.xutils.x;
import net.fenrezo.xuelets.R;

public class LoadingManFlyLayout extends RelativeLayout {
    private static final long ROTATE_SPEED = 3000;

    /**
     * Posted 500 ms after loadingSuccess(View); it relies on mDragView, which that method stores
     * before posting.
     */
    private Runnable mDragRunnable = new Runnable() {
        @Override
        public void run() {
            startAnimation(mSlideTopOut);
            mDragView.startAnimation(mSlideBottomIn);
        }
    };

    /**
     * Posted 1700 ms after loadingSuccess(View), after the 500 ms slide has started; the listener
     * is notified only if one was set and its referent is still reachable.
     */
    private Runnable mGoneRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
            if (mListener != null && mListener.get() != null) {
                mListener.get().onAnimationSuccess();
            }
        }
    };

    private ImageView mIvRobot;

    private ImageView mIvCircleInside;

    private ImageView mIvCircleOutside;

    private ImageView mImageViewCloud;

    private ImageView mImageViewFly;

    private ObjectAnimator mCircleInsideAnim;

    private ObjectAnimator mCircleOutsideAnim;

    private View mDragView;

    private Animation mSlideBottomIn;

    private Animation mSlideTopOut;

    private Animation mFlyAnimation;

    private Animation mCloudAnimation;

    /**
     * Held weakly so this view does not keep the listener reachable; a listener that has been
     * collected is skipped without notice.
     */
    private WeakReference<IAnimationListener> mListener;

    public LoadingManFlyLayout(Context context) {
        this(context, null);
    }

    public LoadingManFlyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public LoadingManFlyLayout(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true, inflate returns this layout itself, so the lookups below search
        // this view's own children.
        View rootView = LayoutInflater.from(context)
                .inflate(
                        R.layout.loading_man_fly
                        , this
                        , true);

        setBackgroundResource(R.mipmap.bg_challenge_question_loading);

        mIvRobot = (ImageView) rootView.findViewById(R.id.iv_challenge_robot_loading);
        mIvCircleInside = (ImageView) rootView.findViewById(R.id.iv_challenge_circle_inside);
        mIvCircleOutside = (ImageView) rootView.findViewById(R.id.iv_challenge_circle_outside);
        mImageViewFly = (ImageView) rootView.findViewById(R.id.iv_challenge_manfly);
        mImageViewCloud = (ImageView) rootView.findViewById(R.id.iv_challenge_clouds);


        // The inner ring runs from 360 to 0 and the outer from 0 to 360, so they turn in opposite
        // directions with the same timing value.
        mCircleInsideAnim = AnimUtil.generateRotateAnim(mIvCircleInside, 360, 0, ROTATE_SPEED);
        mCircleOutsideAnim = AnimUtil.generateRotateAnim(mIvCircleOutside, 0, 360, ROTATE_SPEED);

        mSlideBottomIn = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_in_normal);
        mSlideTopOut = AnimationUtils.loadAnimation(context, R.anim.slide_top_out_normal);
        // Fill-after keeps the layout at its slid-out position when the slide ends, instead of
        // snapping back before mGoneRunnable hides it.
        mSlideTopOut.setFillAfter(true);
        mFlyAnimation = AnimationUtils.loadAnimation(context, R.anim.challenge_man_fly);
        mFlyAnimation.setFillAfter(true);
        mCloudAnimation = AnimationUtils.loadAnimation(context, R.anim.challenge_cloud);
        mCloudAnimation.setFillAfter(true);

    }


    private void startLoadingAnim() {
        // Cancelling first means a repeated loading() call restarts both rings from a stopped
        // state.
        stopLoadingAnim();
        mCircleInsideAnim.start();
        mCircleOutsideAnim.start();
    }

    public void loading() {
        setVisibility(VISIBLE);
        mIvRobot.setVisibility(VISIBLE);
        mIvCircleInside.setVisibility(VISIBLE);
        mIvCircleOutside.setVisibility(VISIBLE);
        mImageViewFly.setVisibility(GONE);
        mImageViewCloud.setVisibility(GONE);
        startLoadingAnim();
    }

    public void loadingSuccess() {
        stopLoadingAnim();
        mIvRobot.setVisibility(GONE);
        mIvCircleInside.setVisibility(GONE);
        mIvCircleOutside.setVisibility(GONE);
        mImageViewFly.setVisibility(VISIBLE);
        mImageViewCloud.setVisibility(VISIBLE);

    }

    public void loadingSuccess(final View dragView) {
        loadingSuccess();
        mDragView = dragView;
        mImageViewFly.startAnimation(mFlyAnimation);
        mImageViewCloud.startAnimation(mCloudAnimation);
        // Removing before posting means a second success call resets both timers instead of
        // queuing a duplicate slide and a second listener callback.
        x.task().removeCallbacks(mDragRunnable);
        x.task().postDelayed(mDragRunnable, 500);
        x.task().removeCallbacks(mGoneRunnable);
        x.task().postDelayed(mGoneRunnable, 1700);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setListener(IAnimationListener listener) {
        mListener = new WeakReference<>(listener);
    }

    /**
     * Also called by loadingSuccess() and startLoadingAnim(); callers can use it to halt the rings
     * without changing any visibility.
     */
    public void stopLoadingAnim() {
        mCircleInsideAnim.cancel();
        mCircleOutsideAnim.cancel();
    }


    public interface IAnimationListener {
        void onAnimationSuccess();
    }

}

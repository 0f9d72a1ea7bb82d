/*
 * Loading screen with two modes. loading() shows a robot with two counter-rotating rings.
 * loadingSuccess(view) swaps them for flying-man and cloud animations, slides this layout out and
 * slides the given view in. When that slide-in ends, the layout hides itself and tells the
 * listener. loading() resets whatever state loadingSuccess left, so the two can alternate.
 */
package net.fenrezo.xuelets.challenge.view;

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

import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.xuelets.challenge.R;

// R.layout.loading_man_fly
public class LoadingManFlyLayout extends RelativeLayout implements IChallengeQuestionLoadingView {

    /**
     * Duration in milliseconds passed to each ring's rotation animator.
     */
    private static final long ROTATE_SPEED = 3000;

    private ImageView mIvCircleInside;
    private ImageView mIvCircleOutside;
    private ImageView mIvRobot;
    private ImageView mImageViewFly;
    private ImageView mImageViewCloud;

    private ObjectAnimator mCircleInsideAnim;
    private ObjectAnimator mCircleOutsideAnim;
    private Animation mSlideBottomInAnim;
    private Animation mFlyAnimation;
    private Animation mCloudAnimation;
    private Animation mSlideTopOutAnim;

    /**
     * Held weakly so this view does not keep the listener alive; if the listener has been
     * collected, the callback is skipped.
     */
    private WeakReference<ILoadingAnimListener> mListener;

    public LoadingManFlyLayout(Context context) {
        this(context, null);
    }

    public LoadingManFlyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingManFlyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.loading_man_fly, this, true);

        setBackgroundResource(R.mipmap.bg_challenge_question_loading);

        mIvRobot = (ImageView) view.findViewById(R.id.iv_challenge_robot_loading);
        mIvCircleInside = (ImageView) view.findViewById(R.id.iv_challenge_circle_inside);
        mIvCircleOutside = (ImageView) view.findViewById(R.id.iv_challenge_circle_outside);
        mImageViewFly = (ImageView) view.findViewById(R.id.iv_challenge_manfly);
        mImageViewCloud = (ImageView) view.findViewById(R.id.iv_challenge_clouds);

        // The inner ring goes 360→0 and the outer 0→360, so they turn in opposite directions.
        mCircleInsideAnim = AnimUtil.generateRotateAnim(mIvCircleInside, 360, 0, ROTATE_SPEED);
        mCircleOutsideAnim = AnimUtil.generateRotateAnim(mIvCircleOutside, 0, 360, ROTATE_SPEED);

        mSlideBottomInAnim = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_in_normal);
        // The incoming view waits 500 ms, matching the slide-out offset below, so the two slides
        // start together.
        mSlideBottomInAnim.setStartOffset(500);

        mSlideBottomInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Completion hangs on the incoming view's animation, not this layout's own
                // slide-out. This layout is hidden first, then the listener is told.
                LoadingManFlyLayout.this.setVisibility(GONE);
                if (mListener != null && mListener.get() != null) {
                    mListener.get().onLoadingAnimFinished();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mSlideTopOutAnim = AnimationUtils.loadAnimation(context, R.anim.slide_top_out_normal);
        mSlideTopOutAnim.setStartOffset(500);
        // fillAfter keeps the layout at its slid-out position until the listener above sets it
        // GONE.
        mSlideTopOutAnim.setFillAfter(true);

        mFlyAnimation = AnimationUtils.loadAnimation(context, R.anim.challenge_man_fly);
        mFlyAnimation.setFillAfter(true);

        mCloudAnimation = AnimationUtils.loadAnimation(context, R.anim.challenge_cloud);
        mCloudAnimation.setFillAfter(true);

    }

    private void startRobotAnim() {
        // Cancelling first means a repeated call restarts both rings from their start values.
        stopRobotAnim();
        mCircleInsideAnim.start();
        mCircleOutsideAnim.start();
    }

    private void stopRobotAnim() {
        mCircleInsideAnim.cancel();
        mCircleOutsideAnim.cancel();
    }

    @Override
    public void loading() {
        // Clears the slide-out animation kept by fillAfter from a previous loadingSuccess, so the
        // layout shows in place again.
        clearAnimation();
        setVisibility(VISIBLE);
        mIvRobot.setVisibility(VISIBLE);
        mIvCircleInside.setVisibility(VISIBLE);
        mIvCircleOutside.setVisibility(VISIBLE);

        mImageViewFly.setVisibility(GONE);
        mImageViewCloud.setVisibility(GONE);
        startRobotAnim();
    }

    @Override
    public void loadingSuccess(View view) {
        stopRobotAnim();
        mIvRobot.setVisibility(GONE);
        mIvCircleInside.setVisibility(GONE);
        mIvCircleOutside.setVisibility(GONE);

        mImageViewFly.setVisibility(VISIBLE);
        mImageViewCloud.setVisibility(VISIBLE);

        // The fly, cloud, slide-out and slide-in animations are all started in the same call. The
        // given view must not be null.
        mImageViewFly.startAnimation(mFlyAnimation);
        mImageViewCloud.startAnimation(mCloudAnimation);

        startAnimation(mSlideTopOutAnim);

        view.startAnimation(mSlideBottomInAnim);

    }

    @Override
    public RelativeLayout asView() {
        return this;
    }

    @Override
    public void setQuestionLoadingListener(ILoadingAnimListener listener) {
        // Each call replaces the previous listener. Passing null wraps null, so no callback fires.
        mListener = new WeakReference<>(listener);
    }
}

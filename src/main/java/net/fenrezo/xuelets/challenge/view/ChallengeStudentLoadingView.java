/*
 * A full-screen loading panel for a match. It shows a particle effect while waiting, then plays an
 * entrance of both players and fades out. Callers fill the avatars with
 * bindMeData/bindOpponentData and call loading() to show the panel and start the particles.
 * loadingSuccess() stops the particles, reveals the challenge image and the two background halves,
 * and starts five 500 ms animations. The end of the challenge image's scale animation, which this
 * class listens to, triggers a 300 ms fade. That fade sets the panel GONE and notifies the
 * listener held weakly.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.ui.widget.custom.ParticleExpandView;
import net.fenrezo.xuelets.challenge.R;

public class ChallengeStudentLoadingView extends RelativeLayout implements IChallengeQuestionLoadingView, Animation.AnimationListener {

    /**
     * Used as the vertical start offset of the background halves, measured in their own height.
     * Together with the one-width horizontal offset, each half slides in diagonally from its
     * corner.
     */
    private static final float BG_HEIGHT_WIDTH_RATIO = 0.564f;
    private static final long DURATION = 500;
    private ImageView mIvPrepare;
    private ImageView mIvRightBg;
    private ImageView mIvLeftBg;
    private ImageView mIvChallenge;
    private ChallengeAvatarView mAvatarMe;
    private ChallengeAvatarView mAvatarOpponent;
    private Interpolator mAccelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    private Interpolator mAccelerateInterpolator = new AccelerateInterpolator();
    private Animation mAvatarMeAnim;
    private Animation mAvatarOpponentAnim;
    private Animation mIvChallengeAnim;
    private Animation mLeftBgAnim;
    private Animation mRightBgAnim;
    private ParticleExpandView mParticleExpandView;
    private Animation mAlphaAnim;
    /**
     * Weakly held, so this view does not keep the listener alive; a collected listener simply gets
     * no callback.
     */
    private WeakReference<ILoadingAnimListener> mListener;

    public ChallengeStudentLoadingView(Context context) {
        // Every constructor funnels into the three-argument one, which builds the layout and
        // animations once.
        this(context, null, 0);
    }

    private void initAnim() {
        // The avatars slide outward from their laid-out spots by a quarter of the parent width,
        // mine to the left and the opponent's to the right. They stay there because fill-after is
        // set.
        mAvatarMeAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, -0.25f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

        mAvatarOpponentAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, 0.25f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

        // Grows the challenge image from nothing to full size around its center.
        mIvChallengeAnim = new ScaleAnimation(0f, 1f, 0f, 1f, ScaleAnimation.RELATIVE_TO_SELF,
                0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

        // The left half starts one own width to the left and above; the right half starts
        // mirrored, to the right and below. Both end at their laid-out spots.
        mLeftBgAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -BG_HEIGHT_WIDTH_RATIO, Animation.RELATIVE_TO_SELF, 0);

        mRightBgAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, BG_HEIGHT_WIDTH_RATIO, Animation.RELATIVE_TO_SELF, 0);

        mAlphaAnim = new AlphaAnimation(1, 0);

        mAvatarMeAnim.setInterpolator(mAccelerateDecelerateInterpolator);
        mAvatarOpponentAnim.setInterpolator(mAccelerateDecelerateInterpolator);
        mIvChallengeAnim.setInterpolator(mAccelerateDecelerateInterpolator);
        mLeftBgAnim.setInterpolator(mAccelerateInterpolator);
        mRightBgAnim.setInterpolator(mAccelerateInterpolator);

        setAnimationProperty(mAvatarMeAnim);
        setAnimationProperty(mAvatarOpponentAnim);
        setAnimationProperty(mIvChallengeAnim);
        setAnimationProperty(mLeftBgAnim);
        setAnimationProperty(mRightBgAnim);

        // Fill-after keeps the panel fully transparent from the end of the fade until GONE takes
        // effect.
        mAlphaAnim.setFillAfter(true);
        mAlphaAnim.setDuration(300);
        mAlphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ChallengeStudentLoadingView.this.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Only this animation's end drives the next step. The other four share the same 500 ms
        // duration and start together, so they finish at the same time.
        mIvChallengeAnim.setAnimationListener(this);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_student_loading, this);
        setBackgroundColor(Color.parseColor("#fe694c"));

        mIvPrepare = (ImageView) rootView.findViewById(R.id.iv_prepare_loading);
        mAvatarMe = (ChallengeAvatarView) rootView.findViewById(R.id.avatar_me_loading);
        mAvatarOpponent = (ChallengeAvatarView) rootView.findViewById(R.id.avatar_opponent_loading);
        mIvChallenge = (ImageView) rootView.findViewById(R.id.iv_challenge_loading);
        mIvLeftBg = (ImageView) rootView.findViewById(R.id.iv_left_bg_loading);
        mIvRightBg = (ImageView) rootView.findViewById(R.id.iv_right_bg_loading);
        mParticleExpandView = (ParticleExpandView) rootView.findViewById(R.id.particle_loading);
        // The particles start at 0.3, a value passed to ParticleExpandView; the nine shapes are
        // its image set.
        mParticleExpandView.setParticleStartPercent(0.3f);
        mParticleExpandView.setParticleResList(R.mipmap.flow_shape_1, R.mipmap.flow_shape_2, R.mipmap.flow_shape_3,
                R.mipmap.flow_shape_4, R.mipmap.flow_shape_5, R.mipmap.flow_shape_6, R.mipmap.flow_shape_7,
                R.mipmap.flow_shape_8, R.mipmap.flow_shape_9);

        initAnim();
    }

    private void setAnimationProperty(Animation anim) {
        anim.setDuration(DURATION);
        anim.setFillAfter(true);
    }

    public void bindMeData(String name, String avatarUrl, String schoolName) {
        mAvatarMe.bindData(name, avatarUrl, schoolName);
        // For a teacher, the rank is hidden on the user's own avatar.
        if (LoginManager.getInstance().isTeacher())
            mAvatarMe.setRankVisible(false);
    }

    public void bindOpponentData(String name, String avatarUrl, String schoolName) {
        mAvatarOpponent.bindData(name, avatarUrl, schoolName);
    }

    @Override
    public void loading() {
        setVisibility(VISIBLE);
        mParticleExpandView.startAnimation();
    }

    @Override
    public void loadingSuccess(View loadingView) {
        mParticleExpandView.stopAnimation();
        mParticleExpandView.setVisibility(GONE);
        // INVISIBLE keeps the prepare image's space, so the layout around it does not move during
        // the entrance.
        mIvPrepare.setVisibility(INVISIBLE);
        mIvChallenge.setVisibility(VISIBLE);
        mIvLeftBg.setVisibility(VISIBLE);
        mIvRightBg.setVisibility(VISIBLE);
        mAvatarMe.startAnimation(mAvatarMeAnim);
        mAvatarOpponent.startAnimation(mAvatarOpponentAnim);
        mIvChallenge.startAnimation(mIvChallengeAnim);
        mIvLeftBg.startAnimation(mLeftBgAnim);
        mIvRightBg.startAnimation(mRightBgAnim);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The fade and the listener call are handed to XLExecutor with 1500 as the second
        // argument. The listener is told in the same run that starts the fade, not after the panel
        // is GONE.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startAnimation(mAlphaAnim);

                // These checks cover both cases: no listener was ever set, or its referent has
                // been collected.
                if (mListener != null && mListener.get() != null) {
                    mListener.get().onLoadingAnimFinished();
                }
            }
        }, 1500);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void setQuestionLoadingListener(ILoadingAnimListener listener) {
        // Replaces any earlier listener; only the last one set is notified.
        mListener = new WeakReference<>(listener);
    }


    public ChallengeStudentLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChallengeStudentLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Lets callers that only know the loading-view interface add this panel to a view tree.
     */
    @Override
    public RelativeLayout asView() {
        return this;
    }
}

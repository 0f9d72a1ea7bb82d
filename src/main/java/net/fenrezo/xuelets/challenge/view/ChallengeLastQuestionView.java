/*
 * An image view that rises from below its parent, waits, then drops back out and hides itself. One
 * show() call drives the whole sequence: show() makes the view visible and starts the rise. When
 * the rise ends, its listener posts hide() on the view after DURATION. hide() starts the drop, and
 * the drop's listener sets the view GONE.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Describe :  挑战活动最后一个题提示语View
 */
public class ChallengeLastQuestionView extends AppCompatImageView {
    /**
     * Used both as the length of each slide and as the pause between them, so one show() lasts
     * about 1500 ms in all.
     */
    private static final int DURATION = 500;
    private Animation mInAnim;
    private Animation mOutAnim;
    private Interpolator mAccelerateInterpolator = new AccelerateInterpolator();
    private Interpolator mDecelerateInterpolator = new DecelerateInterpolator();

    public ChallengeLastQuestionView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // X never moves. Y starts one parent height below the laid-out position and ends on it, so
        // the image enters from the parent's bottom edge.
        mInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_SELF, 0);

        // The mirror of the entry slide: Y goes from the laid-out position to one parent height
        // below it.
        mOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, 1);

        mInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The delay keeps the image resting in place for DURATION before it leaves.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ChallengeLastQuestionView.this.hide();
                    }
                }, DURATION);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Fill-after is not set on the drop, so the image would snap back into place when
                // it ends; GONE prevents that.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mInAnim.setDuration(DURATION);
        // Decelerating on the way in and accelerating on the way out makes the image ease into and
        // out of its resting spot.
        mInAnim.setInterpolator(mDecelerateInterpolator);

        mOutAnim.setDuration(DURATION);
        mOutAnim.setInterpolator(mAccelerateInterpolator);
    }

    public void hide() {
        startAnimation(mOutAnim);
    }

    public void show() {
        // The view must be visible first, or the animation would run on a view that is not drawn.
        setVisibility(VISIBLE);
        startAnimation(mInAnim);
    }

    public ChallengeLastQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChallengeLastQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}

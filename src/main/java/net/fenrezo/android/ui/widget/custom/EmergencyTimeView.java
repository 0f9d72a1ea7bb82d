/*
 * Pulses the alpha of two child views between 0.8 and 0.2 with one shared AlphaAnimation, so both
 * stay in step. startAnim loops, and stopAnim ends the loop and hides the view. animOnce plays a
 * single fade and hides the view when it ends, and isRunning keeps animOnce from interrupting a
 * running animation.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import net.fenrezo.android.common.R;

/**
 * Describe:应对突访演练计时器动画效果
 */
public class EmergencyTimeView extends FrameLayout {
    private View mVLeft;
    private View mVRight;
    private AlphaAnimation outAnimation;
    private boolean isRunning;

    public EmergencyTimeView(Context context) {
        super(context);
        init();
    }

    public EmergencyTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmergencyTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_time_emergency, this);
        mVLeft = findViewById(R.id.v_left);
        mVRight = findViewById(R.id.v_right);

        outAnimation = new AlphaAnimation(0.8f, 0.2f);
        outAnimation.setDuration(500);
        outAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Each pass lasts 500 ms, and REVERSE makes every other pass run from 0.2 back to 0.8, so
        // this repeat count keeps it pulsing for as long as it is shown.
        outAnimation.setRepeatCount(Integer.MAX_VALUE);
        outAnimation.setRepeatMode(Animation.REVERSE);

    }

    public void animOnce() {

        if (isRunning) {
            return;
        }
        isRunning = true;
        setVisibility(View.VISIBLE);
        // Zero repeats means one 500 ms fade from 0.8 to 0.2, after which the listener below
        // resets isRunning and hides the view.
        outAnimation.setRepeatCount(0);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isRunning = false;
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mVRight.startAnimation(outAnimation);
        mVLeft.startAnimation(outAnimation);
    }

    public void startAnim() {
        isRunning = true;
        setVisibility(View.VISIBLE);
        // Clears the listener that animOnce may have set, so this looping run does not hide the
        // view through it.
        outAnimation.setAnimationListener(null);
        outAnimation.setRepeatCount(Integer.MAX_VALUE);
        outAnimation.setRepeatMode(Animation.REVERSE);
        mVRight.startAnimation(outAnimation);
        mVLeft.startAnimation(outAnimation);
    }

    public void stopAnim() {
        if (!isRunning) {
            return;
        }
        isRunning = false;
        setVisibility(View.GONE);
        outAnimation.cancel();
    }
}

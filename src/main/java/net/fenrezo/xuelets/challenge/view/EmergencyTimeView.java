/*
 * Pair of side views that pulse in opacity as an emergency-time warning, both driven by one shared
 * AlphaAnimation. startAnim shows the view and pulses without end; animOnce plays a single fade
 * and hides the view when it finishes; stopAnim hides the view and cancels the animation.
 * isRunning ties the three together, so animOnce does nothing while any pulse is active and
 * stopAnim does nothing when idle.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import net.fenrezo.xuelets.challenge.R;

public class EmergencyTimeView extends FrameLayout {
    private AlphaAnimation outAnimation;
    private boolean isRunning;
    private View mVLeft;
    private View mVRight;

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
        // Fades from 80% to 20% opacity in 500 ms; REVERSE with a huge repeat count makes it swing
        // back and forth practically without end.
        outAnimation = new AlphaAnimation(0.8f, 0.2f);
        outAnimation.setDuration(500);
        outAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        outAnimation.setRepeatCount(Integer.MAX_VALUE);
        outAnimation.setRepeatMode(Animation.REVERSE);
    }

    public void animOnce() {
        // Ignored while a pulse is active, including an endless one from startAnim.
        if (isRunning) {
            return;
        }
        isRunning = true;
        setVisibility(VISIBLE);
        // A repeat count of 0 means one 500 ms fade from 0.8 to 0.2, then the end callback.
        outAnimation.setRepeatCount(0);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the flag lets the next animOnce or stopAnim act again.
                isRunning = false;
                setVisibility(GONE);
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
        setVisibility(VISIBLE);
        // Removes the listener animOnce may have left on the shared animation, which would
        // otherwise hide the view and clear isRunning at the end of a later run.
        outAnimation.setAnimationListener(null);
        // Restores endless repetition after animOnce set it to zero on the shared animation.
        outAnimation.setRepeatCount(Integer.MAX_VALUE);
        outAnimation.setRepeatMode(Animation.REVERSE);

        mVRight.startAnimation(outAnimation);
        mVLeft.startAnimation(outAnimation);
    }

    public void stopAnim() {
        // Returns early when nothing is running, so a stop without a start has no effect.
        if (!isRunning) {
            return;
        }

        isRunning = false;

        setVisibility(GONE);
        outAnimation.cancel();
    }
}

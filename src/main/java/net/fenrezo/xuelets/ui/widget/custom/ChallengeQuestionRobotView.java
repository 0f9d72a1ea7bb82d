/*
 * Shows a robot image whose picture follows a State: NORMAL and EMERGENCY are lasting states
 * remembered in mCommonState, while CORRECT, WRONG and ANSWERING show for one second and then
 * revert to it. In NORMAL a java.util.Timer fires every 15 seconds on its own thread and posts a
 * restart of the blink animation to the UI thread, and EMERGENCY cancels that timer. mIsOtherState
 * is read on the timer thread and suppresses blinking while a temporary state is on screen.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import androidx.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

import net.fenrezo.xuelets.R;

public class ChallengeQuestionRobotView extends ImageView {
    private Timer mTimer;
    private TimerTask mTimerTask;
    private Runnable mRunnable;

    /**
     * True while a temporary state is showing; it is written on the UI thread and read by the
     * timer thread, hence volatile.
     */
    private volatile boolean mIsOtherState;
    private boolean mIsTimerRunning;

    private State mCommonState;

    public ChallengeQuestionRobotView(Context context) {
        super(context);
        init();
    }

    public ChallengeQuestionRobotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChallengeQuestionRobotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // On a fresh view setState(NORMAL) already starts the timer, so the check below finds it
        // running and no second Timer is created.
        setState(State.NORMAL);
        if (!mIsTimerRunning) {
            startBlinkingTimer();
        }
    }

    private void startBlinkingAnim() {
        // Re-applies the NORMAL image, then starts it only if it loaded as an AnimationDrawable;
        // mipmap images are left as they are.
        setImageResource(State.NORMAL.getImageResource());
        Drawable drawable = getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    private void startBlinkingTimer() {
        this.mIsTimerRunning = true;
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Checked here to skip posting, and again inside the posted Runnable because the
                // state can change between posting and running on the UI thread.
                if (!mIsOtherState) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (!mIsOtherState) {
                                startBlinkingAnim();
                            }
                        }
                    });
                }
            }
        };
        // First blink after 15000 ms, then every 15000 ms after that.
        mTimer.schedule(mTimerTask, 15000, 15000);
    }

    private void stopBlinkingAnim() {
        Drawable drawable = getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }

    public void setState(State state) {
        // Cancels a pending revert from an earlier temporary state, so only the latest temporary
        // state schedules a return.
        removeCallbacks(mRunnable);
        stopBlinkingAnim();
        setImageResource(state.getImageResource());
        if (state == State.NORMAL || state == State.EMERGENCY) {
            this.mIsOtherState=false;
            mCommonState = state;
            if (mCommonState == State.NORMAL) {
                if (!mIsTimerRunning) {
                    startBlinkingTimer();
                }
            } else if (mCommonState == State.EMERGENCY) {
                stopBlinkingTimer();
            }
        } else {
            // temporary states fall back to the last common state after a second
            mIsOtherState = true;
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    // Reverts to whichever common state is current when it runs; for example
                    // EMERGENCY then WRONG shows WRONG for 1000 ms, then EMERGENCY again, with the
                    // timer still stopped.
                    setState(mCommonState);
                }
            };
            postDelayed(mRunnable, 1000);
        }
    }

    public void stopBlinkingTimer() {
        this.mIsTimerRunning = false;
        if (mTimer != null) {
            // A cancelled java.util.Timer cannot be scheduled again, which is why
            // startBlinkingTimer builds a new Timer each time.
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
    }

    public enum State {
        /**
         * NORMAL uses a drawable resource that startBlinkingAnim plays when it is an
         * AnimationDrawable; the other states use mipmap images.
         */
        NORMAL(R.drawable.anim_robot_squnit),
        CORRECT(R.mipmap.ic_robot_correct),
        WRONG(R.mipmap.ic_robot_wrong),
        ANSWERING(R.mipmap.ic_robot_answering),
        EMERGENCY(R.mipmap.ic_robot_emergency);

        private int resId;

        State(@DrawableRes int resId) {
            this.resId = resId;
        }

        public int getImageResource() {
            return resId;
        }

    }
}

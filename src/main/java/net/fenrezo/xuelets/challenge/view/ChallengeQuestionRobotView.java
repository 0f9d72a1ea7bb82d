/*
 * Robot face image whose picture follows a question state, using a map from State to drawable
 * resource that setStateHashMap can replace. NORMAL and EMERGENCY are lasting states stored in
 * mCommonState; any other state shows its image for one second, and then setState is called again
 * with the stored lasting state. While the lasting state is NORMAL, a Timer fires every five
 * seconds on its own thread and posts a blink to the UI thread, where the NORMAL image is reloaded
 * and, if it is an AnimationDrawable, started. EMERGENCY stops that timer, and stopBlinkingTimer
 * is public so the owner can end it.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.fenrezo.xuelets.challenge.util.ChallengeUtils;

public class ChallengeQuestionRobotView extends AppCompatImageView {
    private State mCommonState = State.NORMAL;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private Runnable mRunnable;
    private boolean mIsOtherState;
    private boolean mIsTimerRunning;
    /**
     * Each State passed to setState needs an entry here; a missing one unboxes null and throws
     * NullPointerException.
     */
    private HashMap<State, Integer> mStateHashMap;

    public ChallengeQuestionRobotView(Context context) {
        super(context);
        mStateHashMap = ChallengeUtils.getDefaultSkin();
    }

    public ChallengeQuestionRobotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChallengeQuestionRobotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStateHashMap = ChallengeUtils.getDefaultSkin();
    }

    private void startBlinkingAnim() {
        // A blink replays the NORMAL animation from its start by setting the resource again.
        if (this.mCommonState == State.NORMAL) {
            setImageResource(this.mStateHashMap.get(State.NORMAL));
            Drawable drawable = getDrawable();
            if ((drawable instanceof AnimationDrawable)) {
                ((AnimationDrawable) drawable).start();
            }
        }
    }

    private void startBlinkingTimer() {
        // Cancels any previous Timer first so two blink timers never run at once.
        stopBlinkingTimer();
        this.mIsTimerRunning = true;

        this.mTimer = new Timer();

        this.mTimerTask = new TimerTask() {
            public void run() {
                // Checked on the timer thread to skip posting, and again on the UI thread because
                // a transient state may have begun in between.
                if (!ChallengeQuestionRobotView.this.mIsOtherState) {
                    ChallengeQuestionRobotView.this.post(new Runnable() {
                        public void run() {
                            if (!ChallengeQuestionRobotView.this.mIsOtherState) {
                                ChallengeQuestionRobotView.this.startBlinkingAnim();
                            }
                        }
                    });
                }
            }
        };
        // The first blink fires immediately, then one every 5000 ms.
        this.mTimer.schedule(this.mTimerTask, 0L, 5000L);
    }

    private void stopBlinkingAnim() {
        Drawable drawable = getDrawable();
        if ((drawable instanceof AnimationDrawable)) {
            ((AnimationDrawable) drawable).stop();
        }
    }

    public void setState(State state) {
        // Drops a pending one-second revert so an older transient state cannot override this call.
        removeCallbacks(this.mRunnable);
        stopBlinkingAnim();
        setImageResource(this.mStateHashMap.get(state));
        if ((state == State.NORMAL) || (state == State.EMERGENCY)) {
            this.mIsOtherState = false;
            mCommonState = state;
            // mIsTimerRunning keeps a repeated NORMAL from restarting the timer, which would
            // otherwise cause an immediate extra blink.
            if ((this.mCommonState == State.NORMAL) && (!this.mIsTimerRunning)) {
                startBlinkingTimer();
            } else {
                if (this.mCommonState == State.EMERGENCY) {
                    stopBlinkingTimer();
                }
            }
        } else {
            // transient state: fall back to the common state after a second
            this.mIsOtherState = true;
            // The revert re-enters setState with mCommonState; the timer kept running through the
            // transient state, so a NORMAL revert does not restart it.
            this.mRunnable = new Runnable() {
                public void run() {
                    ChallengeQuestionRobotView.this.setState(ChallengeQuestionRobotView.this.mCommonState);
                }
            };
            postDelayed(this.mRunnable, 1000L);
        }
    }

    public void setStateHashMap(HashMap<State, Integer> stateHashMap) {
        mStateHashMap = stateHashMap;
    }

    /**
     * Clearing the flag lets a later setState(NORMAL) start a fresh timer.
     */
    public void stopBlinkingTimer() {
        mIsTimerRunning = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    public enum State {
        NORMAL,
        CORRECT,
        WRONG,
        ANSWERING,
        EMERGENCY;
    }
}

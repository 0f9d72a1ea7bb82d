/*
 * Plays the feedback at the top of an answer screen after each submission: a floating score delta,
 * a counting total with a matching progress bar, a combo badge or repeated-error tip, and a flag
 * change when the score reaches the maximum. submitAnswerResultAnim is the entry point. It
 * prepares the shared counter animator, then the private helpers schedule later steps through
 * allocAndRun with fixed delays in milliseconds. Every animator is kept in a field so that
 * onOwnerDestroy, driven by the owner's lifecycle, can cancel them. It then clears the owner,
 * after which no further delayed steps are scheduled.
 */
package net.fenrezo.app.learnrecord.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.widget.ArtTextView;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.app.learnrecord.R;

public class AnswerTopAnimHelper implements LifecycleObserver {

    /**
     * A combo badge needs curRightCount of at least 2 and the error tip needs curErrorCount of at
     * least 3. getAnswerAnimDuration repeats these thresholds as literals.
     */
    private static final int COMBO_RIGHT_START_COUNT = 2;
    private static final int ERROR_START_COUNT = 3;
    /**
     * Floor for the new score after a wrong answer.
     */
    private static final int SCORE_MIN_MARKS = 0;

    /**
     * Each animator reference is replaced on every run and kept so the destroy handler can cancel
     * the latest one.
     */
    private AnimatorSet mAnimatorSetScore;
    private ObjectAnimator mComboAnimator;
    private AnimatorSet mAnimatorFlagSet;
    private AnimatorSet mAnimatorSetFlagScale;
    private AnimatorSet mAnimatorComboSet;
    private ObjectAnimator mObjectAnimatorScore;
    private ValueAnimator mValueAnimatorText;
    private ObjectAnimator mObjectAnimatorPro;
    /**
     * Set to null on destroy; allocAndRun checks it to drop later scheduled steps.
     */
    private LifecycleOwner mLifecycleOwner;

    public AnswerTopAnimHelper(LifecycleOwner owner) {
        mLifecycleOwner = owner;
        // Registers for the owner's lifecycle events so the animations are torn down with it.
        owner.getLifecycle().addObserver(this);
    }

    public void submitAnswerResultAnim(ArtTextView artScore,
                                       ArtTextView artAnswerTotalScore,
                                       ArtTextView artContinueErrorTip,
                                       ArtTextView artComboCount,
                                       ImageView ivAnswerFlag,
                                       LinearLayout llComboContainer,
                                       ProgressBar pbAnswer,
                                       boolean isRight,
                                       int newScore,
                                       int oldScore,
                                       int realMarks,
                                       int curRightCount,
                                       int curErrorCount,
                                       int delta) {


        // newScore is clamped into 0..realMarks before use, so the counter and bar stay within
        // bounds. For example, oldScore 95, delta +10 and realMarks 100 animate 95 → 100.
        if (isRight) {
            if (newScore > realMarks) {
                newScore = realMarks;
            }
            if (delta != 0) {
                // %+d forces a sign, so delta 5 shows "+5". The wrong-answer branch uses %d and
                // relies on delta's own sign.
                artScore.setText(String.format("%+d", delta));

                artScore.setArtColor(Color.parseColor("#FF8B24"), Color.parseColor("#FFD8A3"));
                mValueAnimatorText = ValueAnimator.ofInt(oldScore, newScore);
            }

        } else {
            if (newScore < 0) {
                newScore = SCORE_MIN_MARKS;
            }

            // This also runs when delta is 0, so a wrong answer without a score change still sets
            // its text and snaps the bar to oldScore before the early return below.
            artScore.setText(String.format("%d", delta));

            artScore.setArtColor(Color.parseColor("#8C8C8C"), Color.parseColor("#D9D9D9"));
            pbAnswer.setProgress(oldScore);
            mValueAnimatorText = ValueAnimator.ofInt(oldScore, newScore);
        }

        // With no score change nothing animates; getAnswerAnimDuration gives its short 800 ms for
        // this case.
        if (delta == 0) {
            return;
        }

        // The counter listener and the combo or error-tip steps are set up here, but the counter
        // itself only starts inside addOrReduceAnimShow.
        continueRightErrorAnimShow(isRight, newScore, oldScore, realMarks, delta, curRightCount, curErrorCount, artScore, artAnswerTotalScore, artContinueErrorTip, artComboCount, pbAnswer, llComboContainer);

        // A loss from a score of 0 (oldScore 0, delta -2) skips the floating score, the counter,
        // the progress animation and the flag.
        if (oldScore > 0 || delta > 0) {
            artScore.setVisibility(View.VISIBLE);
            addOrReduceAnimShow(artScore, ivAnswerFlag, pbAnswer, isRight, newScore, oldScore, realMarks);
        }
    }

    /**
     * Tells callers how long the feedback lasts: 800 ms normally, or 1600 ms when a combo
     * (curRightCount ≥ 2) or error tip (curErrorCount ≥ 3) will show. For example, delta 3 with
     * curRightCount 2 gives 1600, and delta 0 gives 800.
     */
    public int getAnswerAnimDuration(int delta, int curRightCount, int curErrorCount) {
        if (delta == 0) {
            return 800;
        }

        boolean isTakeTime = false;
        if (curRightCount >= 2 || curErrorCount >= 3) {
            isTakeTime = true;
        }

        return isTakeTime ? 1600 : 800;
    }

    private void continueRightErrorAnimShow(boolean isRight,
                                            int newScore,
                                            int oldScore,
                                            int realMarks,
                                            int delta,
                                            int curRightCount,
                                            int curErrorCount,
                                            ArtTextView artScore,
                                            ArtTextView artAnswerTotalScore,
                                            ArtTextView artContinueErrorTip,
                                            ArtTextView artComboCount,
                                            ProgressBar pbAnswer,
                                            LinearLayout llComboContainer) {

        // Each interpolated value goes to both the total text and the progress bar, keeping them
        // in step with the progress animator started at the same moment.
        mValueAnimatorText.setDuration(800);
        mValueAnimatorText.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int code = (int) animation.getAnimatedValue();
                artAnswerTotalScore.setText(String.valueOf(code));

                pbAnswer.setProgress(code);
            }
        });

        if (isRight) {
            // A right answer hides any error tip left from earlier. A curRightCount below 2 leaves
            // the combo container unchanged.
            artContinueErrorTip.setVisibility(View.GONE);
            if (curRightCount >= COMBO_RIGHT_START_COUNT) {
                artComboCount.setText(String.valueOf(curRightCount));
                allocAndRun(new Runnable() {
                    @Override
                    public void run() {
                        comboAnimShow(llComboContainer, artComboCount);
                    }
                }, 500);
            }

        } else {
            if (curErrorCount >= ERROR_START_COUNT) {
                // The tip is visible from 500 ms to 1500 ms after submission, one second in all.
                allocAndRun(new Runnable() {
                    @Override
                    public void run() {
                        artContinueErrorTip.setVisibility(View.VISIBLE);
                    }
                }, 500);

                allocAndRun(new Runnable() {
                    @Override
                    public void run() {
                        artContinueErrorTip.setVisibility(View.GONE);
                    }
                }, 1500);
            }
        }
    }

    /**
     * Timeline from this call: the delta text rises 38 px and fades in over 280 ms. At 280 ms the
     * bar and the total count from oldScore to newScore over 800 ms. At 400 ms the delta text
     * fades out.
     */
    private void addOrReduceAnimShow(ArtTextView artScore, ImageView ivAnswerFlag, ProgressBar pbAnswer, boolean isAdd, int newScore, int oldScore, int maxScore) {
        mAnimatorSetScore = AnimUtils.generateTranslationYAndAlphaAnim(artScore, 280, 0, -38);
        mAnimatorSetScore.start();
        allocAndRun(new Runnable() {
            @Override
            public void run() {
                if (isAdd) {
                    mObjectAnimatorPro = AnimUtils.generateProgressAnim(pbAnswer, 800, oldScore, newScore);
                } else {
                    mObjectAnimatorPro = AnimUtils.generateProgressAnim(pbAnswer, 800, oldScore, newScore);
                }
                mObjectAnimatorPro.start();

                if (mValueAnimatorText != null) {
                    mValueAnimatorText.start();
                }
            }
        }, 280);

        allocAndRun(new Runnable() {
            @Override
            public void run() {
                mObjectAnimatorScore = AnimUtil.generateAlphaAnimator(artScore, 280, 1, 0);
                mObjectAnimatorScore.start();

            }
        }, 400);

        // Flag steps are timed from this call, independently of the score steps above.
        flagAnimShow(ivAnswerFlag, newScore, maxScore);
    }

    private void flagAnimShow(ImageView ivAnswerFlag, int newScore, int maxScore) {
        // Only reaching or passing maxScore changes the flag. The first scale animator, built with
        // 320 and the values 1, 0.9, 1.1, starts at 800 ms. The swap is delayed by 800 + 320 so it
        // follows that pulse, then shrinks from 1.1 back to 1.
        if (newScore >= maxScore) {
            mAnimatorFlagSet = AnimUtil.generateScaleAnim(320, ivAnswerFlag, 1F, 0.9F, 1.1F);
            allocAndRun(new Runnable() {
                @Override
                public void run() {
                    mAnimatorFlagSet.start();
                }
            }, 800);

            allocAndRun(new Runnable() {
                @Override
                public void run() {
                    ivAnswerFlag.setImageResource(R.mipmap.lr_ic_flag_green);
                    mAnimatorSetFlagScale = AnimUtil.generateScaleAnim(240, ivAnswerFlag, 1.1F, 1F);
                    mAnimatorSetFlagScale.start();

                }
            }, 800 + 320);
        }
    }

    private void comboAnimShow(LinearLayout llComboContainer, ArtTextView artComboCount) {
        // The container is made visible before its alpha animates in. The count pops over 360 ms,
        // and the container hides 1400 ms later, 1900 ms after submission.
        llComboContainer.setVisibility(View.VISIBLE);

        mComboAnimator = AnimUtil.generateAlphaAnimator(llComboContainer, 240, 0, 1);
        mComboAnimator.start();

        mAnimatorComboSet = AnimUtils.generateRotateAndScaleAnim(artComboCount, 360);
        mAnimatorComboSet.start();

        allocAndRun(new Runnable() {
            @Override
            public void run() {
                llComboContainer.setVisibility(View.GONE);
            }
        }, 1400);
    }


    /**
     * Posts the step with the owner through XLExecutor. Once onOwnerDestroy has cleared the owner,
     * steps are dropped instead of touching the views of a destroyed screen.
     */
    private void allocAndRun(Runnable runnable, int delay) {
        if (mLifecycleOwner == null) {
            return;
        }

        XLExecutor.runOnUiThread(runnable, delay, mLifecycleOwner);
    }

    /**
     * Cancels each animator that has been created, then unregisters and clears the owner so later
     * allocAndRun calls do nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onOwnerDestroy() {

        if (mValueAnimatorText != null) {
            mValueAnimatorText.cancel();
        }
        if (mAnimatorSetScore != null) {
            mAnimatorSetScore.cancel();
        }
        if (mComboAnimator != null) {
            mComboAnimator.cancel();
        }
        if (mAnimatorFlagSet != null) {
            mAnimatorFlagSet.cancel();
        }
        if (mAnimatorComboSet != null) {
            mAnimatorComboSet.cancel();
        }
        if (mObjectAnimatorScore != null) {
            mObjectAnimatorScore.cancel();
        }
        if (mObjectAnimatorPro != null) {
            mObjectAnimatorPro.cancel();
        }
        if (mAnimatorSetFlagScale != null) {
            mAnimatorSetFlagScale.cancel();
        }
        mLifecycleOwner.getLifecycle().removeObserver(this);
        mLifecycleOwner = null;
    }

}

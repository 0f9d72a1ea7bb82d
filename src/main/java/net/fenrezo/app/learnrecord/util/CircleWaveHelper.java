/*
 * Animates a CircleWaveView through ObjectAnimator property names, which call the view's matching
 * setters such as setWaveHeightRatio. bindWaveHeight is the entry point. It moves the water level
 * from the last animated value to the new one and keeps a looping shift-and-amplitude animation
 * running. At or below WAVE_MIN it hides the wave; at or above WAVE_MAX it stops the loop and pins
 * the level. mEnableWave records whether the loop may run, and startWaveAnimator checks it.
 */
package net.fenrezo.app.learnrecord.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import net.fenrezo.app.learnrecord.view.CircleWaveView;

/**
 * Description : 水波纹辅助类
 */
public class CircleWaveHelper {
    private static final int ANIMATION_DURATION = 1000;
    private final CircleWaveView waveView;
    private AnimatorSet mWaveAnimator;
    private ObjectAnimator mWaterLevelAnim;
    private boolean mEnableWave = true;
    /**
     * Last level written by the level animation, so a new animation starts where the previous one
     * stopped or was cancelled.
     */
    private float mCurWaveHeightRatio = 0;
    /**
     * Limits just inside 0 and 1. Heights at or beyond them are treated as empty or full.
     */
    public final static float WAVE_MAX = 0.999999f;
    public final static float WAVE_MIN = 0.000001f;

    public CircleWaveHelper(@NonNull CircleWaveView waveView) {
        this.waveView = waveView;
    }

    /**
     * Built once and then reused. The shift runs linearly from 0 to 1 over 1s and repeats forever.
     * At the same time the amplitude rises to 0.05 and falls back, taking 5s each way.
     */
    private void initWaveAnimator() {
        if (mWaveAnimator == null) {
            ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
            waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
            waveShiftAnim.setDuration(ANIMATION_DURATION);
            waveShiftAnim.setInterpolator(new LinearInterpolator());

            final ObjectAnimator amplitudeAnim = ObjectAnimator.ofFloat(waveView, "amplitudeRatio", 0f, 0.05f);
            amplitudeAnim.setRepeatCount(ValueAnimator.INFINITE);
            amplitudeAnim.setRepeatMode(ValueAnimator.REVERSE);
            amplitudeAnim.setDuration(ANIMATION_DURATION * 5);
            amplitudeAnim.setInterpolator(new LinearInterpolator());

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(waveShiftAnim, amplitudeAnim);
            mWaveAnimator = animatorSet;
        }
    }

    public void bindWaveHeight(float waveHeight) {
        // At or below WAVE_MIN the wave is hidden, and the stored level resets to 0, so the next
        // rise animates from 0.
        if (Float.compare(waveHeight, WAVE_MIN) <= 0) {
            if (mWaterLevelAnim != null && mWaterLevelAnim.isStarted()) {
                mWaterLevelAnim.cancel();
            }
            waveView.setShowWave(false);
            waveView.setWaveHeightRatio(WAVE_MIN);
            mCurWaveHeightRatio = 0;
            return;
        }
        // Re-enabled on every non-empty height so that a wave stopped at full resumes when the
        // level drops. Example: 1.2 is clamped to WAVE_MAX and stops the loop, and a later call
        // with 0.5 restarts it.
        mEnableWave = true;
        if (Float.compare(waveHeight, WAVE_MAX) >= 0) {
            mEnableWave = false;
            stopWaveAnimator();
            waveHeight = WAVE_MAX;
        }
        waveView.setShowWave(true);
        startWaveAnimator();
        // Cancelling first keeps two animators from writing the level, and the cancelled one has
        // already stored its last value in mCurWaveHeightRatio. Example: from 0.2, a call with 0.5
        // animates from 0.2 to 0.5 over 1s.
        if (mWaterLevelAnim != null && mWaterLevelAnim.isStarted()) {
            mWaterLevelAnim.cancel();
        }
        final ObjectAnimator waterLevelAnim = ObjectAnimator.ofFloat(waveView, "waveHeightRatio", mCurWaveHeightRatio, waveHeight);
        waterLevelAnim.setDuration(ANIMATION_DURATION);
        waterLevelAnim.setInterpolator(new DecelerateInterpolator());
        waterLevelAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurWaveHeightRatio = (float) animation.getAnimatedValue();
            }
        });

        waterLevelAnim.start();
        mWaterLevelAnim = waterLevelAnim;
    }

    public void startWaveAnimator() {
        if (mEnableWave) {
            initWaveAnimator();
            if (!mWaveAnimator.isStarted()) {
                mWaveAnimator.start();
            }
        }
    }

    public void stopWaveAnimator() {
        if (mWaveAnimator != null && mWaveAnimator.isStarted()) {
            mWaveAnimator.cancel();
            // After the cancel, shift and amplitude are set to a small fixed value rather than
            // left wherever the loop stopped.
            waveView.setWaveShiftRatio(0.01f);
            waveView.setAmplitudeRatio(0.01f);
        }
    }
}

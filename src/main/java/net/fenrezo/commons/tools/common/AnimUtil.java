/*
 * Factories for view property animators: color blending, a pulse scale, endless rotation, a
 * horizontal shake and a fading toast. ViewWrapper exposes layout-param width and height as getter
 * and setter pairs so they can be animated by property name. Every factory returns an animator
 * that has not been started, so the caller starts it and must cancel the infinite rotation.
 */
package net.fenrezo.commons.tools.common;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import androidx.annotation.AnimatorRes;
import net.fenrezo.android.common.tools.DisplayUtil;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class AnimUtil {

    //region Color About
    public static ObjectAnimator generateColorAnimator(Context context, @AnimatorRes int animId, Object mTarget_Anim) {
        // The resource must inflate to an ObjectAnimator or the cast throws; ArgbEvaluator makes
        // integer colors blend channel by channel instead of as plain numbers.
        ObjectAnimator mObjectAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(context, animId);
        mObjectAnimator.setTarget(mTarget_Anim);
        mObjectAnimator.setEvaluator(new ArgbEvaluator());
        return mObjectAnimator;
    }
    //endregion

    //region Scale Anim
    public static AnimatorSet generateScaleAnim(View mTarget) {
        // The default pulse grows to 1.3, dips to 0.9 and settles back at 1.0.
        return generateScaleAnim(mTarget, 1.0f, 1.3f, 0.9f, 1.0f);
    }

    /**
     * X and Y use the same keyframes and the same 600 ms and run together, so the scaling stays
     * uniform.
     */
    public static AnimatorSet generateScaleAnim(View mTarget, float... values) {
        AnimatorSet mAnimatorSet = new AnimatorSet();
        ObjectAnimator mObjectAnimatorXScale = ObjectAnimator.ofFloat(mTarget, View.SCALE_X, values);
        mObjectAnimatorXScale.setDuration(600);

        ObjectAnimator mObjectAnimatorYScale = ObjectAnimator.ofFloat(mTarget, View.SCALE_Y, values);
        mObjectAnimatorYScale.setDuration(600);

        List<Animator> tempList = new ArrayList<>(2);
        tempList.add(mObjectAnimatorXScale);
        tempList.add(mObjectAnimatorYScale);
        mAnimatorSet.playTogether(tempList);
        return mAnimatorSet;
    }
    //endregion

    //region Rotate About
    public static ObjectAnimator generateRotateAnim(View mTarget, float start, float end, long duration) {
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(mTarget, View.ROTATION, start, end);
        mAnimator.setDuration(duration);
        // Linear timing keeps the speed constant across repeat boundaries; with INFINITE repeats
        // the animator runs until it is cancelled.
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        return mAnimator;
    }
    //endregion

    //region TranslationX About
    public static ObjectAnimator generateTranslationXAnim(View target) {
        return generateTranslationXAnim(target, DisplayUtil.dip2px(10));
    }

    public static ObjectAnimator generateTranslationXAnim(View target, int translationX) {
        // Builds a shake: eight alternating offsets of plus and minus translationX, then 0 to
        // return home, all within 500 ms; the no-argument version uses 10 dp.
        return generateTranslationXAnim(target, translationX, -translationX, translationX, -translationX, translationX, -translationX, translationX, -translationX, 0);
    }

    public static ObjectAnimator generateTranslationXAnim(View target, float... values) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, View.TRANSLATION_X, values);
        objectAnimator.setDuration(500);
        return objectAnimator;
    }
    //endregion

    //region Toast About
    public static AnimatorSet generateToastAnim(final View target, long delayTime) {
        AnimatorSet mAnimatorSet = new AnimatorSet();
        ObjectAnimator mObjectAnimatorAlphaShow = ObjectAnimator.ofFloat(target, View.ALPHA, 0, 1);
        mObjectAnimatorAlphaShow.setDuration(300);

        ObjectAnimator mObjectAnimatorAlphaHide = ObjectAnimator.ofFloat(target, View.ALPHA, 1, 0);
        mObjectAnimatorAlphaHide.setDuration(300);
        // The fade-out starts delayTime after the fade-in ends, so the whole toast lasts 300 +
        // delayTime + 300 ms.
        mObjectAnimatorAlphaHide.setStartDelay(delayTime);
        mObjectAnimatorAlphaHide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is set to GONE at the end, and nothing here makes it visible again, so
                // callers must restore visibility before replaying.
                target.setVisibility(View.GONE);
            }
        });
        mAnimatorSet.playSequentially(mObjectAnimatorAlphaShow, mObjectAnimatorAlphaHide);
        return mAnimatorSet;
    }
    //endregion

    //region normal utils
    static public class ViewWrapper {
        private View mTarget;

        public ViewWrapper(View target) {
            mTarget = target;
        }

        public int getWidth() {
            // This returns the raw layout-param value, which can be the MATCH_PARENT or
            // WRAP_CONTENT constant rather than pixels.
            return mTarget.getLayoutParams().width;
        }

        public void setWidth(int width) {
            mTarget.getLayoutParams().width = width;
            // requestLayout is needed because changing the layout params alone does not remeasure
            // the view.
            mTarget.requestLayout();
        }

        public int getHeight() {
            return mTarget.getLayoutParams().height;
        }

        public void setHeight(int height) {
            mTarget.getLayoutParams().height = height;
            mTarget.requestLayout();
        }
    }
    //endregion
}

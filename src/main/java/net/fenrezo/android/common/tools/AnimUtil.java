/*
 * Static factories that build, but do not start, property animations for views: fades, scales,
 * rotations, shakes, translations and layout-height changes, plus ViewWrapper for animating layout
 * params. The multi-property factories create one ObjectAnimator per property and run them with
 * playTogether, so each part shares one duration; the toast animation chains its two fades
 * instead. Callers own starting, cancelling and removing listeners from what is returned.
 */
package net.fenrezo.android.common.tools;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.annotation.AnimatorRes;
import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 动画工具类
 */
public class AnimUtil {


    /**
     * 淡入，延迟后淡出并隐藏
     *
     * @param renderer 渲染器
     * @param delay    淡出前的延迟时间
     * @return 动画
     */
    public static AnimatorSet generateToastAnim(final View renderer, long delay) {
        // Total run time is 600 ms plus delay. The 300 ms fade-in runs first. Because
        // playSequentially starts the fade-out only after the fade-in ends, the delay and the 300
        // ms fade-out follow.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator fadeInAnimator = generateAlphaAnimator(renderer, 300, 0, 1);
        ObjectAnimator fadeInoutAnimator = generateAlphaAnimator(renderer, 300, 1, 0);
        fadeInoutAnimator.setStartDelay(delay);
        fadeInoutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is left GONE at alpha 0; replaying needs the caller to make it visible
                // again, while the fade-in restores alpha.
                renderer.setVisibility(View.GONE);
            }
        });
        animatorSet.playSequentially(fadeInAnimator, fadeInoutAnimator);
        return animatorSet;
    }

    public static AnimatorSet generateScaleAnim(View renderer, float... values) {
        // Null or empty values return null, so callers of this overload must check for null.
        if (values == null || values.length == 0) {
            return null;
        }
        // This allows 200 ms per keyframe with a 400 ms floor, e.g. four values give 800 ms and
        // one value gives 400 ms.
        long time = Math.max(values.length * 200, 400);
        return generateScaleAnim(time, renderer, values);
    }

    public static AnimatorSet generateScaleAnim(long duration, View renderer, float... value) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The same keyframes on both axes keep the scale uniform.
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(renderer, View.SCALE_X, value);
        anim2.setDuration(duration);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(renderer, View.SCALE_Y, value);
        anim3.setDuration(duration);
        List<Animator> animators = new ArrayList<>(2);
        animators.add(anim2);
        animators.add(anim3);
        animatorSet.playTogether(animators);
        return animatorSet;
    }

    public static AnimatorSet generateScaleAnim(View renderer) {
        // A pulse that grows to 1.3, dips to 0.9 and settles at 1.0 over 800 ms.
        return generateScaleAnim(renderer, 1.0f, 1.3f, 0.9f, 1.0f);
    }


    public static ObjectAnimator generateColorAnimator(Context context, @AnimatorRes int animRes, Object target) {
        ObjectAnimator colorAnimator =
                (ObjectAnimator) AnimatorInflater.loadAnimator(context, animRes);
        colorAnimator.setTarget(target);
        // ArgbEvaluator interpolates packed colour ints channel by channel. Without it the ints
        // would blend as plain numbers and pass through unrelated colours.
        colorAnimator.setEvaluator(new ArgbEvaluator());
        return colorAnimator;
    }

    public static ObjectAnimator generateRotateAnim(View anim, float startVal, float endVal, long duration) {
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(anim, View.ROTATION, startVal, endVal);
        rotateAnim.setDuration(duration);
        // Linear timing with infinite repeat gives a steady spin with no easing at each loop seam.
        // It never ends on its own, so the caller must cancel it.
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setRepeatCount(ValueAnimator.INFINITE);
        return rotateAnim;

    }

    public static ObjectAnimator generateAlphaAnimator(View renderer, long duration, float... floats) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(renderer, View.ALPHA, floats);
        animator.setDuration(duration);
        return animator;
    }

    public static ObjectAnimator generateTranslationXAnim(final View animView) {
        // The default shake amplitude is 10 dp, converted to pixels by DisplayUtil.dip2px.
        return generateTranslationXAnim(animView, DisplayUtil.dip2px(10));
    }

    public static ObjectAnimator generateTranslationXAnim(final View animView, final int distance) {
        // There are eight alternating offsets and then 0, so the view swings four times to each
        // side and comes to rest, all within the 500 ms of the varargs overload.
        ObjectAnimator objectAnimator = generateTranslationXAnim(animView, distance, -distance, distance, -distance, distance, -distance, distance, -distance, 0);
        return objectAnimator;
    }

    public static AnimatorSet generateRotateAndScaleAnim(View animView, long duration, float start, float end, float... value) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Rotation keyframes come from the varargs and scale uses start and end. X runs from start
        // to end while Y runs from end to start, so the view stretches on one axis as it squeezes
        // on the other.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(animView, View.ROTATION, value);
        anim1.setDuration(duration);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(animView, View.SCALE_X, start, end);
        anim2.setDuration(duration);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(animView, View.SCALE_Y, end, start);
        anim3.setDuration(duration);
        List<Animator> animators = new ArrayList<>(3);
        animators.add(anim1);
        animators.add(anim2);
        animators.add(anim3);
        animatorSet.playTogether(animators);
        return animatorSet;

    }

    public static ObjectAnimator generateTranslationXAnim(View view, float... value) {
        // The duration is fixed at 500 ms. With a single value, the animator starts from the
        // view's current translation.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, value)
                .setDuration(500);
        return translationAnimator;
    }

    public static ObjectAnimator generateTranslationYAnim(View view, float... value) {
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, value)
                .setDuration(400);
        return translationAnimator;
    }

    public static AnimatorSet generateAlphaAndScaleAnim(View animView, long duration, float startAlpha, float endAlpha, float... scale) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(animView, View.ALPHA, startAlpha, endAlpha);
        anim1.setDuration(duration);
        // Alpha takes two fixed endpoints, while both scale axes share the varargs keyframes.
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(animView, View.SCALE_X, scale);
        anim2.setDuration(duration);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(animView, View.SCALE_Y, scale);
        anim3.setDuration(duration);
        List<Animator> animators = new ArrayList<>(3);
        animators.add(anim1);
        animators.add(anim2);
        animators.add(anim3);
        animatorSet.playTogether(animators);
        return animatorSet;

    }

    public static ValueAnimator generateHeightAnimator(final View targetView, int start, int end, long duration) {
        // A ValueAnimator is used because height lives in layout params rather than in a view
        // property; each frame writes the value there.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
                // A view without layout params skips the frame instead of throwing.
                if (layoutParams == null) {
                    return;
                }
                layoutParams.height = height;
                // Reassigning the params makes the view request a new layout; changing the field
                // alone would not.
                targetView.setLayoutParams(layoutParams);
            }
        });

        animator.setDuration(duration);
        return animator;
    }


    public static class ViewWrapper {

        /**
         * This sentinel is returned when there is no target or no usable layout params. Setters
         * ignore it, so reading it and writing it back does nothing.
         */
        private static final int VALUE_NOT_SET = -3301;

        /**
         * May be null; every accessor checks it.
         */
        private final View mTarget;

        public ViewWrapper(View target) {
            mTarget = target;
        }

        public int getWidth() {
            if (mTarget == null || mTarget.getLayoutParams() == null) {
                return VALUE_NOT_SET;
            }
            // Returns the raw layout value, which may be MATCH_PARENT or WRAP_CONTENT rather than
            // a pixel size.
            return mTarget.getLayoutParams().width;
        }

        public void setWidth(int width) {
            if (width == VALUE_NOT_SET) {
                return;
            }
            if (mTarget != null && mTarget.getLayoutParams() != null) {
                // The params are changed in place, which does not trigger layout by itself, so
                // requestLayout follows.
                mTarget.getLayoutParams().width = width;
                mTarget.requestLayout();
            }
        }

        public int getHeight() {
            if (mTarget == null || mTarget.getLayoutParams() == null) {
                return VALUE_NOT_SET;
            }
            return mTarget.getLayoutParams().height;
        }

        @Keep
        public void setHeight(int height) {
            if (height == VALUE_NOT_SET) {
                return;
            }
            if (mTarget != null && mTarget.getLayoutParams() != null) {
                mTarget.getLayoutParams().height = height;
                mTarget.requestLayout();
            }

        }

        @Keep
        public void setMarginRight(int rightMargin) {
            if (rightMargin == VALUE_NOT_SET) {
                return;
            }
            // Only MarginLayoutParams carry a margin; views with other params are left untouched.
            if (mTarget != null && mTarget.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) mTarget.getLayoutParams()).rightMargin = rightMargin;
                mTarget.requestLayout();
            }
        }

        @Keep
        public int getMarginRight() {
            if (mTarget != null && mTarget.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                return ((ViewGroup.MarginLayoutParams) mTarget.getLayoutParams()).rightMargin;
            }
            return VALUE_NOT_SET;
        }
    }
}

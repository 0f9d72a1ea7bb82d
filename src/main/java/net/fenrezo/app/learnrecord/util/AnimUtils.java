/*
 * Builds ready-to-start property animators for progress bars and views. Each method creates fresh
 * ObjectAnimators that share one duration, and the combined effects wrap them in an AnimatorSet
 * through playTogether so all properties move in parallel. Nothing is started here: callers start,
 * and may cancel, what is returned.
 */
package net.fenrezo.app.learnrecord.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public class AnimUtils {

    public static ObjectAnimator generateProgressAnim(ProgressBar progressBar, long duration, int... ints) {
        // The ints are the progress keyframes, so passing (oldScore, newScore) animates between
        // them, while a single value animates from the bar's current progress.
        ObjectAnimator animProgress = ObjectAnimator.ofInt(progressBar, "progress", ints);
        animProgress.setDuration(duration);

        return animProgress;
    }

    public static AnimatorSet generateRotateAndScaleAnim(View view, long duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Rotation dips to -15 degrees and returns to 0 while both scales go 0.2 → 1.4 → 1, so the
        // view overshoots its normal size and then settles at it.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, View.ROTATION, 0, -15, 0);
        anim1.setDuration(duration);

        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.2f, 1.4f, 1);
        anim2.setDuration(duration);

        ObjectAnimator anim3 = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.2f, 1.4f, 1);
        anim3.setDuration(duration);

        List<Animator> animatorList = new ArrayList<>(3);
        animatorList.add(anim1);
        animatorList.add(anim2);
        animatorList.add(anim3);

        animatorSet.playTogether(animatorList);

        return animatorSet;
    }

    public static AnimatorSet generateTranslationXAndScaleAnim(View view, long duration, float start, float end, float... values) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, start, end);
        anim1.setDuration(duration);

        // The same values array drives both axes, so the view scales uniformly.
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, View.SCALE_X, values);
        anim2.setDuration(duration);

        ObjectAnimator anim3 = ObjectAnimator.ofFloat(view, View.SCALE_Y, values);
        anim3.setDuration(duration);

        List<Animator> animatorList = new ArrayList<>(3);
        animatorList.add(anim1);
        animatorList.add(anim2);
        animatorList.add(anim3);

        animatorSet.playTogether(animatorList);

        return animatorSet;
    }

    public static AnimatorSet generateTranslationYAndAlphaAnim(View view, long duration, int start, int end) {
        AnimatorSet animatorSet = new AnimatorSet();
        // start and end are pixel offsets. With (0, -38) the view rises 38 pixels while its alpha
        // always goes from 0 to 1.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, start, end);
        anim1.setDuration(duration);

        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1);
        anim2.setDuration(duration);

        List<Animator> animatorList = new ArrayList<>(2);
        animatorList.add(anim1);
        animatorList.add(anim2);

        animatorSet.playTogether(animatorList);
        return animatorSet;
    }
}

/*
 * Builds, but does not start, a 1.2s animator that slides a view by its own height: upward when
 * isUp is true, downward otherwise. The animator is handed to the callback. The work is posted to
 * the view so that getHeight reads the laid-out height. Example: height 300 with isUp animates
 * translationY from 0 to -300.
 */
package net.fenrezo.app.learnrecord.util;

import android.animation.Animator;
import android.view.View;

import net.fenrezo.android.common.tools.AnimUtil;

public class CloudMaskHelper {
    public static void generateCloudAnimator(final boolean isUp,
                                             final View view,
                                             final ICloudAnimCallback iCloudAnimCallback) {
        view.post(new Runnable() {
            @Override
            public void run() {
                final int height = view.getHeight();
                int targetTranslation = isUp ? -view.getHeight() : height;
                Animator cloudAnimator = AnimUtil.generateTranslationYAnim(view, 0, targetTranslation);
                cloudAnimator.setDuration(1200);
                if (iCloudAnimCallback != null) {
                    iCloudAnimCallback.cloudAnimInitFinish(cloudAnimator);
                }
            }
        });
    }

    public interface ICloudAnimCallback {
        void cloudAnimInitFinish(Animator cloudAnimator);
    }
}

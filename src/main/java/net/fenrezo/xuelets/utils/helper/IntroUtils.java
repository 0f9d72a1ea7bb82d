/*
 * Starts the intro screens. The slide pages, which are passed GUIDE_TIME, open only while the
 * intro version stored by SettingUtil is below GUIDE_TIME. startSinglePage opens a one-page intro
 * for a string resource.
 */
package net.fenrezo.xuelets.utils.helper;

import android.app.Activity;

import androidx.annotation.StringRes;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.xuelets.ui.activity.login.IntroSinglePageActivity;
import net.fenrezo.xuelets.ui.activity.login.CustomIntroSlidePageActivity;

public class IntroUtils {
    public static final int GUIDE_TIME = 31;

    public static void startIntro(Activity activity) {
        // A stored version of 30 opens the slide pages; 31 or more skips them.
        if (SettingUtil.getAppIntroVersion() >= GUIDE_TIME) {
            return;
        }
        startSlidePage(activity);
    }

    public static void startSinglePage(Activity activity, @StringRes int resId) {
        IntroSinglePageActivity.start(activity, resId);
    }

    public static void startSlidePage(Activity activity) {
        CustomIntroSlidePageActivity.start(activity, GUIDE_TIME);
    }
}

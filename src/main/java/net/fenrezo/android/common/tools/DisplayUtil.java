/*
 * Rescales density so that a fixed design width in dp spans the screen. adaptScreen writes a
 * computed density, scaledDensity and densityDpi into both the activity's and the application's
 * DisplayMetrics and records them in the shared DisplayInfoProvider. The dp and sp conversions
 * read back from that provider, so they follow the last adapted values or, after a restart, the
 * saved ones. One ComponentCallbacks, registered by whichever adapt method runs first, re-adapts
 * or restores every live activity in ActivityCollector's stack when the configuration changes.
 */
package net.fenrezo.android.common.tools;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.common.XLLibCoreUtils;

public class DisplayUtil {
    /**
     * Shared by every static method here; it holds the metrics from the last adaptScreen call.
     */
    private static DisplayInfoProvider provider = new DisplayInfoProvider();

    /**
     * Created once, so whichever of adaptScreen4LandScape and adaptScreen4Portrait runs first
     * fixes which orientation the callback adapts for; later calls of either one reuse it.
     */
    private static ComponentCallbacks mComponentCallbacks;

    /** Full screen: the content draws under a hidden status bar and navigation bar until the user swipes them in. */
    public static void immersiveWindow(android.app.Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static int dip2px(float dpVal) {
        // Rounds half up for positive values: 10 dp at density 2.88 gives 28.8 + 0.5 = 29.3, which
        // casts to 29.
        return (int) (dpVal * getDensity() + 0.5f);
    }

    public static int dip2px(double dpVal) {
        return (int) (dpVal * getDensity() + 0.5);
    }

    public static float getDensity() {
        // Before any snapshot exists this is 0, so px2dip divides by zero in float and the int
        // cast turns Infinity into Integer.MAX_VALUE.
        return provider.getDensity();
    }

    public static float getFontScale() {
        // adaptScreen fills the provider's font-scale slot with the scaled density, which is
        // pixels per sp, so sp2px multiplies by pixels per sp.
        return provider.getFontScale();
    }

    public static int getScreenWidth() {
        return provider.getWidth();
    }

    public static int getScreenHeight() {
        return provider.getHeight();
    }

    public static int px2dip(float pxValue) {
        return (int) (pxValue / getDensity() + 0.5f);
    }

    public static int px2sp(float pxValue) {
        return (int) (pxValue / getFontScale() + 0.5f);
    }

    public static int sp2px(float spValue) {
        return (int) (spValue * getFontScale() + 0.5f);
    }

    private static float getPortraitDesignWidth() {
        // Design widths in dp: 375 for phones and 540 for tablets in portrait, and 920 in
        // landscape.
        return XLLibCoreUtils.isTablet() ? 540 : 375;
    }

    private static float getLandscapeDesignWidth() {
        return 920;
    }

    //页面自适应横屏
    public static void adaptScreen4LandScape(Activity mActivity) {
        if (mComponentCallbacks == null) {
            mComponentCallbacks = new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    adapt4LandscapeConfigChanged(newConfig);
                }

                @Override
                public void onLowMemory() {
                }
            };
            mActivity.registerComponentCallbacks(mComponentCallbacks);
        }
        // The call adapts only when the activity does not request SCREEN_ORIENTATION_PORTRAIT.
        adaptScreen(mActivity, getLandscapeDesignWidth(), false);
    }

    /**
     * 将Activity 屏幕适配与Application Resources一致 底层使用
     *
     * @param activity 需要被适配的Activity
     * @param sizeInDp 适配标准宽度，内容按该宽度比例缩放
     * @param portrait 是否按竖屏适配
     */
    private static void adaptScreen(Activity activity, float sizeInDp, boolean portrait) {
        // The check is (requested == PORTRAIT) != portrait: portrait mode needs an explicit
        // PORTRAIT request, while landscape mode accepts any other request, including unspecified
        // or sensor.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT != portrait) return;
        final DisplayMetrics systemDisplay = Resources.getSystem().getDisplayMetrics();
        final DisplayMetrics appDisplay = XLApp.get().getResources().getDisplayMetrics();
        final DisplayMetrics activityDisplay = activity.getResources().getDisplayMetrics();
        final float targetDensity;
        if (portrait) {
            // Portrait divides the shorter side by the design width and landscape the longer:
            // 1080x2340 px with 375 gives 2.88, and 2340 / 920 gives about 2.543.
            targetDensity = Math.min(activityDisplay.widthPixels, activityDisplay.heightPixels) / sizeInDp;
        } else {
            targetDensity = Math.max(activityDisplay.widthPixels, activityDisplay.heightPixels) / sizeInDp;
        }
        // Keeps the user's font scale: a system ratio of 1.15 at density 2.88 gives a scaled
        // density of about 3.312.
        final float targetScaleDensity = targetDensity * (systemDisplay.scaledDensity / systemDisplay.density);
        // DENSITY_DEFAULT is 160, so 2.88 * 160 = 460.8, which truncates to 460.
        final int targetDensityDpi = (int) (targetDensity * DisplayMetrics.DENSITY_DEFAULT);
        activityDisplay.density = targetDensity;
        activityDisplay.scaledDensity = targetScaleDensity;
        activityDisplay.densityDpi = targetDensityDpi;

        // The application metrics get the same values, so sizes resolved through either Resources
        // object agree.
        appDisplay.density = targetDensity;
        appDisplay.scaledDensity = targetScaleDensity;
        appDisplay.densityDpi = targetDensityDpi;
        // Width and height are the unchanged application pixel sizes, and the font-scale slot
        // receives the scaled density.
        provider.bindData(appDisplay.widthPixels,
                appDisplay.heightPixels,
                targetScaleDensity,
                targetDensity,
                targetDensityDpi);
    }

    //页面自适应竖屏
    public static void adaptScreen4Portrait(Activity mActivity) {
        if (mComponentCallbacks == null) {
            mComponentCallbacks = new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    adapt4PortraitConfigChanged(newConfig);
                }

                @Override
                public void onLowMemory() {
                }
            };
            mActivity.registerComponentCallbacks(mComponentCallbacks);
        }
        adaptScreen(mActivity, getPortraitDesignWidth(), true);
    }

    private static void adapt4LandscapeConfigChanged(Configuration newConfig) {
        // In landscape each live activity is adapted again; otherwise the last snapshot is written
        // back, including the pixel size recorded then.
        if (ActivityCollector.getActivityStack().empty()) return;
        // A null configuration counts as not landscape and takes the restore path.
        boolean isLandscape = newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        for (Activity activity : ActivityCollector.getActivityStack()) {
            if (!ContextUtil.isAlive(activity)) continue;
            if (isLandscape) {
                adaptScreen(activity, getLandscapeDesignWidth(), false);
                continue;
            }
            // infoValidate does not read the saved copy, so with no in-memory snapshot the
            // activity is left as it is.
            if (!provider.infoValidate()) continue;
            final DisplayMetrics systemDisplay = Resources.getSystem().getDisplayMetrics();
            final DisplayMetrics appDisplay = XLApp.get().getResources().getDisplayMetrics();
            final DisplayMetrics activityDisplay = activity.getResources().getDisplayMetrics();

            activityDisplay.widthPixels = appDisplay.widthPixels = provider.getWidth();
            activityDisplay.heightPixels = appDisplay.heightPixels = provider.getHeight();
            activityDisplay.density = appDisplay.density = provider.getDensity();
            activityDisplay.densityDpi = appDisplay.densityDpi = provider.getDensityDpi();
            // scaledDensity is recomputed from the system's current ratio rather than taken from
            // the snapshot, so a font-size change since then takes effect.
            final float targetScaleDensity = activityDisplay.density * (systemDisplay.scaledDensity / systemDisplay.density);
            activityDisplay.scaledDensity = appDisplay.scaledDensity = targetScaleDensity;
        }
    }

    private static void adapt4PortraitConfigChanged(Configuration newConfig) {
        if (ActivityCollector.getActivityStack().empty()) return;
        // Mirrors the landscape handler: portrait re-adapts each activity, and any other
        // orientation, or a null configuration, restores the snapshot.
        boolean isPortrait = newConfig != null && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        for (Activity activity : ActivityCollector.getActivityStack()) {
            if (!ContextUtil.isAlive(activity)) continue;
            if (isPortrait) {
                adaptScreen(activity, getPortraitDesignWidth(), true);
                continue;
            }
            if (!provider.infoValidate()) continue;
            final DisplayMetrics systemDisplay = Resources.getSystem().getDisplayMetrics();
            final DisplayMetrics appDisplay = XLApp.get().getResources().getDisplayMetrics();
            final DisplayMetrics activityDisplay = activity.getResources().getDisplayMetrics();

            activityDisplay.widthPixels = appDisplay.widthPixels = provider.getWidth();
            activityDisplay.heightPixels = appDisplay.heightPixels = provider.getHeight();
            activityDisplay.density = appDisplay.density = provider.getDensity();
            activityDisplay.densityDpi = appDisplay.densityDpi = provider.getDensityDpi();
            final float targetScaleDensity = activityDisplay.density * (systemDisplay.scaledDensity / systemDisplay.density);
            activityDisplay.scaledDensity = appDisplay.scaledDensity = targetScaleDensity;
        }
    }

    public static void recoverInfo(Activity activity) {
        // No in-memory snapshot means nothing is restored; a snapshot saved on disk is loaded only
        // once a getter has run.
        if (!provider.infoValidate()) return;
        final DisplayMetrics systemDisplay = Resources.getSystem().getDisplayMetrics();
        final DisplayMetrics appDisplay = XLApp.get().getResources().getDisplayMetrics();
        final DisplayMetrics activityDisplay = activity.getResources().getDisplayMetrics();

        activityDisplay.widthPixels = appDisplay.widthPixels = provider.getWidth();
        activityDisplay.heightPixels = appDisplay.heightPixels = provider.getHeight();
        activityDisplay.density = appDisplay.density = provider.getDensity();
        activityDisplay.densityDpi = appDisplay.densityDpi = provider.getDensityDpi();
        final float targetScaleDensity = activityDisplay.density * (systemDisplay.scaledDensity / systemDisplay.density);
        activityDisplay.scaledDensity = appDisplay.scaledDensity = targetScaleDensity;
    }

    public static void save2Disk() {
        // Stores whatever is in memory, even an empty snapshot.
        provider.saveAsync();
    }
}

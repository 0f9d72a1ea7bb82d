/*
 * Static helpers that color, clear, hide or make room for an Activity's status bar. setColor uses
 * the window's own status-bar color on API 21+, and on KitKat or for swipe-back activities makes
 * the bar transparent, appends a colored StatusBarView to the content frame and makes the frame's
 * first ViewGroup child fit system windows. The transparent variants clear the bar and then push
 * chosen views down by the status bar height. That height is read once from system resources and
 * cached in static fields, with a 20dp default.
 */
package net.fenrezo.android.common.tools;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;

public class StatusBarUtil {

    /**
     * Full opacity for an 8-bit alpha channel; it is the upper bound of every alpha parameter and
     * the alpha used for solid colors.
     */
    private static final int ALPHA_MAX = 255;

    // 改变状态栏颜色
    private static void addStatusBarView(Activity activity, int color, @IntRange(from = 0, to = ALPHA_MAX) int alpha) {

        // An alpha of 0 would only add an invisible view, so nothing is added.
        if (alpha <= 0) { // 透明状态栏完全透明,不添加此View
            return;
        }
        // The parent is the content frame, not the window decor, so an added bar is stacked after
        // the activity's own layout.
        ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
        int childCount = decorView.getChildCount();
        // Only the last child is checked. A bar left there by an earlier call is recolored instead
        // of stacking a second one, but if another view was appended after it a new bar is added.
        if (childCount > 0 && decorView.getChildAt(childCount - 1) instanceof StatusBarView) {
            decorView.getChildAt(childCount - 1).setBackgroundColor(applyColorAlpha(color, alpha));
        } else {
            decorView.addView(createStatusBarView(activity, color, alpha));
        }
    }

    /**
     * 应用透明度至颜色
     *
     * @param color 颜色值
     * @param alpha 透明度
     * @return int
     */
    public static int applyColorAlpha(@ColorInt int color, @IntRange(from = 0, to = ALPHA_MAX) int alpha) {
        // Replaces only the alpha byte; for example 0xFF336699 with alpha 128 gives 0x80336699.
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    public static boolean canPerformEffect() {
        // The layout-shifting helpers check this so views are not offset on systems older than
        // KitKat.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * 生成一个和状态栏大小相同的彩色View
     *
     * @param activity activity
     * @param color    color
     * @param alpha    alpha
     * @return View
     */
    private static StatusBarView createStatusBarView(Activity activity, @ColorInt int color, @IntRange(from = 0, to = ALPHA_MAX) int alpha) {
        // 绘制一个和状态栏一样高的矩形
        StatusBarView statusBarView = new StatusBarView(activity);
        // Full width and exactly the cached bar height, so the view covers the strip behind the
        // transparent bar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.setBackgroundColor(applyColorAlpha(color, alpha));
        return statusBarView;
    }

    /**
     * 拉伸至状态栏后面
     *
     * @param view view
     */
    public static void extendToStatusBar(View view) {
        // Without layout params there is no height to enlarge.
        if (view.getLayoutParams() == null) {
            return;
        }

        if (canPerformEffect()) {
            int statusBarHeight = getStatusBarHeight();
            int viewHeight = view.getMeasuredHeight();
            // Before the first layout pass the measured height is 0, so the title bar height
            // dimension is used instead.
            if (viewHeight <= 0) {
                viewHeight = view.getResources().getDimensionPixelSize(R.dimen.md_title_bar_height);
            }

            // A top padding already equal to the bar height marks a view extended earlier;
            // returning keeps the height from growing by the bar height on every call.
            if (view.getPaddingTop() == statusBarHeight) {//避免重复设置
                return;
            }

            // The cast needs margin-capable params from the parent; other params types throw
            // ClassCastException.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Example: a 48px title bar with a 63px status bar becomes 111px tall with 63px top
            // padding, so its content still gets 48px below the bar.
            params.height = viewHeight + statusBarHeight;
            view.setPadding(0, statusBarHeight, 0, 0);
        }

    }

    /**
     * 适配挖孔屏,内容延伸至挖孔区域
     *
     * @param activity activity
     */
    public static void fitCutSpace(Activity activity) {

        // The display cutout mode field exists only from API 28.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // 28之前不支持挖孔屏
            return;
        }

        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // SHORT_EDGES lets the window draw into a cutout on the screen's short edges.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
            // The flag is OR-ed into the current visibility so system UI flags set earlier are
            // kept.
            int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();
            uiOptions |= 0x00000400;
            activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        } catch (Exception e) {

        }
    }

    public static int getStatusBarHeight() {
        // The flag is set only when the system dimen is found, so a missing resource keeps the
        // 20dp default and the lookup is retried on the next call.
        if (!mInitStatusBarHeight) {
            Resources resources = Resources.getSystem();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                mStatusBarHeight = resources.getDimensionPixelSize(resourceId);
                mInitStatusBarHeight = true;
            }
        }
        return mStatusBarHeight;
    }

    /**
     * Default used until the system dimension is read; it is converted to pixels by
     * DisplayUtil.dip2px when the class loads.
     */
    private static int mStatusBarHeight = DisplayUtil.dip2px(20);
    private static boolean mInitStatusBarHeight = false;

    /**
     * 全屏隐藏状态栏
     *
     * @param activity 需要设置的 activity
     */
    public static void hideStatusBar(Activity activity) {
        // showStatusBar clears this same flag to undo it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 代码动态修改view的topMargin
     */
    public static void modifyViewTopMargin(View view, int topMarginAddend) {
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Adds to the existing margin rather than setting it, so repeated calls stack: 10 plus 63
        // gives 73, and a second call gives 136.
        marginParams.topMargin += topMarginAddend;
        view.setLayoutParams(marginParams);
    }

    /**
     * 让在某个View之下的View能正常使用(避免与statusBar重叠)
     *
     * @param viewToMove topView之下的View
     */
    public static void pullDownView(View viewToMove) {
        // Only on API 19+, where transparentStatusBar can put content under the bar.
        if (canPerformEffect()) {
            int statusBarHeight = getStatusBarHeight();
            modifyViewTopMargin(viewToMove, statusBarHeight);
        }
    }

    // 设置状态栏颜色
    public static void setColor(Activity activity, @ColorInt int color) {
        setColor(activity, color, true);
    }

    // 让第一个ViewGroup子布局适配系统窗口
    private static void setRootView(Activity activity) {
        ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        // Plain View children are skipped, and the method returns after the first ViewGroup, so at
        // most one child is changed.
        for (int i = 0, count = rootView.getChildCount(); i < count; i++) {
            View childView = rootView.getChildAt(i);
            if (childView instanceof ViewGroup) {
                ((ViewGroup) childView).setFitsSystemWindows(true);
                ((ViewGroup) childView).setClipToPadding(true);
                return;
            }
        }
    }

    public static void setStatusBarTextDark(Activity activity) {
        // Dark text is the helper's light mode, since light bar backgrounds take dark icons.
        QMUIStatusBarHelper.setStatusBarLightMode(activity);
    }

    public static void setStatusBarTextLight(Activity activity) {
        QMUIStatusBarHelper.setStatusBarDarkMode(activity);
    }

    // 通过添加View设置状态栏颜色
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setStatusColorByAddView(Activity activity, @ColorInt int color) {
        //先设置成透明
        transparentStatusBar(activity);
        // The bar is cleared first so the added view shows in its place. setRootView then pads the
        // layout so it starts below the bar.
        addStatusBarView(activity, color, ALPHA_MAX);
        setRootView(activity);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void setStatusColorBySystem(Activity activity, @ColorInt int color) {
        // setStatusBarColor only takes effect with DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // TRANSLUCENT_STATUS cleared.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Alpha is forced to 255, so the window bar color is always opaque.
        activity.getWindow().setStatusBarColor(applyColorAlpha(color, ALPHA_MAX));
    }

    /**
     * 已废弃
     * 设置状态栏为透明
     *
     * @param activity activity
     * @deprecated {@link #setTransparent(Activity activity)}
     */
    @Deprecated
    public static void setTranslucent(Activity activity) {
        setTransparent(activity);
    }

    /**
     * 设置状态栏为透明
     *
     * @param activity activity
     */
    public static void setTransparent(Activity activity) {
        // Passes false, so the layout keeps drawing under the bar.
        setTransparent(activity, false);
    }

    /**
     * 显示状态栏
     *
     * @param activity 需要设置的 activity
     */
    public static void showStatusBar(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 已废弃
     */
    @Deprecated
    public static void tintLightThemeStatusBar(@NonNull XLBaseActivity activity) {
        whiteStatusBarAndDarkIcon(activity);
    }

    // 修改状态栏为全透明
    private static void transparentStatusBar(Activity activity) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        // API 21+ uses a transparent bar color with layout flags so content draws under the bar.
        // KitKat has only the translucent status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // This replaces the decor's whole visibility value, so a light-mode flag set earlier
            // is cleared and text color must be set after this call.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 白色状态栏 深色图标
     */
    public static void whiteStatusBarAndDarkIcon(Activity activity) {
        // Color comes first because the add-view path resets system UI flags, which would undo the
        // dark icons.
        setColor(activity, Color.WHITE);
        setStatusBarTextDark(activity);
    }

    /**
     * Marker type that lets addStatusBarView recognise its own bar.
     */
    public static class StatusBarView extends View {

        public StatusBarView(Context context) {
            super(context);
        }

        public StatusBarView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity 需要设置的 activity
     * @param useSystemBar 是否使用5.0的systemBar 强行占满状态栏
     */
    public static void setColor(Activity activity, @ColorInt int color, boolean useSystemBar) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        // Swipe-back activities always take the added-view path, ignoring useSystemBar even on API
        // 21+.
        if (activity instanceof XLBaseSwipeBackActivity) {
            setStatusColorByAddView(activity, color);
            return;
        }

        // Example: on API 21 with useSystemBar false, the color still comes from an added view
        // over a transparent bar.
        if (useSystemBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusColorBySystem(activity, color);
        } else {
            setStatusColorByAddView(activity, color);
        }
    }

    /**
     * 已废弃
     * 为头部是图片的界面设置状态栏颜色
     *
     * @param activity activity 需要设置的activity
     * @deprecated {@link #setTransparent(Activity activity, View... views)}
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public static void setTranslucent(Activity activity, View... views) {
        setTransparent(activity, views);
    }

    /**
     * 设置状态栏为透明
     *
     * @param activity         activity 需要设置的activity
     * @param setDecorFitsSystemWindow 是否让根布局适配系统窗口
     */
    public static void setTransparent(Activity activity, boolean setDecorFitsSystemWindow) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        transparentStatusBar(activity);
        // Without this the layout draws under the transparent bar.
        if (setDecorFitsSystemWindow) {
            setRootView(activity);
        }
    }

    /**
     * 为头部是图片的界面设置状态栏透明(适用于变色状态栏)
     *
     * @param activity         activity
     * @param statusBarAlpha   statusBarAlpha
     * @param needOffsetViews  需要向下移动(避免与statusbar重叠)的View
     */
    private static void setTranslucent(Activity activity, @IntRange(from = 0, to = ALPHA_MAX) int statusBarAlpha, View... needOffsetViews) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        transparentStatusBar(activity);

        // With no views given, only the bar is cleared.
        if (CommonUtil.isEmpty(needOffsetViews)) {
            return;
        }

        // Each listed view's top margin grows by the bar height, stacking if this runs again.
        int paddingTop = getStatusBarHeight();
        for (View needOffsetView : needOffsetViews) {
            modifyViewTopMargin(needOffsetView, paddingTop);
        }
    }

    /**
     * 为头部是图片的界面设置状态栏透明(适用于状态栏变色时)
     *
     * @param activity         activity 需要设置的 activity
     * @param needOffsetViews  需要向下移动(避免与statusbar重叠)的View
     */
    public static void setTransparent(Activity activity, View... needOffsetViews) {
        setTranslucent(activity, 0, needOffsetViews);
    }

}

/*
 * Base activity that puts every subclass through one setup sequence. onCreate applies the
 * orientation fix and screen adaptation, records the saved state, registers with ActivityCollector
 * and finds the content frame. The subclass's later setContentView call then triggers init, which
 * binds views, calls initParams, restores saved fields, calls initViews and finally bindDatas.
 * Loading dialogs go through one shared helper, and onDestroy dismisses that dialog and
 * unregisters the activity. State is written in onSaveInstanceState and read back in init, both
 * keyed on XLBaseActivity.class.
 */
package net.fenrezo.android.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.component.IScrollable;
import net.fenrezo.android.common.component.InstanceSaver;
import net.fenrezo.android.common.component.OreoTransparentOrientationBugFix;
import net.fenrezo.android.common.share.UMengShareHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.android.core.common.XLLibCoreUtils;

public abstract class XLBaseActivity extends FragmentActivity implements XLBaseContext, IScrollable, View.OnClickListener, View.OnTouchListener {
    /**
     * One helper per activity owns the loading dialog, so every displayLoadingDlg overload and
     * dismissLoadingDlg act on the same dialog.
     */
    private final XLBaseLoadingDialogHelper mBaseLoadingDialogHelper = new XLBaseLoadingDialogHelper();
    @Nullable
    protected View rootView;
    /**
     * Bundle handed to onCreate; it is null on a fresh start, which makes init skip the restore
     * step.
     */
    protected Bundle mSaveInstanceState;
    /**
     * Set true only after initViews has run and reset in onDestroy, so it tells whether the views
     * have been built.
     */
    protected boolean mIsViewInitial = false;

    /**
     * Non-Activity contexts are ignored, because only an Activity can override its pending
     * transition.
     */
    protected static void alphaTrans(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
        }
    }

    /*
        初始化一些公共设置
     */
    private void init() {
        // Binding comes first so that fields bound by ButterKnife are set before initParams and
        // initViews use them.
        ButterKnife.bind(this);
        initParams();
        // Restore runs after initParams and before initViews, so values read back from the bundle
        // are in place when the views are built.
        if (null != mSaveInstanceState) {
            InstanceSaver.restoreInstance(mSaveInstanceState, this, XLBaseActivity.class);
        }
        initViews();
        mIsViewInitial = true;
        bindDatas();
    }

    /**
     * Only the target class is set on the caller's intent, so any extras it already holds are
     * kept; the result returns to the activity's onActivityResult.
     */
    protected static void show(Activity activity, int requestCode, Intent intent, Class<?> clz) {
        intent.setClass(activity, clz);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starting through the fragment routes the result to the fragment's onActivityResult.
     */
    protected static void show(Fragment fragment, int requestCode, Intent intent, Class<?> clz) {
        intent.setClass(fragment.getActivity(), clz);
        fragment.startActivityForResult(intent, requestCode);
    }

    protected abstract void initParams();

    protected abstract void initViews();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Empty hook, called last in init after mIsViewInitial is already true.
     */
    public void bindDatas() {
    }

    protected void alphaTransOut() {
        alphaTrans(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 出现 Android O 半透明 Activity 方向问题时，将方向设为未指定
        if (OreoTransparentOrientationBugFix.isBugHappen(this)) {
            OreoTransparentOrientationBugFix.setOrientationUnspecified(this);
        }
        // Both steps run before super.onCreate, ahead of any content view being set.
        DisplayUtil.adaptScreen4Portrait(this);
        super.onCreate(savedInstanceState);
        // Stored after super.onCreate; a subclass that calls setContentView before super.onCreate
        // sees null here, and init then skips the restore.
        mSaveInstanceState = savedInstanceState;
        ActivityCollector.addActivity(this);
        // android.R.id.content is the frame that receives the layout from setContentView, so
        // rootView can be looked up before that call.
        rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        if (XLLibCoreUtils.isAppDebug()) {
            Log.d("deBug信息", "当前Activity:" + getClass().getName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from staying attached to a destroyed activity.
        dismissLoadingDlg();
        ActivityCollector.removeActivity(this);
        mIsViewInitial = false;
    }

    /**
     * Tapping the content frame finishes the activity; nothing is registered if rootView was not
     * found.
     */
    protected void registerRootViewClickFinish() {
        if (null == rootView) {
            return;
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Deprecated
    public void showToast(String msg) {
        ToastUtil.xToast(msg);
    }

    public void showOpenApiErrorToast(String msg) {
        mBaseLoadingDialogHelper.showOpenApiErrorToast(msg);
    }

    protected <T extends View> T bindView(int id) {
        return findViewById(id);
    }

    protected <T extends View> T bindViewWithClick(int id) {
        // Uses a default delay of 400, which is passed on to ViewUtil.singleClick; the clicks
        // arrive in this activity's onClick.
        return bindViewWithClick(id, 400);
    }


    protected <T extends View> T bindViewWithClick(int id, int delay) {
        T view = findViewById(id);
        // An unknown id yields null, which is returned without registering any listener.
        if (null != view) {
            ViewUtil.singleClick(view, this, delay);
        }
        return view;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // 出现 Android O 半透明 Activity 方向问题时，忽略方向设置
        if (OreoTransparentOrientationBugFix.isBugHappen(this)) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    public final void dispatchScrollToTop(@Nullable Fragment fragment) {
        // A null fragment, or one that is not IScrollable, fails the instanceof check and nothing
        // happens.
        if (fragment instanceof IScrollable) {
            ((IScrollable) fragment).scrollToTop();
        }
    }

    @Override
    public void scrollToTop() {

    }

    @Override
    public void displayLoadingDlg() {
        // All overloads funnel into the three-argument form, which defaults to a cancelable dialog
        // with no dismiss listener.
        displayLoadingDlg(R.string.notify_Loading);
    }

    @Override
    public void displayLoadingDlg(int resId) {
        displayLoadingDlg(getString(resId));
    }

    @Override
    public void displayLoadingDlg(String msg) {
        displayLoadingDlg(msg, true, null);
    }

    @Override
    public void displayLoadingDlg(String msg, DialogInterface.OnDismissListener listener) {
        displayLoadingDlg(msg, true, listener);
    }

    @Override
    public void displayLoadingDlg(String msg, boolean isCancelable) {
        displayLoadingDlg(msg, isCancelable, null);
    }

    @Override
    public void displayLoadingDlg(String msg, boolean isCancelable, DialogInterface.OnDismissListener listener) {
        mBaseLoadingDialogHelper.displayLoadingDlg(this, msg, isCancelable, listener);
    }

    @Override
    public void dismissLoadingDlg() {
        mBaseLoadingDialogHelper.dismissLoadingDlg();
    }

    protected void jumpTo(@NonNull Class<? extends Activity> clz) {
        Intent intent = new Intent(this, clz);
        // 目标 Activity 已在任务栈中时，关闭其上方的所有 Activity
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    public boolean isAlive() {
        // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !(isDestroyed() || isFinishing());
        } else {
            return !isFinishing();
        }
    }

    /**
     * 沉浸式状态栏处理
     */
    public void setStatusBarColor() {
        setStatusBarColor(getResources().getColor(R.color.orange_dark));
    }

    /**
     * 沉浸式状态栏处理
     */
    public void setStatusBarColor(@ColorInt int color) {
        StatusBarUtil.setColor(this, color);
    }

    public void setStatusBarColorRes(@ColorRes int colorRes) {
        setStatusBarColor(getResources().getColor(colorRes));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session calls are skipped until the UMeng SDK is initialised; onPause uses the
        // same check, so the calls stay paired.
        if (UMengShareHelper.isUmengInit()) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (UMengShareHelper.isUmengInit()) {
            MobclickAgent.onPause(this);
        }
    }


    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Both setContentView overrides end in init, so subclasses get initParams, initViews and
        // bindDatas only by calling one of them, and calling it twice runs init twice.
        super.setContentView(layoutResID);
        init();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        init();
    }

    @Override
    public boolean doAction(String action, Object param) {
        // The default returns false, meaning the action was not handled.
        return false;
    }

    @NonNull
    @Override
    public Context getMyContext() {
        return this;
    }

    @NonNull
    @Override
    public Activity getMyActivity() {
        return this;
    }

    @Override
    public LifecycleOwner getMyLifeOwner() {
        return this;
    }

    @Nullable
    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same XLBaseActivity.class key that init passes to restoreInstance.
        InstanceSaver.saveInstance(outState, this, XLBaseActivity.class);
    }
}

package net.fenrezo.android.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import butterknife.ButterKnife;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.component.IScrollable;
import net.fenrezo.android.common.component.InstanceSaver;
import net.fenrezo.android.common.tools.ViewUtil;

/**
 * Base for pages. The layout is inflated once and kept for the life of the fragment; the first
 * time the view is created the page runs initParams, initViews and bindDatas in that order, like
 * XLBaseActivity. Event subscriptions go in registerEventSafe / unRegisterEventSafe, which run in
 * onCreate and onDestroy, before any view exists and after it is gone.
 */
public abstract class XLBaseFragment extends Fragment implements XLBaseContext, IScrollable, View.OnClickListener {
    private final XLBaseLoadingDialogHelper mBaseLoadingDialogHelper = new XLBaseLoadingDialogHelper();
    @Nullable
    protected View rootView;
    protected boolean mIsViewInitial = false;
    /** Reload (bindDatas) each time the page becomes the visible one of its ViewPager again. */
    private boolean mIsAutoRefresh;
    private Bundle mSaveInstanceState;

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Reads the page's arguments (getArguments(), null when none were given).
     */
    protected void initParams(@Nullable Bundle bundle) {
    }

    protected abstract void initViews();

    public void bindDatas() {
    }

    @Override
    public boolean doAction(String action, Object param) {
        return false;
    }

    /**
     * Hands the action to the page when it is an XLBaseFragment; false for null or another page.
     */
    public static boolean doAction(@Nullable Fragment fragment, String action, Object param) {
        return fragment instanceof XLBaseFragment && ((XLBaseFragment) fragment).doAction(action, param);
    }

    /** Whether the page is still attached to a live activity (results arriving later are dropped). */
    public boolean isActAlive() {
        Activity activity = getActivity();
        return isAdded() && activity != null && !activity.isFinishing();
    }

    protected void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public final void dispatchScrollToTop(@Nullable Fragment fragment) {
        if (fragment instanceof IScrollable) {
            ((IScrollable) fragment).scrollToTop();
        }
    }

    /**
     * Subscribes the page to events; runs in onCreate.
     */
    protected void registerEventSafe() {
    }

    /**
     * Undoes registerEventSafe; runs in onDestroy.
     */
    protected void unRegisterEventSafe() {
    }

    /**
     * The page became the visible one of its ViewPager.
     */
    protected void showToUserInViewPager() {
    }

    /**
     * The page stopped being the visible one of its ViewPager.
     */
    protected void hideToUserInViewPager() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSaveInstanceState = savedInstanceState;
        try {
            registerEventSafe();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        } else if (rootView.getParent() instanceof ViewGroup) {
            // A kept view still hangs in the container of the previous view creation.
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // Pages set up here, before onViewCreated: several override onViewCreated without calling super.
        if (!mIsViewInitial) {
            ButterKnife.bind(this, rootView);
            initParams(getArguments());
            if (null != mSaveInstanceState) {
                InstanceSaver.restoreInstance(mSaveInstanceState, this, XLBaseFragment.class);
            }
            initViews();
            mIsViewInitial = true;
            bindDatas();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!mIsViewInitial) {
            return;
        }
        if (isVisibleToUser) {
            showToUserInViewPager();
            if (mIsAutoRefresh) {
                bindDatas();
            }
        } else {
            hideToUserInViewPager();
        }
    }

    public void setAutoRefresh(boolean autoRefresh) {
        mIsAutoRefresh = autoRefresh;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDlg();
        try {
            unRegisterEventSafe();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mIsViewInitial = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        InstanceSaver.saveInstance(outState, this, XLBaseFragment.class);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T bindView(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    protected <T extends View> T bindViewWithClick(int id) {
        T view = bindView(id);
        if (null != view) {
            ViewUtil.singleClick(view, this, 400);
        }
        return view;
    }

    protected void turnToActivity(Class<?> instance, Bundle bundle) {
        Intent intent = new Intent(getActivity(), instance);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
    }

    protected void turnToActivityForResult(Class<?> instance, int requestCode, Intent bundle) {
        bundle.setClass(getActivity(), instance);
        startActivityForResult(bundle, requestCode);
    }

    public boolean isAlive() {
        Activity activity = getActivity();
        return isAdded() && activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public void showToast(String msg) {
        mBaseLoadingDialogHelper.showToast(msg);
    }

    public void showOpenApiErrorToast(String msg) {
        mBaseLoadingDialogHelper.showOpenApiErrorToast(msg);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void scrollToTop() {
    }

    @Override
    public void displayLoadingDlg() {
        displayLoadingDlg(R.string.notify_Loading);
    }

    @Override
    public void displayLoadingDlg(int resId) {
        if (getContext() == null) {
            return;
        }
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
        if (getContext() == null) {
            return;
        }
        mBaseLoadingDialogHelper.displayLoadingDlg(this, msg, isCancelable, listener);
    }

    @Override
    public void dismissLoadingDlg() {
        mBaseLoadingDialogHelper.dismissLoadingDlg();
    }

    @Nullable
    @Override
    public Context getMyContext() {
        return getContext();
    }

    @Nullable
    @Override
    public Activity getMyActivity() {
        return getActivity();
    }

    @Nullable
    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public LifecycleOwner getMyLifeOwner() {
        return this;
    }
}

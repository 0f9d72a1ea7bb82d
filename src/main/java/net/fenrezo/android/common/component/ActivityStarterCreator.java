/*
 * Base builder for launching one Activity: subclasses name the default target and may add extras,
 * and callers chain landscape, requestCode and to, then call go. go picks the launcher in the
 * order Activity, Fragment, plain Context. The first two start for a result with the request code;
 * the last starts in a new task and ignores the code. Every intent carries the landscape flag
 * under PARAM_IS_LANDSCAPE.
 */
package net.fenrezo.android.common.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class ActivityStarterCreator {
    public static final String PARAM_IS_LANDSCAPE = "PARAM_IS_LANDSCAPE";
    public static final int DEFAULT_REQUEST_CODE = 3333;

    protected Context mContext;
    protected Activity mActivity;
    protected Fragment mFragment;

    protected boolean mIsLandScape;

    protected int mRequestCode = DEFAULT_REQUEST_CODE;
    protected Class<? extends Activity> mTargetClass;

    public ActivityStarterCreator(Context context) {
        // An Activity passed as a Context is stored as mActivity, so it still gets results back.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else {
            mContext = context;
        }
    }

    public ActivityStarterCreator(Activity activity) {
        mActivity = activity;
    }

    public ActivityStarterCreator(Fragment fragment) {
        mFragment = fragment;
    }

    private void startByActivity(Intent intent) {
        mActivity.startActivityForResult(intent, mRequestCode);
    }

    private void startByContext(Intent intent) {
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an Activity; SINGLE_TOP
        // reuses the target if it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
    }

    private void startByFragment(Intent intent) {
        mFragment.startActivityForResult(intent, mRequestCode);
    }

    @NonNull
    protected Intent genIntent(@NonNull Context context) {
        Intent intent = new Intent(context, getTargetClass());

        initIntent(intent);
        return intent;
    }

    @NonNull
    protected Class<? extends Activity> getTargetClass() {
        // A class set through to overrides the subclass default.
        return mTargetClass == null ? getIntentClass() : mTargetClass;
    }

    @NonNull
    protected abstract Class<? extends Activity> getIntentClass();

    public void go() {
        if (mActivity != null) {
            startByActivity(genIntent(mActivity));
        } else if (mFragment != null) {
            FragmentActivity activity = mFragment.getActivity();
            // For a fragment not attached to an Activity, go does nothing and gives no signal.
            if (activity != null) {
                startByFragment(genIntent(activity));
            }
        } else if (mContext != null) {
            startByContext(genIntent(mContext));
        }
    }

    /**
     * 默认的Intent初始化方法
     */
    protected void initIntent(@NonNull Intent intent) {
        // Subclasses that override this lose the landscape extra unless they call super.
        intent.putExtra(PARAM_IS_LANDSCAPE, mIsLandScape);
    }

    /**
     * 横屏
     */
    public ActivityStarterCreator landscape() {
        mIsLandScape = true;
        return this;
    }

    public ActivityStarterCreator requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public ActivityStarterCreator to(Class<? extends Activity> cls) {
        mTargetClass = cls;
        return this;
    }
}

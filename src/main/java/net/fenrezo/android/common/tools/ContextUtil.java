/*
 * Finds the Activity behind a Context, checks whether activities and fragments are still alive,
 * and forwards named actions to the app's base activity and fragment classes. The liveness checks
 * build on getActivity, which unwraps ContextWrapper layers. It can also start an activity in a
 * freshly cleared task.
 */
package net.fenrezo.android.common.tools;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseFragmentPagerAdapter;

public class ContextUtil {

    // 等同开始一个新的任务
    public static void addClearFlag(Intent intent) {
        // NEW_TASK together with CLEAR_TASK finishes every activity already in the target task
        // before the new one starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    public static void doActionCurrent(XLBaseFragmentPagerAdapter adapter, String action) {
        if (adapter == null) {
            return;
        }
        // The action goes to whatever fragment the adapter reports as its current primary item;
        // doAction ignores a null or non-base fragment.
        doAction(adapter.getCurrentPrimaryItem(), action);
    }

    public static void doAction(Activity activity, String action) {
        doAction(activity, action, null);
    }

    public static void doAction(Activity activity, String action, Object extra) {
        // Only a live XLBaseActivity receives the action; other activities, and finishing or
        // destroyed ones, are skipped without notice.
        if (!(activity instanceof XLBaseActivity)) {
            return;
        }
        XLBaseActivity bActivity = (XLBaseActivity) activity;
        if (!bActivity.isAlive()) {
            return;
        }
        bActivity.doAction(action, extra);
    }

    public static void doAction(Fragment fragment, String action) {
        doAction(fragment, action, null);
    }


    /**
     * Unlike the activity variant, this forwards without checking whether the fragment or its
     * activity is alive.
     */
    public static void doAction(Fragment fragment, String action, Object extra) {
        if (!(fragment instanceof XLBaseFragment)) {
            return;
        }
        ((XLBaseFragment) fragment).doAction(action, extra);
    }

    public static Activity getActivity(Context context) {
        // Follows getBaseContext through each wrapper until it finds an Activity. A context that
        // is not a wrapper, or a chain without an activity, gives null.
        for (; context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext()) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
        }
        return null;
    }

    /**
     * Null when no activity is found or the activity is not an LifecycleOwner.
     */
    public static LifecycleOwner getLifeCircleOwner(Context context) {
        Activity activity = getActivity(context);
        if (activity == null) return null;
        return activity instanceof LifecycleOwner ? (LifecycleOwner) activity : null;
    }

    public static boolean isAlive(Fragment fragment) {
        if (fragment == null) return false;
        return isAlive(fragment.getActivity());
    }

    public static boolean isAlive(Context context) {
        Activity activity = getActivity(context);
        if (activity == null) return false;
        return isAlive(activity);
    }

    public static boolean isAlive(Activity activity) {
        if (activity == null) {
            return false;
        }
        // isDestroyed exists only from Android 4.2, so older versions can check only isFinishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !activity.isDestroyed() && !activity.isFinishing();
        } else {
            return !activity.isFinishing();
        }
    }

    public static void startClearTaskActivity(Context context, Class clazz) {
        if (clazz == null) {
            return;
        }
        // A null class returns early above, before any intent is built.
        Intent intent = new Intent(context, clazz);
        ContextUtil.addClearFlag(intent);
        context.startActivity(intent);
    }
}

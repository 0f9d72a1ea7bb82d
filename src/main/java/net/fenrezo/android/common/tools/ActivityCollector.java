/*
 * Keeps one process-wide stack of activities so other code can find them by exact class or class
 * name, reach the top one or the one below it, start a new screen from the top one, or finish them
 * all. Order comes only from addActivity calls, so the last element counts as the top, and an
 * activity stays referenced until removeActivity(Activity) drops it. All members are static and
 * share the one Stack without any locking of their own.
 */
package net.fenrezo.android.common.tools;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Stack;

import net.fenrezo.android.common.setting.SettingUtil;

/**
 * Activity栈辅助类
 */
public class ActivityCollector {
    /**
     * Static, so entries outlive the activities that added them unless they are removed.
     */
    private static final Stack<Activity> activityStack = new Stack<>();

    /**
     * Appends with no duplicate check, so an activity added twice is listed twice and needs two
     * removals, since each removal drops only the first equal entry.
     */
    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public static boolean containsActivity(String activityClassName) {
        return getActivity(activityClassName) != null;
    }

    public static boolean containsActivity(Class clazz) {
        return getActivity(clazz) != null;
    }

    /**
     * Looks up the main activity's class name from settings, falling back to the default name
     * written here.
     */
    public static boolean containsXLMainActivity() {
        return containsActivity(SettingUtil.getSpAsString("ARG_MAIN_ACTIVITY_CLASS_NAME", "net.fenrezo.xuelets.ui.activity.main.MainActivity"));
    }

    /**
     * The loop ends only because each pass removes the current top; finishing alone would leave
     * the stack unchanged and repeat forever.
     */
    public static void finishAll() {
        Activity activity;
        while ((activity = getTopActivity()) != null) {
            activity.finish();
            removeActivity(activity);
        }
    }

    /**
     * Matches the exact class, not subclasses, and iterates from the bottom, so with several
     * instances the oldest one is returned.
     */
    public static Activity getActivity(Class clazz) {
        if (clazz != null) {
            for (Activity activity : activityStack) {
                if (activity != null && activity.getClass().equals(clazz)) {
                    return activity;
                }
            }
        }
        return null;
    }

    public static Activity getActivity(String activityClassName) {
        if (!TextUtils.isEmpty(activityClassName)) {
            for (Activity activity : activityStack) {
                if (activity != null && activity.getClass().getName().equals(activityClassName)) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * Hands out the live shared stack rather than a copy, so a caller's changes affect every other
     * method here.
     */
    public static Stack<Activity> getActivityStack() {
        return activityStack;
    }

    /**
     * The activity below the top one, or null when fewer than two are tracked.
     */
    public static Activity getPreviousActivity() {
        if (activityStack.size() > 1) {
            // With [A, B, C] the size is 3, so index 1 returns B.
            return activityStack.get(activityStack.size() - 2);
        }
        return null;
    }

    public static Class getTopActivityClass() {
        Activity activity = getTopActivity();
        return activity == null ? null : activity.getClass();
    }

    public static Activity getTopActivity() {
        if (!activityStack.empty()) {
            return activityStack.lastElement();
        }
        return null;
    }

    public static void removeActivity(Activity needToRemove) {
        if (needToRemove != null) {
            activityStack.remove(needToRemove);
        }
    }

    /**
     * Only calls finish on every activity of exactly this class; their entries stay in the stack
     * until removeActivity(Activity) runs for each.
     */
    public static void removeActivity(Class clazz) {
        if (clazz != null) {
            for (Activity activity : activityStack) {
                if (activity != null && activity.getClass().equals(clazz)) {
                    activity.finish();
                }
            }
        }
    }

    public static void startActivity(Class<?> clazz) {
        Activity fromContext = getTopActivity();
        // With nothing tracked there is no context to start from, so the call does nothing.
        if (fromContext == null) {
            return;
        }
        Intent intent = new Intent(fromContext, clazz);
        fromContext.startActivity(intent);
    }
}

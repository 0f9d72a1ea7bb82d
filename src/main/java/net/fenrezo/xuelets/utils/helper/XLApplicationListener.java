/*
 * Works out when the app goes to the background and comes back by tracking which activity classes
 * are started. It pauses and resumes an AppUseTrackerHelper timer only while the logged-in user is
 * a student. The list of started classes is the shared state: when it empties, onActivityStopped
 * stops the helper and sets a flag, and the next onActivityStarted restarts it.
 * startEyeProtectMode sets the interval and starts counting; stopEyeTimeCount stops and resets it.
 */
package net.fenrezo.xuelets.utils.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;

public class XLApplicationListener implements Application.ActivityLifecycleCallbacks {

    private AppUseTrackerHelper mHelper = new AppUseTrackerHelper();
    /**
     * Holds classes rather than instances, with duplicates. remove(Object) drops one entry, so two
     * started instances of the same class need two stops before the list empties.
     */
    private List<Class> mActivityList = new ArrayList<>();
    private boolean mIsFromBackground;

    private boolean isInEyeProtectMode() {
        return LoginManager.getInstance().isStudent();
    }

    public int getHelperCountMinuteValue() {
        // Returns 0 whenever the current user is not a student, whatever the helper has counted.
        return isInEyeProtectMode() && mHelper != null ? mHelper.getCountMinuteValue() : 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // 记录处于 start 状态的 activity
        mActivityList.add(activity.getClass());

        // The flag is cleared only in student mode. If the user is not a student on return, it
        // stays set until a later start in student mode.
        if (mIsFromBackground && isInEyeProtectMode()) {
            mIsFromBackground = false;
            mHelper.start();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isInEyeProtectMode()) {
            mHelper.checkActivityAlive();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        mActivityList.remove(activity.getClass());
        // The background flag and the helper stop are only applied in student mode.
        if (isInEyeProtectMode() && mActivityList.isEmpty()) {
            mIsFromBackground = true;
            mHelper.stop();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public void startEyeProtectMode(int intervalMinute) {
        mHelper.setServerIntervalMinute(intervalMinute);
        mHelper.start();
    }

    public void stopEyeTimeCount() {
        if (mHelper != null) {
            mHelper.stop();
            mHelper.resetCountTimeValue();
        }
    }
}

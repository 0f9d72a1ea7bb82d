/*
 * Connects the JPush HMS plugin to an Android lifecycle. The helper registers itself as an
 * observer when constructed and forwards start and stop events to the plugin with the given
 * activity, but only when HMS was usable at construction. It unregisters itself on destroy.
 * Activity results are not lifecycle events, so the host must forward them through
 * onActivityResult itself.
 */
package net.fenrezo.xuelets.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import cn.jpush.android.api.JPluginPlatformInterface;

import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.im.util.ThirdPushUtil;

public class HuaWeiPushHelper implements LifecycleObserver {
    private Activity mActivity;
    private JPluginPlatformInterface mHuaWeiPushInterface;
    private boolean mIsClosePushHelper;

    public HuaWeiPushHelper(LifecycleOwner owner, Activity activity) {
        owner.getLifecycle().addObserver(this);
        mActivity = activity;
        mHuaWeiPushInterface = new JPluginPlatformInterface(XLApp.get());
        // HMS availability is checked once, so later changes in availability are not seen by
        // onStart or onStop.
        mIsClosePushHelper = !ThirdPushUtil.isHuaWeiHMSOk();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (mIsClosePushHelper) {
            return;
        }

        mHuaWeiPushInterface.onStart(mActivity);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        if (mIsClosePushHelper) {
            return;
        }

        mHuaWeiPushInterface.onStop(mActivity);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        // Removing the observer drops the owner's reference to this helper and, through it, to the
        // activity.
        owner.getLifecycle().removeObserver(this);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code used by the HMS push plugin
        if (requestCode == 10001) {
            mHuaWeiPushInterface.onActivityResult(mActivity, requestCode, resultCode, data);
        }
    }
}

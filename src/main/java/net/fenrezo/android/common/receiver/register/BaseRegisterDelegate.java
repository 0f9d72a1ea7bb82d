package net.fenrezo.android.common.receiver.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;

/**
 * Passes each receiver on to the caller's delegate; one whose filter has no action, or whose
 * registration throws, is not taken over.
 */
class BaseRegisterDelegate implements IRegisterDelegate {
    private final IRegisterDelegate mDelegate;

    BaseRegisterDelegate(IRegisterDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public boolean register(Context context, BroadcastReceiver receiver, IntentFilter intentFilter, ActivityInfo activityInfo) {
        if (mDelegate == null || intentFilter.countActions() == 0) {
            return false;
        }
        try {
            return mDelegate.register(context, receiver, intentFilter, activityInfo);
        } catch (Exception e) {
            return false;
        }
    }
}

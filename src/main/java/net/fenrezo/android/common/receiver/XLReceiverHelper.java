/*
 * On Android 8.0 (API 26) and later, registers at runtime the broadcast receivers the app declares
 * in its package. It does this through ReceiverDynamicRegister, using a delegate that attaches
 * each accepted receiver to the Application context. The list of registered receivers that
 * register returns is not kept here.
 */
package net.fenrezo.android.common.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;

import net.fenrezo.android.common.receiver.register.IRegisterDelegate;
import net.fenrezo.android.common.receiver.register.ReceiverDynamicRegister;

public class XLReceiverHelper {
    public static void registerReceivers(Application app) {
        // Below API 26 nothing is registered at runtime, and only the package declarations apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ReceiverDynamicRegister.register(app, new IRegisterDelegate() {
                @Override
                public boolean register(
                        Context context,
                        BroadcastReceiver receiver,
                        IntentFilter intentFilter,
                        ActivityInfo activityInfo) {
                    // Only receivers whose class name contains "net.fenrezo" are registered here;
                    // returning false for the rest means they are dropped.
                    if (receiver.getClass().getName().contains("net.fenrezo")) {
                        context.registerReceiver(receiver, intentFilter);
                        // Returning true for any one of a receiver's filters is enough for
                        // ReceiverDynamicRegister to count that receiver as registered.
                        return true;
                    }
                    return false;
                }
            });
        }
    }
}

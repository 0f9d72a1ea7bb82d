/*
 * Callback through which ReceiverDynamicRegister offers each rebuilt filter of a declared receiver
 * to the caller, whose boolean answer decides whether that receiver is kept.
 */
package net.fenrezo.android.common.receiver.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;

public interface IRegisterDelegate {

    /**
     * 注册具体的Receiver
     * @return 返回true，表示注册动态广播成功，当前Receiver被接管；返回false，表示注册失败，具体Receiver将会被丢弃
     */
    boolean register(final Context context,
                     final BroadcastReceiver receiver,
                     final IntentFilter intentFilter,
                     final ActivityInfo activityInfo);
}

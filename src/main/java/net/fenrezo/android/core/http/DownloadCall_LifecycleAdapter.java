/*
 * Lifecycle adapter that calls destroy on the wrapped DownloadCall when the owner reaches
 * ON_DESTROY.
 */
package net.fenrezo.android.core.http;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class DownloadCall_LifecycleAdapter implements GeneratedAdapter {

    final DownloadCall mReceiver;

    DownloadCall_LifecycleAdapter(DownloadCall receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // An onAny pass does nothing. When a logger is given, destroy runs only if the logger
        // approves that call, which guards against repeats.
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("destroy", 1)) {
                this.mReceiver.destroy();
            }

        }
    }
}

/*
 * Base class for a one-shot background job: executeOnExecutor wraps it in an XLTaskProxy, keeps
 * that proxy and the executor, and hands the proxy over. Subclasses supply doInBackground and
 * onSuccess, and cancel sets a volatile flag that the proxy checks between steps.
 */
package net.fenrezo.android.core.concurrent;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.Executor;

public abstract class XLTask<T> {

    private volatile boolean isCanceled;

    /**
     * False unless set by the constructor, in which case callbacks are posted to the main thread.
     */
    private boolean callbackOnWorkerThread;

    private Executor executor;

    private Runnable proxy;

    public XLTask() {

    }

    public XLTask(boolean callbackOnWorkerThread) {
        this.callbackOnWorkerThread = callbackOnWorkerThread;
    }

    final boolean isCallbackOnWorkerThread() {
        return callbackOnWorkerThread;
    }

    //---------------------------------------------Task Action--------------------------------------


    public final XLTask<T> execute(@Nullable LifecycleOwner lifecycleOwner) {
        return executeOnExecutor(lifecycleOwner, XLExecutor.DEFAULT);
    }

    @Deprecated
    public final XLTask<T> execute() {
        return executeOnExecutor(XLExecutor.DEFAULT);
    }

    public final XLTask<T> executeOnExecutor(Executor executor) {
        return executeOnExecutor(null, executor);
    }

    public final XLTask<T> executeOnExecutor(@Nullable LifecycleOwner lifecycleOwner, Executor executor) {
        // A new proxy on each call; proxy and executor are overwritten, so cancel reaches only the
        // latest submission.
        proxy = new XLTaskProxy<>(lifecycleOwner, this);
        this.executor = executor;
        executor.execute(proxy);
        return this;
    }

    @WorkerThread
    protected abstract T doInBackground();

    protected abstract void onSuccess(T result);

    protected void onCanceled() {
    }

    protected void onError(Throwable e) {
    }

    protected void onPreExecute() {
    }

    public final boolean isCanceled() {
        return isCanceled;
    }

    public final void cancel() {
        if (!isCanceled) {
            isCanceled = true;
            // Also drops the proxy from an XLExecutor's waiting list, so a task that never started
            // gets no callback at all.
            if (executor instanceof XLExecutor) {
                ((XLExecutor) executor).cancelWaitingTask(proxy);
            }
        }
    }

}

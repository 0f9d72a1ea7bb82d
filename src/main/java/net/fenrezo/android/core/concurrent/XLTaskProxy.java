/*
 * Runs one XLTask on a worker thread. run checks the cancel flag before onPreExecute, before
 * doInBackground and after it. It then reports exactly one of onSuccess, onCanceled or onError,
 * either on the worker thread or posted to the main thread, as isCallbackOnWorkerThread chooses.
 * With a lifecycle owner it observes ON_DESTROY to cancel the task and, when run ends, unregisters
 * itself on the main thread.
 */
package net.fenrezo.android.core.concurrent;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

class XLTaskProxy<T> implements Runnable, LifecycleObserver {

    private XLTask<T> task;

    XLTaskProxy(XLTask<T> task) {
        this.task = task;
    }

    /**
     * Private marker that checkCanceled throws so run can jump from any step straight to
     * handleCancel.
     */
    private static class CanceledException extends RuntimeException {

        private static final long serialVersionUID = 2370179270934008018L;

    }

    private void checkCanceled() throws CanceledException {
        if (task.isCanceled()) {
            throw new CanceledException();
        }
    }

    private LifecycleOwner lifecycleOwner;

    XLTaskProxy(@Nullable LifecycleOwner lifecycleOwner, XLTask<T> task) {
        this.lifecycleOwner = lifecycleOwner;
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(this);
        }
        this.task = task;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // A proxy still waiting in an XLExecutor is dropped and never runs; a running one stops at
        // its next check.
        task.cancel();
    }

    @Override
    public void run() {
        try {
            checkCanceled();
            handlePreExecute();
            checkCanceled();
            T result = task.doInBackground();
            // Last check: a cancel after this point no longer prevents onSuccess.
            checkCanceled();
            handleSuccess(result);
        } catch (CanceledException exception) {
            handleCancel();
        } catch (final Throwable error) {
            // Catches failures of doInBackground and of a worker-thread onPreExecute; onSuccess
            // failures are handled inside handleSuccessImpl instead.
            handleError(error);
        } finally {
            // Runs after every outcome; the posted block removes the observer and clears
            // lifecycleOwner on the main thread.
            unRegisterLifeCircleCall();
        }
    }

    private void unRegisterLifeCircleCall() {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (lifecycleOwner != null) {
                    lifecycleOwner.getLifecycle().removeObserver(XLTaskProxy.this);
                    lifecycleOwner = null;
                }
            }
        });
    }

    private void handlePreExecute() {
        if (task.isCallbackOnWorkerThread()) {
            task.onPreExecute();
        } else {
            // Only posted, so doInBackground can start before onPreExecute has run on the main
            // thread.
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    task.onPreExecute();
                }
            });
        }
    }

    private void handleSuccess(final T result) {
        if (task.isCallbackOnWorkerThread()) {
            handleSuccessImpl(result);
        } else {
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleSuccessImpl(result);
                }
            });
        }
    }

    private void handleSuccessImpl(T result) {
        try {
            task.onSuccess(result);
        } catch (Throwable error) {
            // A failing onSuccess is reported through onError on the same thread.
            task.onError(error);
        }
    }

    private void handleCancel() {
        if (task.isCallbackOnWorkerThread()) {
            handleCancelImpl();
        } else {
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleCancelImpl();
                }
            });
        }
    }

    private void handleCancelImpl() {
        try {
            task.onCanceled();
        } catch (Throwable error) {
            task.onError(error);
        }
    }

    private void handleError(final Throwable error) {
        if (task.isCallbackOnWorkerThread()) {
            // onError is called directly; an exception it throws is not caught by this class and
            // leaves run after the unregister step.
            task.onError(error);
        } else {
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    task.onError(error);
                }
            });
        }
    }
}

// Stand-in for xUtils 2 (com.lidroid.xutils): an AsyncTask that carries a Priority for PriorityExecutor.
package com.lidroid.xutils.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PriorityAsyncTask<Params, Progress, Result> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    private Priority priority;
    private FutureTask<Result> mFuture;

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled.set(true);
        return mFuture != null && mFuture.cancel(mayInterruptIfRunning);
    }

    protected final void publishProgress(final Progress... values) {
        if (!isCancelled()) {
            MAIN.post(() -> onProgressUpdate(values));
        }
    }

    public final PriorityAsyncTask<Params, Progress, Result> execute(Params... params) {
        // Each call makes its own single-thread PriorityExecutor in this stub, so priority never
        // orders these tasks, unlike xUtils 2, which uses one shared default PriorityExecutor.
        return executeOnExecutor(new PriorityExecutor(1), params);
    }

    public final PriorityAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, final Params... params) {
        // This stub accepts a repeated execute of one task, where xUtils 2 throws
        // IllegalStateException.
        onPreExecute();
        mFuture = new FutureTask<>(new Callable<Result>() {
            @Override
            public Result call() {
                Result result = null;
                try {
                    result = doInBackground(params);
                } finally {
                    final Result r = result;
                    MAIN.post(() -> {
                        if (isCancelled()) {
                            onCancelled(r);
                        } else {
                            onPostExecute(r);
                        }
                    });
                }
                return result;
            }
        });
        exec.execute(new PriorityRunnable(priority, mFuture));
        return this;
    }

    static class PriorityRunnable implements Runnable {
        final Priority priority;
        private final Runnable r;

        PriorityRunnable(Priority priority, Runnable r) {
            this.priority = priority;
            this.r = r;
        }

        @Override
        public void run() {
            r.run();
        }
    }
}

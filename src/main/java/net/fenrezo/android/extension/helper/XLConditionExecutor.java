/*
 * Defers runnables until a condition set by a subclass holds. push runs a runnable at once when
 * canExecute is true and otherwise queues it. execute, once the condition holds and something is
 * queued, hands the executor itself to runStartup, and its run() then works through the queue in
 * order, logging failures and moving on, before clearing it.
 */
package net.fenrezo.android.extension.helper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.LogManager;

public abstract class XLConditionExecutor implements Runnable {

    private List<Runnable> mRunnableList;


    @NonNull
    private List<Runnable> getRunnableList() {
        if (mRunnableList == null) {
            mRunnableList = new ArrayList<>(2);
        }
        return mRunnableList;
    }

    public void execute() {
        if (!canExecute()) {
            return;
        }
        if (CommonUtil.isEmpty(mRunnableList)) {
            return;
        }
        runStartup(this);

    }

    protected abstract boolean canExecute();

    public void push(@NonNull Runnable runnable) {
        if (canExecute()) {
            runStartup(runnable);
        } else {
            getRunnableList()
                    .add(runnable);
        }
    }

    @Override
    public final void run() {
        List<Runnable> runnableList;
        runnableList = mRunnableList;
        if (CommonUtil.isEmpty(runnableList)) {
            return;
        }
        for (Runnable runnable : runnableList) {
            try {
                runnable.run();
            } catch (Exception e) {
                LogManager.e(e);
            }
        }
        // Clearing the queue after the loop stops a later execute from running the same runnables
        // again.
        runnableList.clear();
    }

    /**
     * Runs on the calling thread by default; a subclass can override this to choose where queued
     * work runs.
     */
    protected void runStartup(@NonNull Runnable runnable) {
        runnable.run();
    }
}

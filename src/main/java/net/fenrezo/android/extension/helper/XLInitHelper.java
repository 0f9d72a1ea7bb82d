/*
 * Runs initialization runnables once the subclass's canInit allows it. pushInit runs a runnable at
 * once when the condition holds and otherwise queues it. executeInit takes the queue, sets the
 * field to null so it can run only once, and hands runInit a single runnable that runs the queued
 * items in order, logging failures and moving on.
 */
package net.fenrezo.android.extension.helper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.LogManager;

public abstract class XLInitHelper {

    private List<Runnable> mInitRunnableList = new ArrayList<>(2);

    public void executeInit() {
        if (!canInit()) {
            return;
        }

        final List<Runnable> initRunList;
        initRunList = mInitRunnableList;
        if (initRunList == null) {
            return;
        }
        // After this, pushInit runs a runnable only while canInit is true and silently drops it
        // otherwise, and later executeInit calls return early.
        mInitRunnableList = null;

        if (CommonUtil.isEmpty(initRunList)) {
            return;
        }

        runInit(new Runnable() {
            @Override
            public void run() {
                if (CommonUtil.isEmpty(initRunList)) {
                    return;
                }
                for (Runnable runnable : initRunList) {
                    try {
                        runnable.run();
                    } catch (Exception e) {
                        LogManager.e(e);
                    }
                }
                initRunList.clear();

            }
        });


    }

    protected abstract boolean canInit();

    public void pushInit(@NonNull Runnable runnable) {
        if (canInit()) {
            runInit(runnable);
        } else if (mInitRunnableList != null) {
            mInitRunnableList.add(runnable);
        }
    }

    /**
     * Runs on the calling thread by default; a subclass can override this to choose where
     * initialization runs.
     */
    protected void runInit(@NonNull Runnable runnable) {
        runnable.run();
    }
}

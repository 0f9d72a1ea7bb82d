package net.fenrezo.android.core.concurrent;

/**
 * What XLExecutor does with a new task when coreSize tasks run and the waiting queue is full.
 */
public enum OverloadPolicy {
    DiscardNewTaskInQueue,
    DiscardOldTaskInQueue,
    CallerRuns,
    ThrowException
}

package net.fenrezo.android.core.concurrent;

/**
 * Which waiting task XLExecutor runs next when a running one finishes.
 */
public enum SchedulePolicy {
    FirstInFistRun,
    LastInFirstRun
}

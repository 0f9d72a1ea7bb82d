/*
 * Runs queued string tasks through the subclass's processTask, with at most mMaxRunningTask tasks
 * (4 by default) counted as in progress at once. getTask removes the head of the queue and counts
 * it as running. A subclass must call loadMore when a task ends, so the count drops and the freed
 * slot is refilled from the queue. pause only stops new tasks from starting.
 */
package net.fenrezo.android.common.compress;

import java.util.LinkedList;

public abstract class SimpleTaskQueue {

    private boolean mIsRunning;
    private int mMaxRunningTask;
    /**
     * Counts tasks handed to processTask that have not yet been matched by a loadMore call.
     */
    private int mCurrentOperateSize = 0;

    protected LinkedList<String> taskUrlList = new LinkedList<>();

    public SimpleTaskQueue() {
        this(4);
    }

    public SimpleTaskQueue(int maxTask) {
        mMaxRunningTask = maxTask;
    }

    public abstract void processTask(String taskUrl);

    private void execTask() {
        if (!mIsRunning) {
            return;
        }
        if (taskUrlList.size() == 0) {
            return;
        }
        // Free slots, for example max 4 with 3 running gives 1, so one more task starts; a full or
        // overfull count starts nothing.
        int runTask = mMaxRunningTask - mCurrentOperateSize;
        if (runTask <= 0) {
            return;
        }
        //        加载的已经完成，继续请求，直到停止请求
        for (int i = 0; i < runTask; i++) {
            if (!mIsRunning) {
                break;
            }
            String task = getTask();
            if (task != null) {
                processTask(task);
            }
        }
    }

    private synchronized String getTask() {
        if (taskUrlList.size() == 0) {
            return null;
        }
        String task = taskUrlList.removeFirst();
        mCurrentOperateSize++;
        return task;
    }

    public synchronized void addTask(String url) {
        // 已存在的任务移到队尾
        taskUrlList.remove(url);
        taskUrlList.addLast(url);
    }

    public void addTaskAndExec(String task) {
        mIsRunning = true;
        addTask(task);
        execTask();
    }

    public void loadMore() {
        // The count drops even while paused, so the slot is free when start runs again.
        synchronized (this) { mCurrentOperateSize--; }
        if (!mIsRunning) {
            return;
        }
        execTask();
    }

    public void pause() {
        mIsRunning = false;
    }

    public synchronized void removeTask(String url) {
        taskUrlList.remove(url);
    }

    public void start() {
        mIsRunning = true;
        execTask();
    }

    public void stop() {
        pause();
        taskUrlList.clear();
        taskUrlList = null;
    }
}

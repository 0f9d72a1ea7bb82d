/*
 * Runs keyed tasks with a cap on how many are in flight. addTask stores each payload in
 * taskHashMap under a "type_url" id and orders the ids in taskUrlList. execTask pulls ids from the
 * head and hands them to the subclass's processTask until mMaxRunningTask are running. The
 * subclass calls loadMore when a task ends, which frees that slot and pulls again. pause stops
 * dispatch and start resumes it.
 */
package net.fenrezo.android.ui.magictext;

import android.util.Pair;

import androidx.collection.ArrayMap;

import java.util.LinkedList;

public abstract class BaseTaskQueue<T> {
    /**
     * Dispatch order of ids; taskHashMap holds the payload for each one.
     */
    protected LinkedList<String> taskUrlList = new LinkedList<>();
    protected ArrayMap<String, T> taskHashMap = new ArrayMap<>();

    /**
     * 单次并发数目控制；
     */
    private int mCurrentOperateSize = 0;
    private int mMaxRunningTask = 0;
    private boolean mIsRunning = false;

    public BaseTaskQueue(int maxRunningTask) {
        mMaxRunningTask = maxRunningTask;
        mIsRunning = false;
    }

    private void execTask() {
        if (!this.mIsRunning) {
            return;
        }
        // Free slots, for example a maximum of 3 with 1 running gives 2 pulls; a pull that returns
        // null still uses up one iteration.
        int currentCanLoadTask = mMaxRunningTask - mCurrentOperateSize;
        if (currentCanLoadTask <= 0) {
            return;
        }

        int i = 0;
        while (i < currentCanLoadTask && mIsRunning) {
            Pair<String, T> result = getTask();
            if (result != null) {
                processTask(result.first, result.second);
            }
            i++;
        }
    }

    private synchronized Pair<String, T> getTask() {
        if (taskHashMap.size() == 0) {
            return null;
        }

        String uniqueId = this.taskUrlList.removeFirst();
        T t = taskHashMap.remove(uniqueId);
        if (null != t) {
            // The slot is counted here under the lock, and it stays taken until loadMore releases
            // it.
            mCurrentOperateSize++;
            return Pair.create(getUrl(uniqueId), t);
        }
        return null;
    }

    public synchronized void addTask(String url, int type, int mode, T t) {
        String uniqueId = generateUniqueId(type, url);
        this.taskUrlList.remove(uniqueId);
        // A type 1 request replaces a pending type 0 one for the same url, while a type 0 request
        // is ignored if a type 1 one is queued.
        if (type == 1) {
            String otherId = generateUniqueId(0, url);
            if (this.taskUrlList.remove(otherId)) {
                this.taskHashMap.remove(otherId);
            }
            this.taskHashMap.put(uniqueId, t);
        } else {
            String otherId = generateUniqueId(1, url);
            if (this.taskUrlList.contains(otherId)) {
                return;
            }
            this.taskHashMap.put(uniqueId, t);
        }

        // mode 0 puts the task at the head of the queue
        if (mode == 0) {
            this.taskUrlList.addFirst(uniqueId);
        } else {
            this.taskUrlList.addLast(uniqueId);
        }
    }

    public void addTaskAndExec(String url, int type, int mode, T t) {
        this.mIsRunning = true;
        addTask(url, type, mode, t);
        execTask();
    }

    public String generateUniqueId(int type, String url) {
        return String.format("%d_%s", type, url);
    }

    public String getUrl(String uniqueId) {
        return uniqueId.substring(2);
    }

    public abstract void processTask(String url, T t);

    public void loadMore(String url) {
        // Frees the finished task's slot even while paused, then refills only if running.
        mCurrentOperateSize--;
        if (!mIsRunning) {
            return;
        }
        execTask();
    }

    public void pause() {
        this.mIsRunning = false;
    }

    public void start() {
        this.mIsRunning = true;
        execTask();
    }

    public void stop() {
        pause();

        this.taskUrlList.clear();
        this.taskHashMap.clear();

        this.taskUrlList = null;
        this.taskHashMap = null;
    }
}

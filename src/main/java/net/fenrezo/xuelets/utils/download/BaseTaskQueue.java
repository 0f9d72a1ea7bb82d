/*
 * Runs queued work items with a cap on how many may be in flight at once. Pending items sit in a
 * map keyed by a "<priority>_<url>" id, and a linked list of those ids gives the dispatch order
 * from its head. start or addTaskAndExec turn dispatch on, and execTask then pulls items from the
 * head and hands each to the subclass's processTask. Each item taken raises the in-flight count,
 * and the subclass must call loadMore when an item finishes so the count drops and more items are
 * pulled. pause only stops further pulls, while stop also clears and discards both collections.
 */
package net.fenrezo.xuelets.utils.download;

import androidx.collection.ArrayMap;
import android.util.Pair;

import java.util.LinkedList;

public abstract class BaseTaskQueue<T> {
    protected ArrayMap<String, T> taskHashMap = new ArrayMap<String, T>();
    protected LinkedList<String> taskUrlList = new LinkedList<String>();

    /**
     * Upper bound on items taken by getTask and not yet reported back through loadMore.
     */
    private int mMaxRunningTask = 0;
    /**
     * Items dispatched but not yet finished. Only getTask increments it and only loadMore
     * decrements it.
     */
    private int mCurrentOperateSize = 0;

    private boolean mIsRunning;

    public BaseTaskQueue(int maxRunningTask) {
        this.mMaxRunningTask = maxRunningTask;
        mIsRunning = false;
    }

    private void execTask() {
        if (!mIsRunning) {
            return;
        }
        // Free slots, for example a cap of 3 with 1 in flight lets up to 2 items be pulled in this
        // call.
        int execCount = mMaxRunningTask - mCurrentOperateSize;
        if (execCount <= 0) {
            return;
        }
        Pair<String, T> task;
        // mIsRunning is checked again on each pass, so a pause made while processTask runs stops
        // the remaining pulls.
        for (int i = 0; i < execCount && mIsRunning; i++) {
            task = getTask();
            if (task != null) {
                processTask(task.first, task.second);
            }
        }
    }

    /**
     * Returns null when the map is empty. An id whose item is gone from the map is removed from
     * the list without counting as in flight. The pair carries the URL with its prefix stripped,
     * not the id.
     */
    private synchronized Pair<String, T> getTask() {
        if (taskHashMap.size() == 0) {
            return null;
        }
        String uniqueId = taskUrlList.removeFirst();
        T t = taskHashMap.remove(uniqueId);
        if (t != null) {
            mCurrentOperateSize++;
            return Pair.create(getUrl(uniqueId), t);
        } else {
            return null;
        }
    }

    public synchronized void addTask(String url, int priority, int position, T item) {
        String uniqueId = generateUniqueId(priority, url);
        // Removing the id first keeps it in the list at most once, so re-adding an id moves it and
        // the put below replaces its item.
        taskUrlList.remove(uniqueId);

        // priority 1 replaces a pending priority 0 task for the same url
        if (priority == 1) {

            String normalUniqueId = generateUniqueId(0, url);
            boolean removeSuccess = taskUrlList.remove(normalUniqueId);
            if (removeSuccess) {
                taskHashMap.remove(normalUniqueId);
            }

            taskHashMap.put(uniqueId, item);
        } else {

            String urgentUniqueId = generateUniqueId(1, url);
            if (taskUrlList.contains(urgentUniqueId)) {
                return;
            }
            taskHashMap.put(uniqueId, item);
        }

        // position 0 puts the task at the head of the queue
        if (position == 0) {
            taskUrlList.addFirst(uniqueId);
        } else {
            taskUrlList.addLast(uniqueId);
        }
    }

    public void addTaskAndExec(String url, int priority, int position, T item) {
        // Running is set before the add, so execTask can dispatch the new item straight away.
        mIsRunning = true;
        addTask(url, priority, position, item);
        execTask();
    }

    public String generateUniqueId(int priority, String url) {
        // For example, priority 1 and "img.png" give "1_img.png".
        return String.format("%d_%s", priority, url);
    }

    // strips the "<priority>_" prefix added by generateUniqueId
    public String getUrl(String uniqueId) {
        return uniqueId.substring(2);
    }

    public void loadMore(String uniqueId) {
        // One call is expected per finished item; the count is lowered before refilling so the
        // freed slot can be reused.
        mCurrentOperateSize--;
        if (mIsRunning) {
            execTask();
        }
    }

    public void pause() {
        mIsRunning = false;
    }

    /**
     * Gets the URL produced by getUrl in getTask, not the prefixed id.
     */
    public abstract void processTask(String uniqueId, T item);

    public void start() {
        mIsRunning = true;
        execTask();
    }

    public void stop() {
        pause();
        taskUrlList.clear();
        taskHashMap.clear();
        taskUrlList = null;
        taskHashMap = null;
    }
}

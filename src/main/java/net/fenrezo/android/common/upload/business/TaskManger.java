/*
 * Keeps upload tasks grouped by a delegate tag and runs them one at a time per tag. Each tag maps
 * to an ordered list. addTask replaces any task with the same id. startTask starts the first WAIT
 * task only while no task in that tag is START or RUNNING. removeTask, clear and the lookups all
 * work on the same map, which has no locking of its own.
 */
package net.fenrezo.android.common.upload.business;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.upload.business.imp.ITaskManager;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;

public class TaskManger implements ITaskManager {
    /**
     * Maps a delegate tag to its tasks in the order they were added; that order decides which WAIT
     * task starts next.
     */
    private HashMap<String, List<IUploadTask>> mTaskDelegateMap = new HashMap<>();

    /**
     * Returns the first task whose id matches; TextUtils.equals also treats two null ids as equal.
     */
    private IUploadTask getTaskById(List<IUploadTask> sourceList, String taskId) {
        for (IUploadTask uploadTask : sourceList) {
            if (TextUtils.equals(taskId, uploadTask.getTaskId())) {
                return uploadTask;
            }
        }
        return null;
    }

    private IUploadTask getTaskById(String delegateTag, String taskId) {
        if (!mTaskDelegateMap.containsKey(delegateTag)) {
            return null;
        }
        return getTaskById(mTaskDelegateMap.get(delegateTag), taskId);
    }

    /**
     * Only START and RUNNING count as busy; every other state lets startTask proceed.
     */
    private boolean hasTaskRunning(String tag) {
        if (mTaskDelegateMap.containsKey(tag)) {
            for (IUploadTask task : mTaskDelegateMap.get(tag)) {
                if (task.getState() == IUploadTask.UploadState.RUNNING || task.getState() == IUploadTask.UploadState.START) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removing any task with the same id before adding means a re-added task moves to the end of
     * its tag's queue.
     */
    void addTask(String delegateTag, IUploadTask task) {
        List<IUploadTask> uploadTaskList;
        if (mTaskDelegateMap.containsKey(delegateTag)) {
            uploadTaskList = mTaskDelegateMap.get(delegateTag);
        } else {
            uploadTaskList = new ArrayList<>();
            mTaskDelegateMap.put(delegateTag, uploadTaskList);
        }
        removeTask(delegateTag, task.getTaskId());
        uploadTaskList.add(task);
    }


    /**
     * Stops every task before dropping all tags, so nothing is left running without a manager
     * entry.
     */
    public void clear() {
        Collection<List<IUploadTask>> uploadTasks = mTaskDelegateMap.values();
        for (List<IUploadTask> tasks : uploadTasks) {
            for (IUploadTask task : tasks) {
                task.stop();
            }
        }
        mTaskDelegateMap.clear();
    }

    @Override
    public int concurrentCount() {
        int count = 0;
        Collection<List<IUploadTask>> tasks = mTaskDelegateMap.values();
        for (List<IUploadTask> taskList : tasks) {
            for (IUploadTask task : taskList) {
                if (task.isRunning()) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    @Override
    public IUploadTask getTaskByTag(String tag, String taskId) {
        return getTaskById(tag, taskId);
    }

    @Override
    public List<IUploadTask> getTasksByTag(String tag) {
        if (mTaskDelegateMap.containsKey(tag)) {
            return new ArrayList<>(mTaskDelegateMap.get(tag));
        }
        return null;
    }

    /**
     * Returns the removed task, or null when the tag or the id is unknown.
     */
    IUploadTask removeTask(String delegateTag, String taskId) {
        if (mTaskDelegateMap.containsKey(delegateTag)) {
            List<IUploadTask> uploadTaskList = mTaskDelegateMap.get(delegateTag);
            IUploadTask task = getTaskById(uploadTaskList, taskId);
            if (task != null) {
                uploadTaskList.remove(task);
            }
            return task;
        }
        return null;
    }

    /**
     * Starts at most one task per call and returns true only when it did; a tag with a busy task
     * or no WAIT task returns false.
     */
    boolean startTask(String delegateTag) {
        if (hasTaskRunning(delegateTag)) {
            return false;
        }
        List<IUploadTask> taskList = mTaskDelegateMap.get(delegateTag);
        if (CommonUtil.isEmpty(taskList)) {
            return false;
        }
        for (IUploadTask task : taskList) {
            if (task.getState() == IUploadTask.UploadState.WAIT) {
                task.start(delegateTag);
                return true;
            }
        }
        return false;
    }
}

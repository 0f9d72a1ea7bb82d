/*
 * Acts as the upload entry point and also receives every task's callbacks. It forwards display
 * updates to UploadDelegateHelper and scheduling to TaskManger. Tasks queue per delegate tag, and
 * after a task succeeds, fails or is removed, startTask runs again so the next waiting task in
 * that tag can begin.
 */
package net.fenrezo.android.common.upload.business;

import android.app.Application;

import androidx.fragment.app.FragmentManager;

import net.fenrezo.android.common.upload.business.imp.ITaskManager;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;

public class UploadHelper implements IUpload, IUpload.CallBack {

    private TaskManger mTaskManger = new TaskManger();
    private UploadDelegateHelper mDelegateHelper = new UploadDelegateHelper();

    /**
     * The counter is static, so ids are unique across instances and begin at "1".
     */
    public static int taskId = 0;

    public static String createTaskId() {
        return String.valueOf(++taskId);
    }

    @Override
    public void addTask(String delegateTag, IUploadTask flow) {
        // The callback and tag are set before startTask so a task starting now reports here.
        // addView comes last because it looks up the delegate by the tag just set.
        mTaskManger.addTask(delegateTag, flow);
        flow.setCallback(this);
        flow.setDelegateTag(delegateTag);
        mTaskManger.startTask(delegateTag);
        mDelegateHelper.addView(flow);
    }

    @Override
    public void clear() {
        // Stops and forgets all tasks; views already shown are not removed here.
        mTaskManger.clear();
    }

    @Override
    public ITaskManager getTaskManager() {
        return mTaskManger;
    }

    @Override
    public void onFail(IUploadTask uploadTask) {
        mDelegateHelper.onTaskUploadFail(uploadTask, mTaskManger);
        // Once the failed task has been reported, the next waiting task in the same tag is
        // started.
        mTaskManger.startTask(uploadTask.getDelegateTag());
    }

    @Override
    public void onProgressChange(IUploadTask uploadTask) {
        mDelegateHelper.onProgressUpdate(uploadTask, mTaskManger);
    }

    @Override
    public void onSuccess(IUploadTask task) {
        mDelegateHelper.onTaskUploadSuccess(task, mTaskManger);
        mTaskManger.startTask(task.getDelegateTag());
    }

    @Override
    public void publishFailed(IUploadTask task) {
        mDelegateHelper.onPublishFailed(task);
    }

    @Override
    public void publishSuccess(IUploadTask task) {
        mDelegateHelper.onPublishSuccess(task);
    }

    @Override
    public void reStart(String delegateTag, String taskId) {
        // Running tasks are left alone. Otherwise the task is reset and startTask starts the first
        // WAIT task in the tag, which need not be this one, and nothing while another task is
        // busy.
        IUploadTask task = mTaskManger.getTaskByTag(delegateTag, taskId);
        if (task == null) {
            return;
        }
        if (task.isRunning()) {
            return;
        }
        task.reset();
        mTaskManger.startTask(delegateTag);
    }

    @Override
    public void registerApplication(Application application) {
        mDelegateHelper.registerApplication(application);
    }

    @Override
    public void registerFragment(FragmentManager fm) {
        mDelegateHelper.registerFragment(fm);
    }

    @Override
    public void remove(String delegateTag, String taskId) {
        // The task leaves the manager before removeView, since removeView only drops the view once
        // the manager no longer holds the task. startTask runs even when the id was not found.
        IUploadTask task = mTaskManger.removeTask(delegateTag, taskId);
        if (task != null) {
            task.stop();
            mDelegateHelper.removeView(delegateTag, taskId);
        }
        mTaskManger.startTask(delegateTag);
    }

    @Override
    public void unRegisterFragment(FragmentManager fm) {
        mDelegateHelper.unRegisterFragment(fm);
    }

}

/*
 * Connects upload tasks to the screens that show them. Activity and fragment lifecycle callbacks
 * register each resumed IUploadDelegate under its delegateTag and drop it on pause, so a tag has
 * at most one delegate receiving updates. On registration, view models whose task is gone are
 * removed, and each current task for the tag is re-added and replayed by its state. After that,
 * the task callbacks that UploadHelper routes here find the delegate by the task's tag and forward
 * to the model with the same task id. Updates for a tag with no resumed delegate are dropped.
 */
package net.fenrezo.android.common.upload.business;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.upload.business.imp.ITaskManager;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadDelegate;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;

public class UploadDelegateHelper {
    private HashMap<String, IUploadDelegate> mDelegateMap = new HashMap<>();

    /**
     * Only the resume and pause callbacks do work here; they mirror the activity callbacks below
     * for fragments that implement IUploadDelegate.
     */
    private FragmentManager.FragmentLifecycleCallbacks mLifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
            super.onFragmentCreated(fm, f, savedInstanceState);
        }

        @Override
        public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
            super.onFragmentDestroyed(fm, f);
        }

        @Override
        public void onFragmentPaused(FragmentManager fm, Fragment f) {
            // Removes the delegate registered under this tag only if it is this same instance.
            if (f instanceof IUploadDelegate) {
                IUploadDelegate delegate = (IUploadDelegate) f;
                onRemove(delegate);
            }
        }

        @Override
        public void onFragmentResumed(FragmentManager fm, Fragment f) {
            if (!(f instanceof IUploadDelegate)) {
                return;
            }
            IUploadDelegate delegate = (IUploadDelegate) f;
            onAdd(delegate);
        }
    };

    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (!(activity instanceof IUploadDelegate)) {
                return;
            }
            IUploadDelegate delegate = (IUploadDelegate) activity;
            onAdd(delegate);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Pausing unregisters the activity, so updates for its tag are dropped until a
            // delegate with that tag resumes.
            if (activity instanceof IUploadDelegate) {
                IUploadDelegate delegate = (IUploadDelegate) activity;
                onRemove(delegate);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    //向View上添加数据
    private void onAdd(IUploadDelegate delegate) {
        // Delegates reporting isDelegate() false are never registered and receive no updates.
        if (!delegate.isDelegate()) {
            return;
        }

        // Replaces any delegate already registered under the same tag.
        mDelegateMap.put(delegate.delegateTag(), delegate);

        //VIEW重绘时，删除ModelList
        for (IUploadViewDelegate viewDelegate : new ArrayList<>(delegate.delegateModels())) {
            // Iterates a copy because removeView can delete models from delegateModels; models
            // whose task is still in the manager are kept.
            removeView(delegate.delegateTag(), viewDelegate.getTaskId());
        }

        //切换时有图片在上传需要重绘一次数据
        List<IUploadTask> uploadTasks = IUpload.Fetcher.getInstance().getTaskManager().getTasksByTag(delegate.delegateTag());
        if (CommonUtil.isEmpty(uploadTasks)) {
            return;
        }
        // Each task first gets a model through addView, then its state is replayed. The publish
        // cases also call task.complete(). COMPLETE gets no callback, and every other state falls
        // to the default progress branch.
        for (IUploadTask task : uploadTasks) {
            addView(task);
            switch (task.getState()) {
                case PUBLISH_SUCCESS:
                    onPublishSuccess(task);
                    break;
                case PUBLISH_FAIL:
                    onPublishFailed(task);
                    break;
                case FAIL:
                    onTaskUploadFail(task, IUpload.Fetcher.getInstance().getTaskManager());
                    break;
                case SUCCESS:
                    onTaskUploadSuccess(task, IUpload.Fetcher.getInstance().getTaskManager());
                    break;
                case COMPLETE:
                    break;
                default:
                    onProgressUpdate(task, IUpload.Fetcher.getInstance().getTaskManager());
                    break;
            }
        }
    }

    //上传开始时，加入通知列表
    public boolean addView(IUploadTask task) {

        // Returns false when no delegate is registered for the task's tag or a model with the same
        // task id already exists; otherwise it asks the delegate to add a view and returns true.
        if (!mDelegateMap.containsKey(task.getDelegateTag())) {
            return false;
        }
        boolean canAdd = true;
        IUploadDelegate delegate = mDelegateMap.get(task.getDelegateTag());
        for (IUploadViewDelegate model : delegate.delegateModels()) {
            if (TextUtils.equals(model.getTaskId(), task.getTaskId())) {
                canAdd = false;
            }
        }
        if (canAdd) {
            delegate.addView(task);
        }
        return canAdd;
    }

    void onProgressUpdate(IUploadTask uploadTask, ITaskManager taskManager) {
        if (!mDelegateMap.containsKey(uploadTask.getDelegateTag())) {
            return;
        }
        // Every model of the tag's delegate gets the update, not just the one for this task; the
        // addView after it creates the model if it is missing.
        for (IUploadViewDelegate model : mDelegateMap.get(uploadTask.getDelegateTag()).delegateModels()) {
            model.onProgressUpdate(taskManager);
        }
        addView(uploadTask);
    }

    void onPublishFailed(IUploadTask task) {
        if (!mDelegateMap.containsKey(task.getDelegateTag())) {
            return;
        }
        // task.complete() runs only when a matching model is found, so with no resumed delegate
        // the publish result stays on the task and onAdd replays it later.
        for (IUploadViewDelegate model : mDelegateMap.get(task.getDelegateTag()).delegateModels()) {
            if (TextUtils.equals(task.getTaskId(), model.getTaskId())) {
                model.onPublishFailed(task.getErrorMessage());
                task.complete();
                return;
            }
        }
    }

    void onPublishSuccess(IUploadTask task) {
        if (!mDelegateMap.containsKey(task.getDelegateTag())) {
            return;
        }
        for (IUploadViewDelegate model : mDelegateMap.get(task.getDelegateTag()).delegateModels()) {
            if (TextUtils.equals(task.getTaskId(), model.getTaskId())) {
                model.onPublishSuccess(task.getResult());
                task.complete();
                return;
            }
        }
    }

    void onTaskUploadFail(IUploadTask task, ITaskManager taskManager) {
        if (!mDelegateMap.containsKey(task.getDelegateTag())) {
            return;
        }
        // Unlike the publish handlers, this does not complete the task, so a later onAdd shows the
        // failure again.
        for (IUploadViewDelegate model : mDelegateMap.get(task.getDelegateTag()).delegateModels()) {
            if (TextUtils.equals(task.getTaskId(), model.getTaskId())) {
                model.onTaskUploadFail(taskManager);
                return;
            }
        }
    }

    void onTaskUploadSuccess(IUploadTask task, ITaskManager taskManager) {
        if (!mDelegateMap.containsKey(task.getDelegateTag())) {
            return;
        }
        for (IUploadViewDelegate model : mDelegateMap.get(task.getDelegateTag()).delegateModels()) {
            if (TextUtils.equals(task.getTaskId(), model.getTaskId())) {
                model.onTaskUploadSuccess(taskManager);
                return;
            }
        }
    }

    void registerApplication(Application application) {
        application.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    void registerFragment(FragmentManager fm) {
        // Passing true also reports fragments nested inside child fragment managers.
        fm.registerFragmentLifecycleCallbacks(mLifecycleCallbacks, true);
    }

    /**
     * Removes the view only when the manager no longer holds the task, and returns true only then.
     * A task still in the manager keeps its view.
     */
    public boolean removeView(String delegateTag, String taskId) {
        if (!mDelegateMap.containsKey(delegateTag)) {
            return false;
        }
        IUploadDelegate delegate = mDelegateMap.get(delegateTag);
        //任务已不在管理器中时，删除上传UI
        IUploadTask task = IUpload.Fetcher.getInstance().getTaskManager().getTaskByTag(delegateTag, taskId);
        if (task == null) {
            delegate.removeView(taskId);
            return true;
        }
        return false;
    }

    private void onRemove(IUploadDelegate delegate) {
        // The identity check keeps a late pause of an old screen from unregistering a newer
        // delegate that resumed with the same tag.
        if (mDelegateMap.get(delegate.delegateTag()) == delegate) {
            mDelegateMap.remove(delegate.delegateTag());
        }
    }

    void unRegisterFragment(FragmentManager fm) {
        fm.unregisterFragmentLifecycleCallbacks(mLifecycleCallbacks);
    }

}

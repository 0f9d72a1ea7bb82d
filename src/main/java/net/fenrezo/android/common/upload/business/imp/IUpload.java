/*
 * Declares the upload service. It holds tasks per delegate tag, restarts or removes them by
 * delegate and task id, and attaches to the application and to fragment managers. It also declares
 * the callback that tasks report to.
 */
package net.fenrezo.android.common.upload.business.imp;

import android.app.Application;

import androidx.fragment.app.FragmentManager;

import net.fenrezo.android.common.upload.business.UploadHelper;

public interface IUpload {

    void addTask(String delegate, IUploadTask task);

    void clear();

    ITaskManager getTaskManager();

    void reStart(String delegate, String taskId);

    void registerApplication(Application application);

    void registerFragment(FragmentManager manager);

    void remove(String delegate, String taskId);

    void unRegisterFragment(FragmentManager manager);

    class Fetcher {

        private static IUpload mUpload;

        /**
         * Creates one UploadHelper on the first call and returns that same object afterwards.
         */
        public static IUpload getInstance() {
            if (mUpload == null) {
                mUpload = new UploadHelper();
            }
            return mUpload;
        }
    }

    /**
     * UploadTask calls onProgressChange on start, on each progress report and when publishing
     * begins. The other four methods report the upload and publish outcomes.
     */
    interface CallBack {
        void onFail(IUploadTask task);

        void onProgressChange(IUploadTask task);

        void onSuccess(IUploadTask task);

        void publishFailed(IUploadTask task);

        void publishSuccess(IUploadTask task);
    }
}

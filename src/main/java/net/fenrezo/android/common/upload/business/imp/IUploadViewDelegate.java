/*
 * Declares a view-side listener, keyed by task id, for upload progress, the upload outcome and the
 * publish outcome of a task.
 */
package net.fenrezo.android.common.upload.business.imp;

import net.fenrezo.android.core.http.RE_Result;

public interface IUploadViewDelegate {

    String getTaskId();

    void onProgressUpdate(ITaskManager taskManager);

    void onPublishFailed(String result);

    void onPublishSuccess(RE_Result result);

    void onTaskUploadFail(ITaskManager taskManager);

    void onTaskUploadSuccess(ITaskManager taskManager);
}

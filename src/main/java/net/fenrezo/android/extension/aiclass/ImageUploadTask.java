/*
 * Uploads picked images one at a time through a single FileUploadManager and queues any that
 * arrive while one is running. addAndExecute enqueues an item, reports it as waiting and starts
 * work only when nothing is running. The fail and success callbacks report their result for
 * mRunningTask, then call pickFirstAndExe to take the next queued item. Each change reaches
 * IImageUploadCallback as one of four state codes with a percent.
 */
package net.fenrezo.android.extension.aiclass;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.FileUploadManager;
import net.fenrezo.android.common.upload.IUploadListener;

public class ImageUploadTask implements IUploadListener {

    public interface IImageUploadCallback {
        void onUpload(String taskId, int state, int percent, String fileKey, String fileName, long fileSize);
    }

    public static class ImageUploadTaskItem {
        String taskId;
        String imageUrl;

        public ImageUploadTaskItem(String id, String imageUrl) {
            this.taskId = id;
            this.imageUrl = imageUrl;
        }
    }

    /**
     * State codes passed to the callback; the activity forwards them to the page unchanged.
     */
    private static final int STATE_WAITING = 0;
    private static final int STATE_UPLOADING = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAIL = 3;


    private FileUploadManager mUploadManager;
    private LinkedList<ImageUploadTaskItem> mTaskItemQueue;
    /**
     * Item being uploaded, or null when idle; the upload callbacks read its task id, so they
     * depend on it being set while an upload runs.
     */
    private ImageUploadTaskItem mRunningTask;
    private IImageUploadCallback mCallback;

    public ImageUploadTask(IImageUploadCallback callback) {
        mCallback = callback;
        mTaskItemQueue = new LinkedList<>();
        mUploadManager = new FileUploadManager(null, this);
    }

    public void addAndExecute(String taskId, String imageUrl) {
        mTaskItemQueue.add(new ImageUploadTaskItem(taskId, imageUrl));
        // Waiting is reported for every added item, even one that starts at once.
        mCallback.onUpload(taskId, STATE_WAITING, 0, null, null, 0);
        if (mRunningTask != null) {
            return;
        }
        pickFirstAndExe();
    }

    @Override
    public void onUploadStart() {
    }

    @Override
    public void alert(String message) {
        ToastUtil.xToast(message);
    }

    @Override
    public void onUploadFail() {
        mCallback.onUpload(mRunningTask.taskId, STATE_FAIL, 0, null, null, 0);
        pickFirstAndExe();
    }

    private String mPreviousTaskId;
    private int mPreviousPercent;

    @Override
    public void onUploadProgress(float percentage, int currentIndex, int totalCount, boolean stopped, long finished, long totalSize) {
        // Converts the fraction to a truncated whole percent, e.g. 0.456 gives 45; a report with
        // the same task and percent as the last one is dropped, so the page sees each percent once
        // per run of reports.
        int progressPercent = (int) (percentage * 100);
        if (CommonUtil.equalsIgnoreCase(mRunningTask.taskId, mPreviousTaskId)
                && progressPercent == mPreviousPercent) {
            return;
        }
        mPreviousTaskId = mRunningTask.taskId;
        mPreviousPercent = progressPercent;
        mCallback.onUpload(mPreviousTaskId, STATE_UPLOADING, mPreviousPercent, null, null, 0);
    }

    @Override
    public void onUploadSuccess(List<M_Resource> fileList) {
        // Only the first uploaded file is reported, with its key, decoded name and size converted
        // to a long by ConvertUtil.
        M_Resource resource = fileList.get(0);
        mCallback.onUpload(mRunningTask.taskId, STATE_SUCCESS, 100, resource.getFileKey()
                , resource.getDecodedFileName(), ConvertUtil.toLong(resource.getFileSize()));
        pickFirstAndExe();
    }

    public void pickFirstAndExe() {
        // The running item is cleared first, so with an empty queue the task goes idle and the
        // next addAndExecute starts at once.
        mRunningTask = null;
        if (mTaskItemQueue.isEmpty()) {
            return;
        }
        mRunningTask = mTaskItemQueue.removeFirst();
        M_Resource resource = new M_Resource();
        // The stored path or URL is wrapped as a local File, and the manager's file list is
        // replaced with this one item before it starts.
        resource.setPath(new File(mRunningTask.imageUrl));
        List<M_Resource> files = new ArrayList<>(1);
        files.add(resource);
        mUploadManager.setFileList(files);
        mUploadManager.start();
    }
}

/*
 * Uploads a list of resources one file at a time and combines their progress for an
 * IUploadListener. start refreshes file keys in the background, then asks UploadDataHelper which
 * files still need uploading. startUploadFile hands each of those files to SingleFileTaskManager,
 * and every success starts the next file until all are done. The results are then merged back into
 * mFileList and success is reported. mCurrentState is 0 before start, 1 while running and 3 once
 * ended; every async callback checks it, so stop halts the chain and drops the listener.
 */
package net.fenrezo.android.common.upload;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.upload.task.SingleFileTask;
import net.fenrezo.android.common.upload.task.SingleFileTaskManager;
import net.fenrezo.android.core.concurrent.XLTask;

public class FileUploadManager {
    /**
     * Holds its own copy, so later changes to the caller's list do not affect it.
     */
    private List<M_Resource> mFileList = new ArrayList<>();
    private List<M_Resource> mNeedUploadFileList;
    /**
     * Indexes mNeedUploadFileList, not mFileList.
     */
    private int mCurrentFileIndex;              //当前文件索引
    private int mTotalFileCount;                //文件总数
    private M_Resource mCurrentResource;        //当前正在上传的文件
    private long mSingleFileUploadId;      //单文件上传任务id
    private long mTotalBytes;                   // 总字节数
    private long mCurrentBytes;                 // 当前文件字节数量
    private long mSuccessFileBytes;             // 已经传输好的文件大小
    private long mCurrentBlockTotal;            // 当前文件总字节数
    private int mCurrentState;                  //当前状态信息  1:正在上传, 3:已结束
    private boolean mCompressSuccess;
    private boolean mIsCompressVideo;         // 是否在压缩视频
    /**
     * Files the check found already uploaded: the total count minus the number of files still
     * needing upload.
     */
    private int mHasUploadFileCount;

    private IUploadListener mListener;

    public FileUploadManager(List<M_Resource> fileList) {
        setFileList(fileList);
    }

    public FileUploadManager(List<M_Resource> fileList, IUploadListener listener) {
        this(fileList);
        mListener = listener;
    }

    public int getState() {
        return mCurrentState;
    }

    public boolean isRunning() {
        return mCurrentState == 1;
    }

    public void setFileList(List<M_Resource> fileList) {
        mFileList.clear();
        if (fileList != null) {
            mFileList.addAll(fileList);
            mTotalFileCount = mFileList.size();
        } else {
            mTotalFileCount = 0;
        }

        mCurrentFileIndex = 0;
    }

    public void setListener(IUploadListener listener) {
        mListener = listener;
    }

    public void start() {
        // A second start while running is ignored.
        if (mCurrentState == 1) {
            return;
        }
        startListener();

        // An empty list still reports start, then success immediately.
        if (mTotalFileCount == 0) {
            doneListener();
            return;
        }

        new XLTask<List<M_Resource>>() {
            @Override
            protected List<M_Resource> doInBackground() {
                //刷新一次ModifiedFileKey
                UploadDataHelper.refreshFileKey(mFileList);
                return mFileList;
            }

            @Override
            protected void onSuccess(List<M_Resource> output) {
                if (mCurrentState != 1) {
                    return;
                }

                //断点续传,不执行这一步骤
                if (mCurrentFileIndex > 0) {
                    startUploadFile(mCurrentFileIndex);
                    return;
                }

                UploadDataHelper.getNotCheckedFileList(mFileList, new UploadDataHelper.IBatchCheckCallback() {
                    @Override
                    public void onCallBack(List<M_Resource> needUploadFileList) {
                        if (mCurrentState != 1) {
                            return;
                        }

                        mNeedUploadFileList = needUploadFileList;
                        if (CommonUtil.isEmpty(mNeedUploadFileList)) {
                            doneListener();
                            return;
                        }
                        mTotalBytes = UploadFileHelper.getFileLists(mNeedUploadFileList); // 记录需要上传的文件总大小
                        mCurrentBytes = 0;
                        mSuccessFileBytes = 0;
                        // For example, with 5 files of which 2 still need uploading, 3 count as
                        // already uploaded.
                        mHasUploadFileCount=mTotalFileCount - mNeedUploadFileList.size();
                        startUploadFile(0);
                    }
                });
            }
        }.execute();
    }

    public void stop() {
        mCurrentState = 3;
        mListener = null;
        if (mCurrentResource != null) {
            SingleFileTaskManager.getInstance().removeListener(mSingleFileUploadId, mCurrentResource.getPath());
        }
    }

    private void startUploadFile(final int startIndex) {
        // With 3 already uploaded out of 5, startIndex 2 reaches 5, so the results are merged and
        // success is reported.
        if (mHasUploadFileCount+startIndex >= mTotalFileCount) {
            //刷新一次原始列表
            UploadDataHelper.processUploadResult(mFileList, mNeedUploadFileList);
            doneListener();
            return;
        }

        mCompressSuccess = false;
        mIsCompressVideo = false;

        mCurrentFileIndex = startIndex;
        mCurrentResource = mNeedUploadFileList.get(startIndex);
        // The task id and resource are kept so that stop can detach this listener.
        mSingleFileUploadId = SingleFileTaskManager.getInstance().addTask(mCurrentResource, new SingleFileTask.ISingleFileListener() {
            @Override
            public void alert(String msg) {
                    alertListener(msg);
            }

            @Override
            public void onSizeChanged(long newSize) {
                mCurrentResource.setLocalThumbFileSize(newSize);
                //文件总大小有改变,进行一次重新计算操作
                mTotalBytes = UploadFileHelper.getFileLists(mNeedUploadFileList);
            }

            @Override
            public void onUploadProgress(float progress, long bytes, long blockTotal, boolean isCompressVideo) {
                mCurrentBytes = bytes;
                mCurrentBlockTotal = blockTotal;
                mIsCompressVideo = isCompressVideo;
                refreshListener(progress);
            }

            @Override
            public void onUploadSuccess(M_Resource uploadResource) {
                // Adds the last blockTotal reported for this file to the completed bytes used by
                // later progress updates.
                mSuccessFileBytes += mCurrentBlockTotal;
                mCurrentResource.setFileKey(uploadResource.getFileKey());
                // The pre-increment moves the index forward before the next file starts, so a
                // failure later on leaves the index at the failed file and a new start resumes
                // there.
                startUploadFile(++mCurrentFileIndex);
            }

            @Override
            public void onUploadFail() {
                // The chain stops here; no further file is started after a failure.
                failListener();
            }
        });

    }

    private void startListener() {
        mCurrentState = 1;
        commandListener(ActionType.start);
    }

    private void refreshListener(float progress) {
        commandListener(ActionType.progress, progress, null);
    }

    private void doneListener() {
        mCurrentState = 3;
        commandListener(ActionType.success);
    }

    private void failListener() {
        mCurrentState = 3;
        commandListener(ActionType.fail);
    }

    private void alertListener(String msg) {
        commandListener(ActionType.alert, 0, msg);
    }

    private void commandListener(ActionType command) {
        commandListener(command, 0, null);
    }

    private void commandListener(ActionType command, float progressProp, String alertString) {
        // After stop clears the listener, every event is dropped.
        if (mListener == null) {
            return;
        }

        long currentFileAndSuccessFileBytes = 0;
        if (command == ActionType.progress) {
            currentFileAndSuccessFileBytes = mSuccessFileBytes + mCurrentBytes;
            // Clamped so the byte figure never exceeds the total.
            currentFileAndSuccessFileBytes = currentFileAndSuccessFileBytes > mTotalBytes ? mTotalBytes : currentFileAndSuccessFileBytes;
            //有压缩成功，progress加0.5，
            progressProp = mCompressSuccess ? 0.5f + progressProp * 0.5f : progressProp;
            progressProp = progressProp > 1.0f ? 1.0f : progressProp;
            progressProp = progressProp < 0.0f ? 0.0f : progressProp;
        }

        switch (command) {
            case start:
                mListener.onUploadStart();
                break;
            case progress:
                // The file number shown is 1-based and includes files already uploaded: index 0
                // with 3 done shows 4 of 5.
                mListener.onUploadProgress(progressProp, mCurrentFileIndex+mHasUploadFileCount + 1, mTotalFileCount, mIsCompressVideo, currentFileAndSuccessFileBytes, mTotalBytes);
                break;
            case success:
                mListener.onUploadSuccess(mFileList);
                break;
            case fail:
                mListener.onUploadFail();
                break;
            case alert:
                // Alerts with empty text are not forwarded.
                if (!TextUtils.isEmpty(alertString)) {
                    mListener.alert(alertString);
                }
                break;
        }
    }

    private enum ActionType {
        start, progress, success, fail, alert
    }


}

/*
 * Tracks one upload job from start to finish. It merges two resource lists and hands them to a
 * FileUploadManager, then receives that manager's IUploadListener reports; once the files are up,
 * it can send a publish request built by an IUploadCall. Each report updates mState and the
 * counters, then passes the task to the IUpload.CallBack if one is set. setResources must run
 * before the first start, because start builds the manager from mResources. The publish step shows
 * a toast only when the state reads COMPLETE at that moment.
 */
package net.fenrezo.android.common.upload.business;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.FileUploadManager;
import net.fenrezo.android.common.upload.IUploadListener;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadCall;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;

public class UploadTask implements IUploadTask, IUploadListener {
    // 唯一标记
    protected String mTaskId;
    // 代理tag
    protected String mDelegateTag;

    protected IUpload.CallBack mCallback;

    /**
     * Starts at WAIT. start and onUploadStart set START, progress reports set RUNNING, and the
     * upload ends in SUCCESS or FAIL. Publishing then sets PUBLISHING, followed by PUBLISH_SUCCESS
     * or PUBLISH_FAIL. Only complete() sets COMPLETE, and reset returns the state to WAIT.
     */
    protected UploadState mState = UploadState.WAIT;

    /**
     * First list then second list, joined in that order. The list object is new, but it holds the
     * same M_Resource objects, so file keys written through it also show in mFirstList and
     * mSecondList.
     */
    List<M_Resource> mResources;

    protected Object tag;

    /**
     * Kept as given and passed unchanged to IUploadCall.setResource when publishing.
     */
    protected List<M_Resource> mFirstList;
    protected List<M_Resource> mSecondList;

    protected int mSuccessCount;
    /**
     * Set to the merged size by setResources, then overwritten by each progress report.
     * totalCount() ignores it and counts mResources instead.
     */
    protected int mTotalCount;
    /**
     * In compress mode this is fixed at 100 and mCurSize is scaled against it; otherwise both take
     * the sizes reported by the manager.
     */
    protected long totalSize;
    protected long mCurSize;
    protected int mProgress;
    /**
     * Taken from the latest progress report. It is false until a report arrives, so getType
     * answers UPLOAD before then.
     */
    protected boolean isCompress;
    protected boolean isSuccess;

    /**
     * Created lazily by start from mResources and reused across start and stop. Only reset
     * discards it, so the next start builds a fresh one.
     */
    protected FileUploadManager mFileUploadManager;
    private boolean mIsPublishSuccess;
    private RE_Result mResult;
    private IUploadCall mIUploadCall;
    /**
     * The Builder's params, handed to IUploadCall.setResource when publishing.
     */
    HashMap<String, Object> params;

    public UploadTask(String taskId) {
        mTaskId = taskId;
    }

    /**
     * Moves to PUBLISHING and notifies before sending, so listeners see the publish phase begin.
     * Each outcome callback then sets the result state, notifies, and tries the toast.
     */
    private <E extends RE_Result> void requestXLCall(XLCall<E> call) {
        mState = UploadState.PUBLISHING;
        if (mCallback != null) {
            mCallback.onProgressChange(this);
        }
        call.request(new ReqCallBack<E>() {
            @Override
            public void onReqFailed(String errorMsg) {
                mIsPublishSuccess = false;
                mState = UploadState.PUBLISH_FAIL;
                // A non-empty error message from the request replaces the message set at build
                // time; an empty one keeps that default.
                if (!TextUtils.isEmpty(errorMsg)) {
                    errorMessage = errorMsg;
                }
                // The callback runs before the toast, so a callback that calls complete() lets the
                // toast show.
                if (mCallback != null) {
                    mCallback.publishFailed(UploadTask.this);
                }
                toastFailedMessage();
            }

            @Override
            public void onReqSuccess(E result) {
                mIsPublishSuccess = true;
                mState = UploadState.PUBLISH_SUCCESS;
                mResult = result;
                if (mCallback != null) {
                    mCallback.publishSuccess(UploadTask.this);
                }
                toastSuccessMessage();
            }
        });
    }

    @Override
    public void complete() {
        mState = UploadState.COMPLETE;
    }

    @Override
    public String getDelegateTag() {
        return mDelegateTag;
    }

    private String errorMessage;

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public List<M_Resource> getFirstResourceList() {
        return mFirstList;
    }

    @Override
    public int getProgress() {
        return mProgress;
    }

    public List<M_Resource> getResources() {
        return mResources;
    }

    @Override
    public RE_Result getResult() {
        return mResult;
    }

    @Override
    public List<M_Resource> getSecondResourceList() {
        return mSecondList;
    }

    @Override
    public UploadState getState() {
        return mState;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public String getTaskId() {
        return mTaskId;
    }

    @Override
    public UploadType getType() {
        return isCompress ? UploadType.COMPRESS : UploadType.UPLOAD;
    }

    @Override
    public boolean isPublishSuccess() {
        return mIsPublishSuccess;
    }

    @Override
    public boolean isRunning() {
        // False before the first start and after reset, since the manager is null then.
        return mFileUploadManager != null && mFileUploadManager.isRunning();
    }

    @Override
    public void onUploadFail() {
        mState = UploadState.FAIL;
        if (mCallback != null) {
            mCallback.onFail(this);
        }
    }

    @Override
    public void onUploadProgress(float taskProgress, int successCount, int totalCount, boolean isCompress, long curSize, long totalSize) {
        mState = UploadState.RUNNING;
        mSuccessCount = successCount;
        mTotalCount = totalCount;
        this.isCompress = isCompress;
        // In compress mode, taskProgress 0.25 gives mCurSize (int)(0.25*100*2) = 50 against
        // totalSize 100.
        if (isCompress) {
            this.totalSize = 100;
            mCurSize = (int) (taskProgress * 100 * 2);
        } else {
            this.totalSize = totalSize;
            mCurSize = curSize;
        }
        // Uses float arithmetic. For example, taskProgress 0.5, successCount 2 and total 4 give
        // (0.5+2-1)/4*100 = 37.5, truncated to 37.
        mProgress = (int) ((taskProgress + successCount - 1) / mTotalCount * 100);
        if (mCallback != null) {
            mCallback.onProgressChange(this);
        }
    }

    @Override
    public void onUploadStart() {
        mState = UploadState.START;
        if (mCallback != null) {
            mCallback.onProgressChange(this);
        }
    }

    @Override
    public void onUploadSuccess(List<M_Resource> resources) {
        mState = UploadState.SUCCESS;
        isSuccess = true;
        // Copies each uploaded file key back onto mResources by matching paths. Entries with an
        // empty path are skipped, and the first match wins.
        if (!CommonUtil.isEmpty(mResources) && !CommonUtil.isEmpty(resources)) {
            for (M_Resource resource : mResources) {
                for (M_Resource resultResource : resources) {
                    if (!TextUtils.isEmpty(resource.getPath()) && TextUtils.equals(resource.getPath(), resultResource.getPath())) {
                        resource.setFileKey(resultResource.getFileKey());
                        break;
                    }
                }
            }
        }
        // Upload listeners hear onSuccess before any publish request starts.
        if (mCallback != null) {
            mCallback.onSuccess(this);
        }
        // Without an IUploadCall the task stays at SUCCESS. With one, it publishes the first and
        // second lists, which now carry the file keys.
        if (mIUploadCall != null) {
            requestXLCall(mIUploadCall.setResource(params, mFirstList, mSecondList));
        }
    }

    @Override
    public void reset() {
        // Stops and drops the manager, so a later start rebuilds it from the current mResources.
        if (mFileUploadManager != null) {
            mFileUploadManager.stop();
            mFileUploadManager = null;
        }
        mState = UploadState.WAIT;
    }

    @Override
    public void setCallback(IUpload.CallBack callback) {
        mCallback = callback;
    }

    @Override
    public void setDelegateTag(String delegateTag) {
        mDelegateTag = delegateTag;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setIUploadCall(IUploadCall iUploadCall) {
        mIUploadCall = iUploadCall;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    @Override
    public void setResources(List<M_Resource> firstList, List<M_Resource> secondList) {
        mFirstList = firstList;
        mSecondList = secondList;
        boolean firstIsEmpty = CommonUtil.isEmpty(mFirstList);
        boolean secondIsEmpty = CommonUtil.isEmpty(mSecondList);

        // When both lists are empty, mResources and mTotalCount keep what they held before: null
        // and zero on a new task.
        if (firstIsEmpty && secondIsEmpty) {
            return;
        }

        // For example, a first list of 3 and a second of 1 give a 4-entry list with the first-list
        // items first.
        List<M_Resource> list = null;
        if (!firstIsEmpty) {
            list = new ArrayList<>(mFirstList);
        }

        if (!secondIsEmpty) {

            if (list == null) {
                list = new ArrayList<>(mSecondList);
            } else {
                list.addAll(mSecondList);
            }

        }

        mResources = list;
        mTotalCount = list.size();
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public void start(String delegateTag) {
        // A second start while running is ignored, and the delegate tag is left unchanged.
        if (mFileUploadManager != null && mFileUploadManager.isRunning()) {
            return;
        }
        mDelegateTag = delegateTag;
        if (mFileUploadManager == null) {
            mFileUploadManager = new FileUploadManager(mResources, this);
        }
        // Clears isSuccess and reports START straight away, before the manager's own
        // onUploadStart.
        isSuccess = false;
        mState = UploadState.START;
        mFileUploadManager.start();

        if (mCallback != null) {
            mCallback.onProgressChange(this);
        }
    }

    @Override
    public void stop() {
        // Does nothing unless running. Unlike reset, it leaves mState as it was.
        if (mFileUploadManager == null) {
            return;
        }
        if (!mFileUploadManager.isRunning()) {
            return;
        }
        mFileUploadManager.stop();
    }

    @Override
    public int successCount() {
        return mSuccessCount;
    }

    @Override
    public long successSize() {
        return mCurSize;
    }

    private String successMessage;

    /**
     * Shows a toast only when the state is COMPLETE and a message exists; build() fills in a
     * default message.
     */
    public void toastFailedMessage() {
        if (mState != UploadState.COMPLETE) {
            return;
        }
        if (TextUtils.isEmpty(errorMessage)) {
            return;
        }
        ToastUtil.xToast(errorMessage);
    }

    public void toastSuccessMessage() {
        if (mState != UploadState.COMPLETE) {
            return;
        }
        if (TextUtils.isEmpty(successMessage)) {
            return;
        }
        ToastUtil.xToastGreen(successMessage);
    }

    @Override
    public int totalCount() {
        // Counts mResources, so it returns 0 when setResources received two empty lists.
        return CommonUtil.isEmpty(mResources) ? 0 : mResources.size();
    }

    @Override
    public long totalSize() {
        return totalSize;
    }

    @Override
    public void alert(String up) {
    }

    @Override
    public String getFileName() {
        return "";
    }

}

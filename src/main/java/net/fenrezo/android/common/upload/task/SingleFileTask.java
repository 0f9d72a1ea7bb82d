/*
 * Uploads one local resource and reports progress, size changes, success or failure to listeners
 * keyed by a long. start() sends a file of at most 10 MiB in one request; a larger file goes to
 * chunked upload, first being compressed when it is a video that VideoUtils says needs it, through
 * a bound service or, failing that, an in-process CompressProcess. In the chunked path the block
 * split and the blockUploadInit request run side by side, and whichever finishes second starts the
 * server existence check. Missing blocks are then sent one at a time and merged. Compression fills
 * the first half of the progress range and upload the second.
 */
package net.fenrezo.android.common.upload.task;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.compress.CompressProcess;
import net.fenrezo.android.common.compress.ICompressListener;
import net.fenrezo.android.common.compress.info.VideoUtils;
import net.fenrezo.android.common.compress.serv.IVideoCompressAIDL;
import net.fenrezo.android.common.compress.serv.IVideoCompressCallbackAIDL;
import net.fenrezo.android.common.compress.serv.SingleVideoCompressService;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.upload.FileBlockHelper;
import net.fenrezo.android.common.upload.FileSplitHelper;
import net.fenrezo.android.common.upload.UploadDataHelper;
import net.fenrezo.android.common.upload.model.BlockInfoModel;
import net.fenrezo.android.common.upload.model.Re_BlockBatchCheck;
import net.fenrezo.android.common.upload.model.Re_BlockComplete;
import net.fenrezo.android.common.upload.model.Re_BlockInit;
import net.fenrezo.android.common.upload.model.Re_BlockUpload;
import net.fenrezo.android.common.upload.model.Re_FileUpload;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLErrorReporter;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;

public class SingleFileTask {

    /**
     * Size threshold of 10 * 1024 * 1024 = 10485760 bytes: a file at or below it is sent whole, a
     * larger one is chunked. doneCompress applies the same test to the compressed output.
     */
    private static final long BYTE_COMPRESS = 10 * 1024 * 1024;

    private final Intent mServiceIntent;
    /**
     * Listeners keyed by the caller's long; a put with an existing key replaces that listener.
     * Cleared on stop, success and failure, after which no events are delivered.
     */
    private final LongSparseArray<ISingleFileListener> mListenerList = new LongSparseArray<>(1);

    private M_Resource mCurrentResource;
    /**
     * 0 before the first start(), TASK_STATE_STARTED while working, TASK_STATE_ERROR after stop,
     * success or failure alike.
     */
    private int mCurrentState;
    /**
     * Makes checkServerSplitBlockExist run once per prepareSplitFile, because both the init
     * callback and the split callback can call it.
     */
    private boolean mIsStartCheckBlock;
    /**
     * The file named by getLocalThumbPath at start(); it stays the source file after compression
     * and is the path that compression callbacks are matched against.
     */
    private File mCurrentFile;

    private CompressProcess mCompressProcess;
    private String mSplitUploadHost;
    private String mSplitSaveToken;
    private int mBlockSize;
    private int mTotalBlockCount;
    /**
     * Counts from mHasUploadBlockCount up to mTotalBlockCount; the position in
     * mNeedUploadBlockList is this value minus mHasUploadBlockCount.
     */
    private int mCurrentBlockIndex;
    private long mFileLength;
    /**
     * Bytes sent so far in the request in flight; set back to 0 when that request succeeds.
     */
    private long mCurrentBytes;
    private long mCurrentBlockTotal;
    /**
     * Bytes counted as done; together with mCurrentBytes it gives the transferred figure in
     * progress events, capped at mTotalBytes.
     */
    private long mSuccessFileBytes;
    /**
     * Source file length, replaced by the compressed length once compression succeeds.
     */
    private long mTotalBytes;
    private int mHasUploadBlockCount;


    private XLCall mCall;
    private List<BlockInfoModel> mFileSplitBlockList = new ArrayList<>();
    private List<BlockInfoModel> mNeedUploadBlockList = new ArrayList<>();
    private FileSplitHelper mFileSplitHelper;

    /**
     * Once true, commandListener maps upload progress into 0.5 to 1, after the compression half.
     */
    private boolean mCompressSuccess;
    /**
     * True while a compression runs; passed to listeners as the isVideo flag of onUploadProgress.
     */
    private boolean mIsCompressVideo;
    private IVideoCompressAIDL mVideoCompress;
    /**
     * True only after bindService returned true; clearService uses it so it unbinds at most once.
     */
    private boolean mIsServiceBind;
    /**
     * Receives events from the compression service. Each method ignores events whose path differs
     * from mCurrentFile by CommonUtil.equalsIgnoreCase. onStart and onFail act on the calling
     * thread, while the other three post their listener work through XLExecutor.runOnUiThread.
     */
    private final IVideoCompressCallbackAIDL mCallbackAIDL = new IVideoCompressCallbackAIDL.Stub() {
        @Override
        public void onCanceled(String path) throws RemoteException {
            if (!CommonUtil.equalsIgnoreCase(path, mCurrentFile.getPath())) {
                return;
            }
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    failListener();
                }
            });
            clearService();
        }

        @Override
        public void onFail(String path) throws RemoteException {
            if (!CommonUtil.equalsIgnoreCase(path, mCurrentFile.getPath())) {
                return;
            }
            // Compression failed, so the original file is chunk-uploaded under the resource's
            // current md5, and the service is released.
            mCompressSuccess = false;
            mIsCompressVideo = false;
            prepareSplitFile(mCurrentFile, mCurrentResource.getFileMd5());
            clearService();
        }

        @Override
        public void onProgress(String path, final int percent) throws RemoteException {
            if (!CommonUtil.equalsIgnoreCase(path, mCurrentFile.getPath())) {
                return;
            }
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Compression percent 0 to 100 becomes 0 to 0.5; for example, 60 gives 0.6 *
                    // 0.5 = 0.3. mCompressSuccess is still false here, so commandListener does not
                    // remap it.
                    refreshListener(percent * 0.01f * 0.5f);
                }
            });
        }

        @Override
        public void onStart(String path) throws RemoteException {
            if (!CommonUtil.equalsIgnoreCase(path, mCurrentFile.getPath())) {
                return;
            }
            mIsCompressVideo = true;
            mCompressSuccess = false;
        }

        @Override
        public void onSuccess(String path) throws RemoteException {
            if (!CommonUtil.equalsIgnoreCase(path, mCurrentFile.getPath())) {
                return;
            }
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // doneCompress checks the output file itself and falls back to the original if
                    // the output is missing or empty.
                    doneCompress();
                }
            });
            clearService();
        }
    };
    private final ServiceConnection mCompressConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mVideoCompress = IVideoCompressAIDL.Stub.asInterface(iBinder);
            try {
                // The callback is registered before the task is queued, so this file's events
                // reach mCallbackAIDL.
                mVideoCompress.register(mCallbackAIDL);
                String srcVideoPath = mCurrentFile.getPath();
                mVideoCompress.addCompressTask(srcVideoPath, mCurrentResource.compressResolution);
            } catch (Exception e) {
                XLErrorReporter.get().handle(e);
                try {
                    clearService();
                } catch (Exception ignored) {
                }
                compressInLocal();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            try {
                mVideoCompress.unregister(mCallbackAIDL);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };


    //region md5生成后，准备分割切块
    private void prepareSplitFile(File file, final String md5) {
        mFileSplitBlockList.clear();
        mSplitUploadHost = null;
        mSplitSaveToken = null;
        mIsStartCheckBlock = false;
        mCompressProcess = null;
        // Denominator of the per-block progress in uploadBlock.
        mFileLength = file.length();

        // bindData must come first, since the block count and size are read from the bound file.
        mFileSplitHelper.bindData(file);
        mTotalBlockCount = mFileSplitHelper.getBlockCount();
        mBlockSize = mFileSplitHelper.getBlockSize();
        //获取block的数据
        final List<BlockInfoModel> list = FileBlockHelper.getBlockInfo(md5, mBlockSize);
        if (CommonUtil.isEmpty(list)) {
            //分割完成后执行checkServerSplitBlockExist
            mFileSplitHelper.startMemorySplit();
        } else {
            mFileSplitBlockList = list;
        }

        // Announces length, block count, md5 and extension. The reply supplies the upload host and
        // save token used by every later block call.
        mCall = CommonApi.ready
                .blockUploadInit(mFileLength, mTotalBlockCount, md5, XLFileExtension.getFileExtension(file.getName()), System.currentTimeMillis())
                .request(new ReqCallBack<Re_BlockInit>() {
                    @Override
                    public void onReqFailed(String errMsg) {
                        failListener();
                    }

                    @Override
                    public void onReqSuccess(Re_BlockInit result) {
                        if (!result.status) {
                            failListener();
                            return;
                        }
                        mSplitUploadHost = result.host;
                        mSplitSaveToken = result.savetoken;
                        // The split is still running; its onSuccess will start the check once it
                        // sees the token set here.
                        if (CommonUtil.isEmpty(mFileSplitBlockList)) {
                            //如果mFileSplitBlockList未初始化，等待文件分割完成回调
                            return;
                        }
                        checkServerSplitBlockExist();
                    }
                });
    }
    //endregion

    //region 获取分割的block片段在服务器上存不存在

    private synchronized void checkServerSplitBlockExist() {
        if (mIsStartCheckBlock) {
            return;
        }
        mIsStartCheckBlock = true;
        List<String> list = new ArrayList<>(mFileSplitBlockList.size());
        for (int i = 0; i < mFileSplitBlockList.size(); i++) {
            BlockInfoModel model = mFileSplitBlockList.get(i);
            // Each entry is built from the save token, the block's md5 and its position i in
            // mFileSplitBlockList.
            list.add(UploadDataHelper.generateBlockInfo(mSplitSaveToken, model.md5, i));
        }
        mCall = CommonApi.ready
                .blockBatchIsExist(list)
                .request(new ReqCallBack<Re_BlockBatchCheck>() {
                    @Override
                    public void onReqFailed(String errMsg) {
                        // A failed check does not fail the task; null is passed on and
                        // UploadDataHelper decides from it which blocks to send.
                        processBlocksCheckResult(null);
                    }

                    @Override
                    public void onReqSuccess(Re_BlockBatchCheck result) {
                        processBlocksCheckResult(result);
                    }
                });
    }

    //endregion

    //region 根据返回 checkServerSplitBlockExist 处理结果

    private void processBlocksCheckResult(Re_BlockBatchCheck result) {
        //获取 mNeedUploadBlockList 中的数据
        mNeedUploadBlockList = UploadDataHelper.getNeedUploadBlockList(mFileSplitBlockList, result);
        // Example: 10 blocks with 4 on the server leave 6 to send, so mHasUploadBlockCount = 4,
        // mSuccessFileBytes = 4 * block size, and upload begins at index 4. A short last block can
        // overcount; commandListener caps the total at mTotalBytes.
        mHasUploadBlockCount = mFileSplitBlockList.size() - mNeedUploadBlockList.size();
        mSuccessFileBytes = (long) mHasUploadBlockCount * mFileSplitHelper.getBlockSize();
        startUploadBlock(mHasUploadBlockCount);
    }

    //endregion

    //region 上传 mNeedUploadBlockList 中的文件

    private void startUploadBlock(int hasUploadCount) {
        // Compares against the splitter's block count. Reaching it means nothing is left, so the
        // merge is requested at once.
        if (hasUploadCount >= mTotalBlockCount) {
            //所有的块都已上传，请求合并
            blockUploadComplete();
        } else {
            mCurrentBlockIndex = hasUploadCount;
            uploadBlock();
        }
    }

    /**
     * Sends one block; its success callback sends the next, so blocks go strictly one after
     * another. After stop() isRunning is false and the chain ends quietly.
     */
    private void uploadBlock() {
        if (!isRunning()) {
            return;
        }
        if (!UploadDataHelper.checkNetworkAndToast()) {
            failListener();
            return;
        }
        // Maps the running index into the shorter list of blocks still needed.
        final BlockInfoModel model = mNeedUploadBlockList.get(mCurrentBlockIndex - mHasUploadBlockCount);
        mCall = CommonApi.ready
                .uploadBlock(mSplitUploadHost,
                        mSplitSaveToken,
                        model.md5,
                        model.blockIndex,
                        mFileSplitHelper.getBytes(model.blockIndex),
                        System.currentTimeMillis())
                .request(new ReqUploadCallBack<Re_BlockUpload>() {
                    @Override
                    public void onReqFailed(String errMsg) {
                        failListener();
                    }

                    @Override
                    public void updateProgress(long countLength, long currentLength) {
                        mCurrentBytes = currentLength;
                        mCurrentBlockTotal = countLength;
                        //整个文件的当前进度
                        float totalProgress = ((long) model.blockIndex * mBlockSize * 1f + currentLength) / mFileLength;
                        refreshListener(totalProgress);
                    }

                    @Override
                    public void onReqSuccess(Re_BlockUpload result) {
                        if (!result.status) {
                            failListener();
                            return;
                        }
                        mCurrentBytes = 0;
                        // Adds the request's total length as last reported by updateProgress, then
                        // moves to the next index, which may trigger the merge.
                        mSuccessFileBytes += mCurrentBlockTotal;
                        startUploadBlock(++mCurrentBlockIndex);
                    }
                });
    }


    //endregion

    //region 分块传完后，合并

    private void blockUploadComplete() {
        // Asks the server to join the uploaded blocks into one file.
        mCall = CommonApi.ready
                .blockUploadComplete(mSplitUploadHost, mSplitSaveToken, System.currentTimeMillis())
                .request(new ReqCallBack<Re_BlockComplete>() {
                    @Override
                    public void onReqFailed(String errMsg) {
                        failListener();
                    }

                    @Override
                    public void onReqSuccess(Re_BlockComplete result) {
                        if (!result.status) {
                            failListener();
                            return;
                        }
                        // The cached block list is removed under the same md5 and block size it
                        // was stored with. doneCompress updates the md5 before prepareSplitFile,
                        // so both keys agree.
                        FileBlockHelper.deleteBlock(mCurrentResource.getFileMd5(), mBlockSize);
                        mCurrentResource.setFileKey(result.fileKey);
                        doneListener();
                    }
                });
    }


    //endregion

    //region 正常上传单文件
    private void uploadFile() {
        if (!isRunning()) {
            return;
        }
        if (!UploadDataHelper.checkNetworkAndToast()) {
            failListener();
            return;
        }
        final File file = new File(mCurrentResource.getLocalThumbOrSource());
        mCurrentResource.getSourceOrCompressedMd5();

        mCall = CommonApi.ready
                .upload(mCurrentResource.getFileMd5(), file.length(), file, XLFileExtension.getFileExtension(file.getName()), System.currentTimeMillis())
                .request(new ReqUploadCallBack<Re_FileUpload>() {
                    @Override
                    public void onReqFailed(String errMsg) {
                        failListener();
                    }

                    @Override
                    public void updateProgress(long countLength, long currentLength) {
                        mCurrentBytes = currentLength;
                        mCurrentBlockTotal = countLength;
                        // Fraction of this single request; for example, 3 of 8 MiB gives 0.375.
                        float totalProgress = 1f * currentLength / countLength;
                        refreshListener(totalProgress);
                    }

                    @Override
                    public void onReqSuccess(Re_FileUpload result) {
                        if (!result.status) {
                            failListener();
                            return;
                        }
                        mCurrentBytes = 0;
                        mSuccessFileBytes += file.length();
                        mCurrentResource.setFileKey(result.fileKey);
                        doneListener();
                    }
                });
    }

    //endregion

    public SingleFileTask() {
        mFileSplitHelper = new FileSplitHelper();
        mServiceIntent = new Intent(XLApp.get(), SingleVideoCompressService.class);
        mFileSplitHelper.setCallBack(new FileSplitHelper.IProgressCallBack() {
            @Override
            public void onError() {
                //分割切块失败，直接上传
                uploadFile();
            }

            @Override
            public void onSuccess(List<BlockInfoModel> list) {
                mFileSplitBlockList = list;
                FileBlockHelper.addBlock(mCurrentResource.getFileMd5(), mBlockSize, list);
                if (TextUtils.isEmpty(mSplitSaveToken)) {
                    //需要等待mSplitSaveToken
                    return;
                }
                checkServerSplitBlockExist();
            }
        });
    }


    /**
     * Same as the no-argument constructor followed by setResource.
     */
    public SingleFileTask(M_Resource resource) {
        this();
        setResource(resource);
    }


    /**
     * Returns 0, TASK_STATE_STARTED or TASK_STATE_ERROR; success and failure both end at
     * TASK_STATE_ERROR.
     */
    public int getState() {
        return mCurrentState;
    }

    public boolean isRunning() {
        return mCurrentState == TASK_STATE_STARTED;
    }

    public void setResource(M_Resource resource) {
        mCurrentResource = resource;
    }

    /**
     * Ignored while already started. Path choice: an 8 MiB file goes to uploadFile, and a 50 MiB
     * file that cannot or need not be compressed goes to prepareSplitFile. Only a large video that
     * needs compression reaches compressVideo.
     */
    public void start() {
        if (mCurrentState == TASK_STATE_STARTED) {
            return;
        }
        mCurrentState = TASK_STATE_STARTED;
        mCompressSuccess = false;
        mIsCompressVideo = false;
        mCurrentFile = new File(mCurrentResource.getLocalThumbPath());
        mTotalBytes = mCurrentFile.length();
        if (mTotalBytes <= BYTE_COMPRESS) {
            uploadFile();
            return;
        }

        if (!VideoUtils.isVideoSupportCompress(mCurrentFile.getPath())) {
            prepareSplitFile(mCurrentFile, mCurrentResource.getFileMd5());
            return;
        }

        if (!VideoUtils.needCompress(mCurrentFile.getPath())) {
            prepareSplitFile(mCurrentFile, mCurrentResource.getFileMd5());
            return;
        }
        compressVideo();
    }


    /**
     * Sets the end state so uploadBlock and uploadFile stop, cancels the request in flight, and
     * drops listeners so later callbacks reach no one. It then ends both kinds of compression. The
     * task is not removed from SingleFileTaskManager here.
     */
    public void stop() {
        mCurrentState = TASK_STATE_ERROR;
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
        mListenerList.clear();
        clearService();
        if (mCompressProcess != null) {
            mCompressProcess.cancel();
            mCompressProcess = null;
        }
    }


    /**
     * Unbinds the connection and stops the service, doing nothing unless a bind succeeded.
     */
    private void clearService() {
        if (!mIsServiceBind) {
            return;
        }
        mIsServiceBind = false;
        XLApp.get().unbindService(mCompressConnection);
        XLApp.get().stopService(mServiceIntent);
    }

    /**
     * Reuses a finished output from an earlier run if VideoUtils reports it complete. Otherwise it
     * binds the service with BIND_AUTO_CREATE and continues in onServiceConnected; a false return
     * or an exception from bindService switches to in-process compression.
     */
    private void compressVideo() {
        String outPath = VideoUtils.getVideoCompressOutPath(mCurrentFile.getPath());
        if (mCurrentFile.exists() && VideoUtils.isCompressedVideoComplete(mCurrentFile.getPath(), outPath)) {
            doneCompress();
            return;
        }

        try {
            mIsServiceBind = XLApp.get().bindService(mServiceIntent, mCompressConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            mIsServiceBind = false;
        }

        if (!mIsServiceBind) {
            compressInLocal();
        }
    }

    /**
     * Cancels any earlier in-process job first so only one runs. Its events mirror the service
     * callbacks: failure falls back to chunking the original, and cancellation fails the task.
     */
    private void compressInLocal() {
        if (mCompressProcess != null) {
            mCompressProcess.cancel();
        }
        mCompressProcess = new CompressProcess(mCurrentFile.getPath(), mCurrentResource.compressResolution);
        mCompressProcess.setCompressListener(new ICompressListener() {
            @Override
            public void onStart() {
                mIsCompressVideo = true;
                mCompressSuccess = false;
            }

            @Override
            public void onProgress(int percent) {
                refreshListener(percent * 0.01f * 0.5f);
            }

            @Override
            public void onFail() {
                mCompressProcess = null;
                mCompressSuccess = false;
                mIsCompressVideo = false;
                prepareSplitFile(mCurrentFile, mCurrentResource.getFileMd5());
            }

            @Override
            public void onSuccess() {
                doneCompress();
            }

            @Override
            public void onCanceled() {
                failListener();
            }
        });
        mCompressProcess.start();
    }


    /**
     * Falls back to the original file if the output is missing or empty. Otherwise it points the
     * resource at the output and switches sizes and progress mode to it. refreshListener(0) then
     * shows 0.5, since 0.5 + 0 * 0.5 = 0.5.
     */
    private void doneCompress() {
        mIsCompressVideo = false;
        String outPath = VideoUtils.getVideoCompressOutPath(mCurrentFile.getPath());
        final File compressFile = new File(outPath);
        if (!compressFile.exists() || compressFile.length() <= 0) {
            mCompressSuccess = false;
            refreshListener(0);
            prepareSplitFile(mCurrentFile, mCurrentResource.getFileMd5());
            return;
        }
        mCurrentResource.setLocalThumbPath(outPath);
        mCurrentResource.setLocalThumbFileSize(compressFile.length());
        // The original md5 is kept as the source md5 before the background hash replaces the file
        // md5.
        mCurrentResource.setSourceMd5(mCurrentResource.getFileMd5());
        mTotalBytes = compressFile.length();
        mCompressSuccess = true;
        sizeChangedListener(mCurrentResource.getLocalThumbFileSize());
        refreshListener(0);
        // Hashes the compressed file in the background, then sends it whole or chunked by the same
        // 10 MiB threshold, keyed by the new md5.
        new XLTask<String>() {
            @Override
            protected String doInBackground() {
                return MD5Util.md5(compressFile);
            }

            @Override
            protected void onSuccess(String s) {
                mCurrentResource.setFileMd5(s);
                if (mTotalBytes <= BYTE_COMPRESS) {
                    uploadFile();
                } else {
                    prepareSplitFile(compressFile, mCurrentResource.getFileMd5());
                }
            }
        }.execute();
    }


    /**
     * Listeners are told before removeTask clears them; the reverse order would drop the event.
     */
    private void doneListener() {
        mCurrentState = TASK_STATE_ERROR;
        commandListener(ActionType.success);
        removeTask();
    }

    private void failListener() {
        mCurrentState = TASK_STATE_ERROR;
        commandListener(ActionType.fail);
        removeTask();
    }


    /**
     * The only two states set; a new task holds 0 until start().
     */
    private static final int TASK_STATE_STARTED = 1;
    private static final int TASK_STATE_ERROR = 3;

    private enum ActionType {
        progress,
        success,
        fail,
        alert,
        sizeChanged
    }

    /**
     * Passes a 0 to 1 fraction; commandListener adds the byte counts and the compression remap.
     */
    private void refreshListener(float progress) {
        commandListener(ActionType.progress, progress, null, 0L);
    }

    private void sizeChangedListener(long length) {
        commandListener(ActionType.sizeChanged, 0, null, length);
    }

    /**
     * Removes this task from SingleFileTaskManager by the resource path, if a resource is set.
     */
    private void removeTask() {
        if (mCurrentResource != null) {
            SingleFileTaskManager.getInstance().removeTask(mCurrentResource.getPath());
        }
        mListenerList.clear();
    }

    private void commandListener(ActionType actionType) {
        commandListener(actionType, 0, null, 0L);
    }

    /**
     * Returns early with no listeners. Example for progress: after compression 0.45 becomes 0.725,
     * and 1.2 clamps to 1. With 12 MiB done plus 1 MiB in flight of a 12.5 MiB total, the byte
     * count is capped at 12.5 MiB.
     */
    private void commandListener(ActionType actionType, float progress, String msg, long length) {
        if (CommonUtil.isEmpty(mListenerList)) {
            return;
        }
        long totalSend = 0L;
        if (actionType == ActionType.progress) {
            totalSend = mSuccessFileBytes + mCurrentBytes;
            totalSend = totalSend > mTotalBytes ? mTotalBytes : totalSend;
            if (mCompressSuccess) {
                progress = 0.5f + progress * 0.5f;
            }
            progress = progress > 1 ? 1 : progress;
            progress = progress < 0 ? 0 : progress;
        }
        // LongSparseArray keeps keys sorted, so listeners are called in ascending key order.
        for (int i = 0; i < mListenerList.size(); i++) {
            ISingleFileListener listener = mListenerList.valueAt(i);
            switch (actionType) {
                case sizeChanged:
                    listener.onSizeChanged(length);
                    break;
                case progress:
                    listener.onUploadProgress(progress, totalSend, mTotalBytes, mIsCompressVideo);
                    break;
                case success:
                    listener.onUploadSuccess(mCurrentResource);
                    break;
                case fail:
                    listener.onUploadFail();
                    break;
                // An alert is delivered only when msg is not empty.
                case alert:
                    if (!TextUtils.isEmpty(msg)) {
                        listener.alert(msg);
                    }
                    break;
            }
        }
    }


    public void addListener(long time, ISingleFileListener listener) {
        mListenerList.put(time, listener);
    }

    public void cleanListener() {
        mListenerList.clear();
    }

    public void removeListener(long time) {
        mListenerList.remove(time);
    }

    public interface ISingleFileListener {

        /**
         * 文件上传进度监听
         *
         * @param progress       进度
         * @param hasTransferred 已传输的大小
         * @param size           总大小
         */
        void onUploadProgress(float progress, long hasTransferred, long size, boolean isVideo);

        /**
         * 文件上传成功
         *
         * @param resource 上传成功的数据
         */
        void onUploadSuccess(M_Resource resource);

        /**
         * 文件上传失败
         */
        void onUploadFail();

        void alert(String msg);

        /**
         * 改变上传数据的大小
         */
        void onSizeChanged(long length);
    }

    /**
     * get returns null for an absent key, so this is a presence test.
     */
    public boolean containsListener(long time) {
        return mListenerList.get(time) != null;
    }


    /**
     * doneCompress sets this size to the compressed length; before that it is whatever the
     * resource held. Returns 0 when no resource is set.
     */
    public long getCompressedSize() {
        if (mCurrentResource == null) {
            return 0L;
        }
        return mCurrentResource.getLocalThumbFileSize();
    }


    public int getListenerCount() {
        return mListenerList.size();
    }
}

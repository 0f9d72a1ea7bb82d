/*
 * Downloads one remote file into the cache directory and reports progress, success and failure to
 * an IDownloadListener. start first reuses an existing local file or cached copy; otherwise it
 * downloads to a ".part" temp file and renames it to the final name on success, so the saved name
 * only appears once complete. If the listener is a LifecycleOwner, the task observes it and stops
 * on ON_DESTROY. stop closes the call and deletes the temp file.
 */
package net.fenrezo.android.extension.file;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.io.File;

import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLResponse;
import net.fenrezo.android.core.http.callback.XLApiProgressCallback;

public class SingleDownloadTask implements LifecycleObserver {

    private String mRemotePath;
    private String mLocalPath;
    private String mTempFileName;
    private String mSavedFileName;

    private IDownloadListener mDownloadListener;

    private XLCall<File> mDownloadXLCall;


    private XLApiProgressCallback<File> mFileCallBack = new XLApiProgressCallback<File>() {
        @Override
        public void onFailure(XLCall<File> call, Throwable t) {
            mDownloadListener.onFail();
        }

        @Override
        public void onProgress(long loaded, long total, boolean isUpload) {
            mDownloadListener.onProgress(loaded, total);
        }

        @Override
        public void onSuccess(XLCall<File> call, XLResponse<File> response) {
            File downloadFile = response.body();
            // A missing or empty body counts as a failure, matching the non-empty rule used when
            // cached copies are looked up.
            if (downloadFile == null || downloadFile.length() <= 0) {
                mDownloadListener.onFail();
                return;
            }

            // Moves the downloaded file to the final cache name. If the rename fails, the listener
            // gets onFail, not onSuccess.
            boolean isSuccess = downloadFile.renameTo(new File(mSavedFileName));
            if (isSuccess) {
                mDownloadListener.onSuccess(mSavedFileName);
            } else {
                mDownloadListener.onFail();
            }
        }
    };

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        stop();
    }

    private void downloadFile() {
        // Closes any earlier call first, so each task has at most one download in flight.
        XLLibCoreUtils.closeCall(mDownloadXLCall);

        LifecycleOwner lifecycleOwner = null;
        // The owner is passed to downloadFile as well; for other listeners it is null and no
        // observer is added.
        if (mDownloadListener instanceof LifecycleOwner) {
            lifecycleOwner = ((LifecycleOwner) mDownloadListener);
            lifecycleOwner.getLifecycle().addObserver(this);
        }

        mDownloadXLCall = XLApiManager.ready()
                .downloadFile(lifecycleOwner,
                        mRemotePath,
                        mTempFileName,
                        false,
                        mFileCallBack);
    }

    private void setTempFileName() {
        String pdfName = MD5Util.md5(mRemotePath);
        String fileType = XLFileExtension.getFileExtension(mRemotePath);
        mSavedFileName = XLFileManager.getDownloadFile(XLDataType.Cache, pdfName + "." + fileType);
        // For example, a saved name ".../<md5>.pdf" gives a temp name ".../<md5>.pdf.part".
        mTempFileName = mSavedFileName + ".part";
    }

    private void stop() {
        if (mDownloadListener instanceof LifecycleOwner) {
            ((LifecycleOwner) mDownloadListener).getLifecycle().removeObserver(this);
        }
        XLLibCoreUtils.closeCall(mDownloadXLCall);
        // Only the partial file is deleted; a completed, renamed download is kept.
        FileUtil.delete(mTempFileName);
    }

    public void start() {
        // With neither source, failure is reported at once without any network access.
        if (TextUtils.isEmpty(mLocalPath) && TextUtils.isEmpty(mRemotePath)) {
            mDownloadListener.onFail();
            return;
        }
        // Here only existence is checked via FileUtil.isExists, without the non-empty length test
        // used for cached copies.
        if (!TextUtils.isEmpty(mLocalPath) && FileUtil.isExists(mLocalPath)) {
            mDownloadListener.onSuccess(mLocalPath);
        } else if (!TextUtils.isEmpty(mRemotePath)) {
            setTempFileName();

            File savedFile = new File(mSavedFileName);
            // A non-empty cached copy is reported as a success without downloading again.
            if (savedFile.exists() && savedFile.length() > 0) {
                mDownloadListener.onSuccess(mSavedFileName);
            } else {
                downloadFile();
            }
        }
    }

    public SingleDownloadTask(IDownloadListener downloadListener, String remotePath, String localPath) {
        mRemotePath = remotePath;
        mLocalPath = localPath;
        mDownloadListener = downloadListener;
    }

    public interface IDownloadListener {
        void onFail();

        void onProgress(long current, long total);

        void onSuccess(String localPath);
    }
}

/*
 * Fetches a remote file, then either hands it to the system to open or returns its local path as
 * the activity result, finishing in every case. onCreate first reuses a non-empty file at the
 * explicit path, then a non-empty cached copy for the URL, and only otherwise starts a download
 * into the cache path. Download progress is posted through mHandler to the percent view, and
 * onDestroy cancels a download that is still running.
 */
package net.fenrezo.android.media.resourceselect.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import java.io.File;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.tools.CallBackUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLResponse;
import net.fenrezo.android.core.http.callback.XLApiProgressCallback;

public class DownloadActivity extends XLBaseActivity {

    public static final String PARAM_FORCE_FULL_SCREEN = "PARAM_FORCE_FULL_SCREEN";
    public static final String PARAM_DOWNLOAD_SUCCESS_TIPS = "PARAM_DOWNLOAD_SUCCESS_TIPS";
    public static final String PARAM_DOWNLOAD_PATH = "PARAM_DOWNLOAD_PATH";
    public static final String PARAM_RENAME_BY_PATH = "PARAM_RENAME_BY_PATH";

    public static final String DEFAULT_SUCCESS_TIPS = "下载完成";

    private static final String PARAM_URL = "PARAM_URL";
    private static final String PARAM_PATH = "PARAM_PATH";
    private static final String PARAM_OPEN = "PARAM_OPEN";

    private TextView mTvPercent;
    private TextView mTvNotify;

    private String mPath;
    private String mUrl;

    private boolean mOpenFile;
    private String mSuccessTips;

    /**
     * Created with the activity, so setPercent can be called from whichever thread reports
     * progress.
     */
    private final Handler mHandler = new Handler();
    private boolean mRenameByPath;
    /**
     * Kept so onDestroy can cancel an unfinished download.
     */
    private XLCall httpHandler;

    /**
     * Opens the file with the system after download; useFileType becomes the rename flag passed to
     * downloadFile.
     */
    public static void show(Activity activity, String url, boolean useFileType, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_OPEN, true);
        intent.putExtra(PARAM_RENAME_BY_PATH, useFileType);
        XLBaseActivity.show(activity, requestCode, intent, DownloadActivity.class);
    }

    /**
     * Returns the downloaded path as the result instead of opening the file, toasting successTips;
     * hideStatusBar forces full screen.
     */
    public static void show(Activity activity, String url, boolean hideStatusBar, int requestCode, String successTips) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_FORCE_FULL_SCREEN, hideStatusBar);
        intent.putExtra(PARAM_DOWNLOAD_SUCCESS_TIPS, successTips);
        intent.putExtra(PARAM_OPEN, false);
        XLBaseActivity.show(activity, requestCode, intent, DownloadActivity.class);
    }

    //按open参数决定下载后是否打开文件
    public static void show(Context context, String url, String path, boolean open) {
        // Uses plain startActivity, so no request code is attached; the success tips default to
        // DEFAULT_SUCCESS_TIPS.
        Intent intent = new Intent();
        intent.setClass(context, DownloadActivity.class);
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_PATH, path);
        intent.putExtra(PARAM_OPEN, open);
        intent.putExtra(PARAM_DOWNLOAD_SUCCESS_TIPS, DEFAULT_SUCCESS_TIPS);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        mUrl = intent.getStringExtra(PARAM_URL);
        mPath = intent.getStringExtra(PARAM_PATH);
        // Defaults to true, so callers that omit PARAM_OPEN get the file opened rather than a path
        // result.
        mOpenFile = intent.getBooleanExtra(PARAM_OPEN, true);
        mSuccessTips = intent.getStringExtra(PARAM_DOWNLOAD_SUCCESS_TIPS);
        mRenameByPath = intent.getBooleanExtra(PARAM_RENAME_BY_PATH, false);
    }

    @Override
    protected void initViews() {
        mTvPercent = (TextView) bindView(R.id.percent);
        mTvNotify = (TextView) bindView(R.id.text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(PARAM_FORCE_FULL_SCREEN, false)) {
            StatusBarUtil.hideStatusBar(this);
        }
        setContentView(R.layout.ac_download);
        StatusBarUtil.setTransparent(this);

        //如果指定路径, 且文件已存在, 依然返回path
        if (!TextUtils.isEmpty(mPath)) {
            File file = new File(mPath);
            if (isFileExist(file)) {
                onFileSuccess(file, mPath);
                return;
            }
        }

        //已有缓存文件时直接使用缓存
        File file = FileUtil.getCacheFile(mUrl);
        // isFileExist rejects zero-length files, so an empty leftover cache file is not reused.
        if (isFileExist(file)) {
            onFileSuccess(file, FileUtil.generateCachePath(mUrl));
            return;
        }


        // Reached only when neither the explicit path nor the cache holds a usable file; the
        // download always targets the cache path, never mPath.
        download(FileUtil.generateCachePath(mUrl));
    }


    @Override
    protected void onDestroy() {
        // Cancels only a call that is still running, so an unfinished download does not outlive
        // the activity.
        if (httpHandler != null && !httpHandler.isCanceled()) {
            httpHandler.cancel();
        }
        super.onDestroy();
    }

    private void download(final String filePath) {
        // Progress is reset to 0% before the request is issued.
        mTvNotify.setText("下载中...");
        setPercent("0%");
        httpHandler = XLApiManager.ready().downloadFile(mUrl, filePath, mRenameByPath, new XLApiProgressCallback<File>() {
            @Override
            public void onFailure(XLCall<File> call, Throwable t) {
                ToastUtil.xToast(CallBackUtil.parseDownFailedMsg(call, t, null), "下载失败");
                // Failure finishes without setting a result, so the caller sees the default
                // cancelled outcome.
                finish();
            }

            @Override
            public void onProgress(long bytesLoaded, long totalBytes, boolean done) {
                // A zero total means the size is unknown; showing a waiting text here also avoids
                // dividing by zero.
                if (totalBytes == 0) {
                    setPercent("请稍候");
                    return;
                }
                // Computes tenths of a percent in long arithmetic; for example, 1234 of 5000 bytes
                // gives 246, which is formatted as 24.6%.
                int percent = (int) (bytesLoaded * 1000L / totalBytes);
                String percentStr = String.format("%d.%01d%%", percent / 10, percent % 10);
                setPercent(percentStr);
            }

            @Override
            public void onSuccess(XLCall<File> call, XLResponse<File> response) {
                // Ignores a success that arrives after the activity is no longer alive, skipping
                // the toast, result and finish.
                if (!ContextUtil.isAlive(DownloadActivity.this)) {
                    return;
                }
                File file = response.body();
                // The path passed on is the requested filePath, while the file checked and opened
                // is the one in the response body.
                onFileSuccess(file, filePath);
            }
        });
    }

    /**
     * A file counts only if it is non-null, exists and has at least one byte.
     */
    private boolean isFileExist(File file) {
        return file != null && file.exists() && file.length() > 0L;
    }

    private void onFileSuccess(File file, String filePath) {
        // Rechecks the file because the response body or a cached copy may be missing or empty.
        if (isFileExist(file)) {
            // Without opening, the caller receives the path under PARAM_DOWNLOAD_PATH with
            // RESULT_OK.
            if (!mOpenFile) {
                ToastUtil.xToastGreen(mSuccessTips);
                Intent intent = new Intent();
                intent.putExtra(PARAM_DOWNLOAD_PATH, filePath);
                setResult(Activity.RESULT_OK, intent);
            } else {
                // Opening the file leaves the activity result unset.
                DoAction.openFileBySys(DownloadActivity.this, file);
            }
        } else {
            ToastUtil.xToast("下载失败");
        }
        // Every outcome, including failure, ends the activity.
        finish();
    }

    private void setPercent(final String percent) {
        // Posting through mHandler keeps view updates on the handler's thread, whichever thread
        // reports progress.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mTvPercent.setText(percent);
            }
        });
    }
}

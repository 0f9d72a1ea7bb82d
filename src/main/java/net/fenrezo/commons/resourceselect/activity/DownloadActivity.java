/*
 * Shows a remote file, downloading it only when no usable local copy exists. onCreate first tries
 * the caller's path, then a cache file named from the MD5 of the URL plus the extension. If
 * neither is a non-empty file, it downloads into that cache path through ReqManager while a
 * progress label updates. On success, the open flag decides whether the file is shown with
 * FileIntentUtils or the screen simply returns RESULT_FIRST_USER. onDestroy cancels any download
 * still running.
 */
package net.fenrezo.commons.resourceselect.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import net.fenrezo.commons.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.commons.protocol.ReqManager;
import net.fenrezo.commons.resourceselect.helper.FileIntentUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.security.MD5Util;
import org.xutils.common.Callback;

public class DownloadActivity extends XLBaseActivity {

    private TextView percent;
    private Intent intent;
    private TextView text;
    private String url;
    private String path;
    private String fileType;
    private String extension;
    private boolean open;

    /**
     * Handle of the running request, kept so onDestroy can cancel it.
     */
    private Callback.Cancelable httpHandler;
    /**
     * Created while the activity is constructed, so posted work runs on the main thread's looper.
     */
    private Handler handler = new Handler();

    private void download(final String downloadPath) {
        text.setText("下载中...");
        setPercent("0%");
        httpHandler = ReqManager.getInstance(this)
                .loadFile(url, downloadPath, "10".equals(fileType), true, new Callback.ProgressCallback<File>() {
                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onLoading(long count, long current, boolean isDownloading) {
                        // A total of zero means the size is not yet known, so a wait message
                        // replaces the percentage.
                        if (count == 0) {
                            setPercent("请稍候");
                        } else {
                            // Progress is computed in tenths of a percent to keep one decimal
                            // place. For example, current = 512 and count = 2048 give 250, which
                            // prints as "25.0%". The 1000L factor makes the product long, so large
                            // byte counts don't overflow int.
                            int percent = (int) (1000L * current / count);
                            String tip = String.format("%d.%01d%%", percent / 10, percent % 10);
                            setPercent(tip);
                        }
                    }

                    @Override
                    public void onSuccess(File result) {
                        if (result != null) {
                            if (!open) {
                                showToast("下载完成");
                                // The launching intent, with its url and path extras, is handed
                                // back so the caller sees which file finished.
                                setResult(RESULT_FIRST_USER, intent);
                                finish();
                            } else {
                                // The screen closes before the viewer is launched, so the viewer
                                // is the only thing left visible.
                                finish();
                                FileIntentUtils.showFile(DownloadActivity.this, url, result.getPath(), percent);
                            }
                        } else {
                            showToast("下载失败");
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ex.printStackTrace();
                        // The error toast goes through ToastUtil with the activity as context,
                        // unlike the other toasts, which use showToast.
                        ToastUtil.shortShow(DownloadActivity.this, "下载失败");
                        finish();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onWaiting() {

                    }

                });
    }

    /**
     * Progress callbacks may arrive off the UI thread, so the label update is posted to the
     * main-thread handler.
     */
    private void setPercent(final String percentText) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                percent.setText(percentText);
            }
        });
    }

    /**
     * 跳转到DownloadActivity
     *
     * @param context
     * @param path
     * @param isAutoOpen 是否自动打开文件, false 下载成功后不显示文件
     */
    public static void show(Activity context, int requestCode, String resource, String path, String extension, String fileType, boolean isAutoOpen) {
        Intent intent = new Intent();
        intent.putExtra("url", resource);
        intent.putExtra("path", path);
        intent.putExtra("fileType", fileType);
        intent.putExtra("extension", extension);
        intent.putExtra("open", isAutoOpen);
        // The class is passed to the base show helper instead of being set on the intent here.
        show(context, requestCode, intent, DownloadActivity.class);
    }

    public static void show(Context context, String resource, String path, String extension, String fileType, boolean isAutoOpen) {
        Intent intent = new Intent();
        intent.setClass(context, DownloadActivity.class);
        intent.putExtra("url", resource);
        intent.putExtra("path", path);
        intent.putExtra("fileType", fileType);
        intent.putExtra("extension", extension);
        intent.putExtra("open", isAutoOpen);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        intent = getIntent();
        url = intent.getStringExtra("url");
        path = intent.getStringExtra("path");
        fileType = intent.getStringExtra("fileType");
        extension = intent.getStringExtra("extension");
        // When the extra is absent, the file is opened after download by default.
        open = intent.getBooleanExtra("open", true);
    }

    @Override
    protected void initViews() {
        percent = (TextView) bindView(R.id.percent);
        text = (TextView) bindView(R.id.text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
        // No ids are handled here; every click goes to the base class.
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_download);
        if (!TextUtils.isEmpty(path)) {
            File result = new File(path);
            // Only an existing regular file with nonzero length counts as downloaded, so an empty
            // leftover file triggers a new download.
            if (result.exists() && result.isFile() && result.length() > 0) {
                FileIntentUtils.showFile(DownloadActivity.this, url, path, percent);
                finish();
                return;
            }
        }
        // For example, with extension "pdf" the cache name is "<downloads root>/<md5 of url>.pdf".
        // A null extension formats as the literal "null".
        String downloadPath = String.format("%s/%s.%s", CacheFileUtils.getDownLoadsRootPath(), MD5Util.md5(url),
                extension);
        File result = new File(downloadPath);
        if (result.exists() && result.isFile() && result.length() > 0) {
            FileIntentUtils.showFile(DownloadActivity.this, url, result.getPath(), percent);
            finish();
            return;
        }

        download(downloadPath);
    }

    @Override
    protected void onDestroy() {
        // Cancels only a request that is still live, for example when the user leaves before
        // onSuccess.
        if (httpHandler != null && !httpHandler.isCancelled()) {
            httpHandler.cancel();
        }
        super.onDestroy();
    }

}

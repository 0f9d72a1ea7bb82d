/*
 * Downloads one file named by the launching intent into a download cache while showing progress,
 * then either returns to the caller or opens the file. onCreate first builds the cache path from
 * the download root, the MD5 of the URL and the extension; a non-empty file there is opened
 * through FileUtils.showFile with no network request. Otherwise download() starts a request. Its
 * progress callbacks update the percent label through setPercent, and its outcome finishes the
 * activity. onDestroy cancels a request that is still pending.
 */
package net.fenrezo.xuelets.activity.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.commons.protocol.ReqManager;
import net.fenrezo.commons.tools.MD5Utils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.utils.FileUtils;

import org.xutils.common.Callback;

public class DownloadActivity extends BaseActivity {

    private Handler handler = new Handler();
    TextView percent;
    private TextView text;
    private String path;
    private Callback.Cancelable httpHandler;
    Intent intent;
    String url;
    String fileType;
    String extension;
    boolean open;
    /**
     * Posts the update to the handler created with the activity, so progress callbacks on other
     * threads never touch the view directly.
     */
    final void setPercent(final String str) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                percent.setText(str);
            }
        });
    }

    private void download() {
        text.setText("下载中...");
        setPercent("0%");
        // Must match the name built in onCreate exactly; otherwise a finished download would never
        // be found in the cache and would be fetched again.
        String name = String.format("%s/%s.%s", CacheFileUtils.getDownLoadsRootPath(), MD5Utils.md5(url), extension);


        // The boolean passed third is true only when fileType is "10". The returned handle is kept
        // so onDestroy can cancel the request.
        httpHandler = ReqManager.getInstance(this).loadFile(url, name, "10".equals(fileType), true, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // A null result is handled like an error: a failure toast, then finish.
                if (result != null) {
                    // With open false the caller gets result code 1 and the original intent. With
                    // open true the activity finishes and hands the downloaded path to
                    // FileUtils.showFile.
                    if (!open) {
                        showToast("下载完成");
                        setResult(1, intent);
                        finish();
                    } else {
                        finish();
                        FileUtils.showFile(DownloadActivity.this, fileType, extension, url, result.getPath());
                    }
                } else {
                    showToast("下载失败");
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("下载失败");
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

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // A total of 0 means the size is unknown, so a waiting text replaces the number
                // and no division by zero happens.
                if (total == 0) {
                    setPercent("请稍候");
                } else {
                    // progress in tenths of a percent, shown with one decimal place
                    int p = (int) (1000 * current / total);
                    // Example: total 2000 and current 777 give p = 777000 / 2000 = 388 by integer
                    // division, formatted as "38.8%".
                    String s = String.format("%d.%01d%%", p / 10, p % 10);
                    setPercent(s);
                }
            }
        });
    }

    /**
     * This overload takes a request code. The other one uses plain startActivity, where
     * setResult(1, intent) gives the caller nothing back.
     */
    public static void show(Activity activity, int requestCode, String url, String path, String extension, String fileType, boolean open) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("path", path);
        intent.putExtra("fileType", fileType);
        intent.putExtra("extension", extension);
        intent.putExtra("open", open);
        show(activity, requestCode, intent, DownloadActivity.class);
    }

    public static void show(Context context, String url, String path, String extension, String fileType, boolean open) {
        Intent intent = new Intent();
        intent.setClass(context, DownloadActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("path", path);
        intent.putExtra("fileType", fileType);
        intent.putExtra("extension", extension);
        intent.putExtra("open", open);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        intent = getIntent();
        url = intent.getStringExtra("url");
        path = intent.getStringExtra("path");
        fileType = intent.getStringExtra("fileType");
        extension = intent.getStringExtra("extension");
        // open defaults to true when the extra is absent, so a missing flag opens the file after
        // the download.
        open = intent.getBooleanExtra("open", true);
    }

    @Override
    protected void initViews() {
        percent = (TextView) bindView(R.id.percent);
        text = (TextView) bindView(R.id.text);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
        super.onClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        // Relies on url and extension already being set by initParams. It uses the same name as
        // download() to find the cached copy.
        String name = String.format("%s/%s.%s", CacheFileUtils.getDownLoadsRootPath(), MD5Utils.md5(url), extension);
        File file = new File(name);
        // A zero-length leftover is not reused and triggers a fresh download.
        if (file.exists() && file.isFile() && file.length() > 0) {
            FileUtils.showFile(this, fileType, extension, url, file.getPath());
            finish();
        } else {
            download();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels only a request that exists and is not already cancelled, which is the case when
        // the activity closes before the download ends.
        if (httpHandler != null) {
            if (!httpHandler.isCancelled()) {
                httpHandler.cancel();
            }
        }
        super.onDestroy();
    }
}

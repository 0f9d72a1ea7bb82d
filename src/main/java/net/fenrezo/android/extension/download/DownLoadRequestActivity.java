/*
 * Lets the user confirm or rename a file before it is handed to the system DownloadManager. The
 * caller supplies URL, name and size as intent extras, or as notification params. initParams
 * splits the name into a base name and an extension, and initViews shows the base name and size.
 * The confirm button runs startDownload, which rebuilds the final name, enqueues the request and
 * closes the screen. startWithPermission is the entry point that first obtains storage permission.
 */
package net.fenrezo.android.extension.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import route.compiler.annotation.Route;

import java.io.File;

import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.extension.R;

@Route("ROUTE_DOWNLOAD_WITH_DIR_DIALOG")
public class DownLoadRequestActivity extends XLBaseNotifyActivity {

    public static final String PARAM_FILE_SIZE = "PARAM_FILE_SIZE";

    private EditText mEtFileName;

    private String mFileUrl;
    private String mFileName;
    private String mFileExtension;
    private long mFileSize;

    /**
     * The extra keys here must match those read back in initParams.
     */
    public static void start(Context context, String fileUrl, String fileName, long fileSize) {
        Intent intent = new Intent(context, DownLoadRequestActivity.class);
        intent.putExtra("PARAM_FILE_URL", fileUrl);
        intent.putExtra(PARAM_FILE_SIZE, fileSize);
        intent.putExtra("PARAM_FILE_NAME", fileName);
        context.startActivity(intent);
    }

    private void startDownload() {
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mFileUrl));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // The edited text, not mFileName, decides the saved name.
        String fileName = mEtFileName.getText().toString();
        //输入的文件名为空时，使用链接中的文件名
        if (TextUtils.isEmpty(fileName)) {
            File f = new File(mFileUrl);
            fileName = f.getName();
        }
        // Adds the stored extension only when the name has no dot at all: with extension "pdf",
        // "notes" becomes "notes.pdf" while "notes.v2" stays as typed.
        if (!TextUtils.isEmpty(fileName)
                && fileName.indexOf('.') < 0
                && !TextUtils.isEmpty(mFileExtension)) {
            fileName += "." + mFileExtension;
        }
        request.setTitle(fileName);

        // From Android Q the file goes to the shared Downloads folder; earlier versions save it in
        // the app's own external files Downloads folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        } else {
            request.setDestinationInExternalFilesDir(
                    XLApp.get(),
                    Environment.DIRECTORY_DOWNLOADS,
                    fileName
            );
        }

        downloadManager.enqueue(request);
        ToastUtil.xToast(String.format("开始下载：%s，在通知栏查看进度", fileName));
        finish();
    }

    public static void startWithPermission(Context context, String fileUrl, String fileName, long fileSize, View anchorView) {
        XLPermissionHelper.requestStoragePermission(
                anchorView,
                isAllow -> {
                    if (isAllow) {
                        DownLoadRequestActivity.start(context, fileUrl, fileName, fileSize);
                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the fade animation on every close path, including after a download starts.
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Notification launches read URL and name from notification params; the size below is
        // always taken from the intent extra, defaulting to 0.
        if (mIsFromNotification) {
            mFileUrl = getNotifyParam("PARAM_FILE_URL");
            mFileName = getNotifyParam("PARAM_FILE_NAME");
        } else {
            mFileUrl = getIntent().getStringExtra("PARAM_FILE_URL");
            mFileName = getIntent().getStringExtra("PARAM_FILE_NAME");
        }

        // Without a name, the last path segment of the URL stands in for it.
        if (TextUtils.isEmpty(mFileName)) {
            File f = new File(mFileUrl);
            mFileName = f.getName();
        }
        if (!TextUtils.isEmpty(mFileName)) {
            int lastDotIndex = mFileName.lastIndexOf('.');
            // The index must be above 0, so a leading-dot name such as ".config" is kept whole.
            // Otherwise "report.pdf" becomes base name "report", and its extension is kept in
            // mFileExtension.
            if (lastDotIndex > 0) {
                mFileExtension = XLFileExtension.getFileExtension(mFileName);
                mFileName = mFileName.substring(0, lastDotIndex);
            }
        }
        // Falls back to the URL when the name gave no extension.
        if (TextUtils.isEmpty(mFileExtension)) {
            mFileExtension = XLFileExtension.getFileExtension(mFileUrl);
        }
        mFileSize = getIntent().getLongExtra(PARAM_FILE_SIZE, 0L);
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.tv_downLoad_windowCancel);
        bindViewWithClick(R.id.tv_downLoad_windowConfirm);
        mEtFileName = bindView(R.id.et_downLoad_windowFileName);
        TextView tvFileSize = bindView(R.id.tv_downLoad_windowFileSize);
        // A size of 0 or less hides the size line.
        if (mFileSize <= 0) {
            tvFileSize.setVisibility(View.GONE);
        } else {
            tvFileSize.setVisibility(View.VISIBLE);
            tvFileSize.setText(String.format("文件大小：%s", FileUtil.formatFileSize(mFileSize)));
        }
        // Shows the name without its extension; startDownload adds it back.
        mEtFileName.setText(mFileName);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_downLoad_windowCancel) {
            finish();
        } else if (v.getId() == R.id.tv_downLoad_windowConfirm) {
            startDownload();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_load_request);
        StatusBarUtil.setTransparent(this);
    }

}

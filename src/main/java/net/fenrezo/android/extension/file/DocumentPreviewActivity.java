/*
 * Shows a preview screen for one document whose location arrives as notification parameters,
 * either as a remote http(s) URL or as a local URI. initParams fills the fields, initViews hands
 * them to DocumentPreviewLayout, and the title bar's right button runs the mobile-data prompt
 * before opening the file with another app. The activity is also the preview callback, so a file
 * already on disk skips the prompt and opens at once. On destroy it marks the resource and file
 * key pair as consumed.
 */
package net.fenrezo.android.extension.file;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.media.utils.GuidanceResDotManager;

@Route("common/documentPreview")
public class DocumentPreviewActivity extends XLBaseNotifyActivity implements PreviewHelper.IPreviewCallBack {

    private String mRemoteUrl;
    private String mLocalPath;

    private String mFileName;
    private long mFileSize;
    private String mResourceId;
    private String mFileKey;

    // 从本地打开
    private void openByLocal(View view) {
        PreviewHelper.openByLocal(this, mRemoteUrl, mLocalPath, view);
    }

    private void showFlowTip(final View view) {
        PreviewHelper.showFlowTip(this,
                view,
                mRemoteUrl,
                mLocalPath,
                this,
                new PreviewHelper.IFlowTipCallBack() {
                    @Override
                    public void callBack() {
                        openByLocal(view);
                    }
                });
    }

    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            String fileLocalUrl = getNotifyParam("PARAM_FILE_URL");
            if (TextUtils.isEmpty(fileLocalUrl)) {
                finish();
                return;
            }
            if (fileLocalUrl.toLowerCase().startsWith("http")) {
                mRemoteUrl = fileLocalUrl;
            } else {
                mLocalPath = Uri.parse(fileLocalUrl).getPath();
            }

            mFileName = getNotifyParam("PARAM_FILE_NAME");
            // A size of zero or less makes the layout show no size text and never auto-download.
            mFileSize = ConvertUtil.toLong(getNotifyParam("PARAM_FILE_SIZE"));
            mResourceId = getNotifyParam("PARAM_RESOURCE_ID");
            mFileKey = getNotifyParam("PARAM_FILE_KEY");
        }
    }

    @Override
    protected void initViews() {
        DocumentPreviewLayout documentLayout = findViewById(R.id.preview_documentLayout);
        // If neither a URL nor a path was set, for example when not opened from a notification,
        // bindData returns before filling the card.
        documentLayout.bindData(mRemoteUrl, mLocalPath, mFileSize, mFileName);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();
        } else if (i == R.id.title_right_image) {
            showFlowTip(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_preview);
        StatusBarUtil.tintLightThemeStatusBar(this);
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, so the ids are null here when they were never read from a
        // notification.
        GuidanceResDotManager.getInstance().consumeRes(mResourceId, mFileKey);
        super.onDestroy();
    }

    @Override
    public void onPreview(String filePath, View view) {
        // PreviewHelper calls this with the existing copy it found, so openByLocal passes that
        // path rather than the original one.
        mLocalPath = filePath;
        openByLocal(view);
    }

}

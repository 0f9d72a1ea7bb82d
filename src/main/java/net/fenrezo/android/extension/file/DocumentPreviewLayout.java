/*
 * Renders a document card (name, size, type icon) and either previews the file inline or hands it
 * to another app. bindData is the entry point: it asks PreviewHelper whether the type is supported
 * and opens an existing copy at once. Otherwise it starts a SingleDownloadTask by itself only on
 * Wi-Fi for files up to 50 MB, and in every other case the start button runs the mobile-data
 * prompt first. Download callbacks drive the progress bar, and a successful download goes to
 * openFile. Detaching from the window releases the inline viewer and stops any download.
 */
package net.fenrezo.android.extension.file;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleObserver;

import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.doc.DocActualContentLayout;

public class DocumentPreviewLayout extends FrameLayout
        implements View.OnClickListener,
        SingleDownloadTask.IDownloadListener,
        LifecycleObserver,
        PreviewHelper.IPreviewCallBack {

    private Button mBtStart;
    private FrameLayout mFrProgressContainer;
    private ProgressBar mProgressBar;
    private DocActualContentLayout mDocPreviewLayout;
    private TextView mTvDownloadStatus;

    private LinearLayout mLlDocPreViewContainer;

    private TextView mTvFileName;
    private TextView mTvFileSize;
    private ImageView mIvFileType;
    private TextView mTvDesc;

    private String mRemoteUrl;
    private String mLocalPath;

    /**
     * Created anew by each startDownload and null until the first one; release guards against that
     * null.
     */
    private SingleDownloadTask mSingleDownloadTask;


    private Activity mActivity;

    private String mFileName;
    /**
     * Set by bindData from PreviewHelper.isSupport. When false, every route opens the file with
     * another app instead of downloading or previewing inline.
     */
    private boolean mIsSupport;

    public DocumentPreviewLayout(@NonNull Context context) {
        this(context, null);
    }

    public DocumentPreviewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DocumentPreviewLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Resets the bar to zero and stops the task, which also deletes its partial file. It then
     * restores the start button so the user can try again.
     */
    private void cancelDownload() {
        mProgressBar.setProgress(0);
        mSingleDownloadTask.destroy();
        mBtStart.setVisibility(VISIBLE);
        mFrProgressContainer.setVisibility(GONE);
    }

    /**
     * Maps a type code from XLFileExtension.getFileType to a preview icon. Any code not listed
     * falls back to the generic icon.
     */
    private int getPreViewIcons(String fileType) {
        switch (fileType) {
            case "5":
                return R.mipmap.ic_filetype_mp3_preview;
            case "2":
                return R.mipmap.ic_filetype_ppt_preview;
            case "3":
                return R.mipmap.ic_filetype_word_preview;
            case "7":
                return R.mipmap.ic_filetype_excel_preview;
            case "3302":
                return R.mipmap.ic_filetype_pdf_preview;
            case "3304":
                return R.mipmap.ic_filetype_flash_preview;
            case "3303":
                return R.mipmap.ic_filetype_txt_preview;
            case "3305":
                return R.mipmap.ic_filetype_rar_preview;
            default:
                return R.mipmap.ic_filetype_other_preview;
        }
    }

    private void initView(Context context) {
        inflate(context, R.layout.document_preview_layout, this);
        mDocPreviewLayout = findViewById(R.id.fl_docPreview_content);
        mFrProgressContainer = findViewById(R.id.fr_docPreview_progressContainer);
        mTvDownloadStatus = findViewById(R.id.tv_docDownload_status);
        mProgressBar = findViewById(R.id.progressBar_docPreview);
        ImageView ivCancelProgress = findViewById(R.id.iv_docPreview_cancelProgress);
        mBtStart = findViewById(R.id.btn_docPreview_previewBtn);

        mLlDocPreViewContainer = findViewById(R.id.ll_docPreview_loadingContainer);

        mTvFileName = findViewById(R.id.tv_docPreview_name);
        mTvFileSize = findViewById(R.id.tv_docPreview_fileSize);
        mIvFileType = findViewById(R.id.iv_docPreview_icon);
        mTvDesc = findViewById(R.id.tv_docPreview_notify);

        mBtStart.setOnClickListener(this);
        ivCancelProgress.setOnClickListener(this);

        // The hosting activity is used for the network check, the data prompt and opening the file
        // externally.
        mActivity = UIUtils.getActivity(this);
    }

    private void openFile(String localPath) {
        // Inline preview needs both a supported type and previewDocument returning true. Otherwise
        // the file goes to another app, so a failed inline render still opens it.
        if (mIsSupport && mDocPreviewLayout.previewDocument(localPath)) {
            showPreview();
        } else {
            PreviewHelper.openByLocal(mActivity, mRemoteUrl, localPath, this);
        }
    }

    private void release() {
        mDocPreviewLayout.release();
        if (mSingleDownloadTask != null) {
            mSingleDownloadTask.destroy();
        }
    }

    private void setFileTypeAndName() {
        String fileType;
        // The remote URL takes precedence over the local path for both the type and the fallback
        // name, the same order PreviewHelper.isSupport uses.
        if (!TextUtils.isEmpty(mRemoteUrl)) {
            fileType = XLFileExtension.getFileType(mRemoteUrl);
            if (TextUtils.isEmpty(mFileName)) {
                mFileName = FileUtil.getFileFullNameByUrl(mRemoteUrl);
            }
        } else {
            fileType = XLFileExtension.getFileType(mLocalPath);
            if (TextUtils.isEmpty(mFileName)) {
                mFileName = FileUtil.getFileFullNameByUrl(mLocalPath);
            }
        }

        mTvFileName.setText(mFileName);
        mIvFileType.setImageResource(getPreViewIcons(fileType));
    }

    private void showFlowTip(View view) {
        PreviewHelper.showFlowTip(mActivity, view, mRemoteUrl, mLocalPath, this,
                new PreviewHelper.IFlowTipCallBack() {
                    @Override
                    public void callBack() {
                        // Runs after the prompt is accepted, or at once when not on mobile data.
                        // When a copy already exists, PreviewHelper calls onPreview instead and
                        // this never runs.
                        startDownload();
                    }
                });
    }

    private void showPreview() {
        mDocPreviewLayout.setVisibility(VISIBLE);
        mLlDocPreViewContainer.setVisibility(GONE);
    }


    private void startDownload() {
        // For an unsupported type nothing is downloaded here; the file goes straight to another
        // app.
        if (mIsSupport) {
            mSingleDownloadTask = new SingleDownloadTask(this, mRemoteUrl, mLocalPath);
            mSingleDownloadTask.start();
            // The button stays hidden and the progress area stays shown until onFail or
            // cancelDownload restores them.
            mBtStart.setVisibility(GONE);
            mFrProgressContainer.setVisibility(VISIBLE);
        } else {
            PreviewHelper.openByLocal(mActivity, mRemoteUrl, mLocalPath, this);
        }
    }

    public void bindData(String remoteUrl, String localPath, long fileSize, String fileName) {
        mRemoteUrl = remoteUrl;
        mLocalPath = localPath;
        mFileName = fileName;

        // With neither a URL nor a path, the card keeps its layout defaults and no download is
        // attempted.
        if (TextUtils.isEmpty(mRemoteUrl) && TextUtils.isEmpty(mLocalPath)) {
            return;
        }

        mIsSupport = PreviewHelper.isSupport(mRemoteUrl, mLocalPath);
        if (fileSize <= 0) {
            mTvFileSize.setText("");
        } else {
            mTvFileSize.setText(FileUtil.formatFileSize(fileSize));
        }

        setFileTypeAndName();

        if (!mIsSupport) {
            mBtStart.setText("用其他应用打开");
            mTvDesc.setText("文件暂不支持预览，请使用其他应用打开。");
        }

        // A local file or a cached earlier download is used before any network access.
        String existFilePath = PreviewHelper.getExistFilePath(mRemoteUrl, mLocalPath);
        if (!TextUtils.isEmpty(existFilePath)) {
            openFile(existFilePath);
        } else {
            // 仅在 wifi 下且文件不超过 50MB 时自动下载
            if (XLLibCoreUtils.isWifiConnected(mActivity) && fileSize > 0 && fileSize <= 52428800) {
                startDownload();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_docPreview_previewBtn) {
            showFlowTip(v);

        } else if (i == R.id.iv_docPreview_cancelProgress) {
            cancelDownload();

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the download when the view leaves the window, even if the activity is still alive.
        release();
    }

    @Override
    public void onFail() {
        ToastUtil.xToast("下载失败请重试");
        cancelDownload();
    }

    @Override
    public void onPreview(String filePath, View view) {
        openFile(filePath);
    }

    @Override
    public void onProgress(long current, long total) {
        // The result is an integer percent, e.g. current 512 and total 2048 give (512 × 100) /
        // 2048 = 25.
        mProgressBar.setProgress((int) ((current * 100f) / total));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public void onSuccess(String localPath) {
        mProgressBar.setProgress(100);
        mTvDownloadStatus.setText("下载完成");
        // localPath is either the existing local file or the renamed cache file from
        // SingleDownloadTask.
        openFile(localPath);
    }

}

/*
 * Shows an app-update prompt, launched through start with title, notes, download URL, expected
 * MD5, version name and a force flag passed as intent extras. initParams copies the extras into
 * fields that initViews and bindDatas read, so it has to run before them. A background check for
 * an APK already downloaded in silence switches the main button to install; otherwise doUpdate
 * swaps to the progress panel, and downloadApk fetches the APK to a temp file, checks its MD5 off
 * the main thread and opens it with the system. Dismissing a non-forced prompt starts a background
 * download for later, while a forced update hides close, ignores back and closes all tracked
 * activities on finish.
 */
package net.fenrezo.android.common.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.mutedownload.MuteDownloadHelper;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CallBackUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLResponse;
import net.fenrezo.android.core.http.callback.XLApiProgressCallback;

public class XLAppUpdateActivity extends XLBaseActivity {

    private static final String PARAM_TITLE = "PARAM_TITLE";
    private static final String PARAM_CONTENT = "PARAM_CONTENT";
    private static final String PARAM_FORCE_UPDATE = "PARAM_FORCE_UPDATE";
    private static final String PARAM_VERSION_NAME = "PARAM_VERSION_NAME";
    private static final String PARAM_URL = "PARAM_URL";
    private static final String PARAM_FILE_MD5 = "PARAM_FILE_MD5";

    private boolean mForceUpdate;
    private String mVersionName;
    private String mTitle;
    private String mContent;
    private String mUrl;
    private String mFileMd5;

    private View mIvClose;
    private View mIntroContainer;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvDoUpdate;

    private View mProgressContainer;
    private TextView mTvProgress;
    private ProgressBar mProgressBar;
    private TextView mTvFileSize;
    private TextView mTvCancel;
    /**
     * True from doUpdate until onFailure; decides whether tv_cancel_update asks to cancel or
     * retries the download.
     */
    private boolean mIsDownloading;

    /**
     * Set by the background check in initViews; until that finishes it stays false, so an early
     * tap downloads rather than installs.
     */
    private boolean mIsApkMuteDownloaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xl_app_update);

        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // With no intent the fields keep their defaults: null strings and a non-forced update.
        if (intent == null) {
            return;
        }

        mTitle = intent.getStringExtra(PARAM_TITLE);
        mContent = intent.getStringExtra(PARAM_CONTENT);
        mUrl = intent.getStringExtra(PARAM_URL);
        mFileMd5 = intent.getStringExtra(PARAM_FILE_MD5);
        mVersionName = intent.getStringExtra(PARAM_VERSION_NAME);
        mForceUpdate = intent.getBooleanExtra(PARAM_FORCE_UPDATE, false);
    }

    @Override
    protected void initViews() {
        mIntroContainer = bindView(R.id.ll_intro_update);
        mTvTitle = bindView(R.id.tv_title_update);
        mTvContent = bindView(R.id.tv_content_update);
        mTvDoUpdate = bindViewWithClick(R.id.tv_do_update);
        mIvClose = bindViewWithClick(R.id.iv_close_update);

        mProgressContainer = bindView(R.id.ll_progress_update);
        mTvProgress = bindView(R.id.tv_progress_update);
        mProgressBar = bindView(R.id.pb_update);
        mTvFileSize = bindViewWithClick(R.id.tv_file_size_update);
        mTvCancel = bindViewWithClick(R.id.tv_cancel_update);

        // Lets long release notes scroll inside the TextView.
        mTvContent.setMovementMethod(new ScrollingMovementMethod());

        UIUtils.trySetRippleBg(mIvClose, mTvCancel);

        if (mForceUpdate) {
            mIvClose.setVisibility(View.GONE);
        }

        // The check runs in doInBackground; onSuccess then shows the downloaded badge and relabels
        // the main button to install.
        new XLTask<Boolean>() {

            @Override
            protected Boolean doInBackground() {
                return MuteDownloadHelper.isApkDownloaded(XLAppUpdateActivity.this.getPackageName(), mVersionName, mFileMd5);
            }

            @Override
            protected void onSuccess(Boolean result) {
                mIsApkMuteDownloaded = result;
                if (mIsApkMuteDownloaded) {
                    bindView(R.id.tv_update_downloaded).setVisibility(View.VISIBLE);
                    mTvDoUpdate.setText("安装");
                }
            }
        }.execute(this);
    }

    @Override
    public void bindDatas() {
        mTvTitle.setText(mTitle);
        mTvContent.setText(mContent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_do_update) {
            // Installing needs both the earlier check and a true result from install; if install
            // returns false, it falls back to a fresh download.
            if (mIsApkMuteDownloaded && MuteDownloadHelper.getInstance().install(this, getPackageName(), mVersionName)) {
                finishActivity();
            } else {
                doUpdate();
            }
        } else if (v.getId() == R.id.iv_close_update) {
            muteUpdateAndCancel();
        } else if (v.getId() == R.id.tv_cancel_update) {
            // The same button means cancel during a download and retry after a failure, so
            // mIsDownloading picks the action.
            if (mIsDownloading) {
                cancelUpdate();
            } else {
                doUpdate();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A forced update cannot be left with the back key.
        if (mForceUpdate) {
            return;
        }
        muteUpdateAndCancel();
    }

    private void cancelUpdate() {
        if (mIsDownloading) {
            // During a download a confirmation popup anchored on mTvDoUpdate asks first; the
            // listener acts only on the non-left button, which clears the update-checked flag for
            // a forced update and finishes, while the download keeps running otherwise.
            new XLAlertPopup.Builder(this, mTvDoUpdate)
                    .setTitle("提示")
                    .setContent("确认取消更新吗？")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View v, boolean left) {
                            if (!left) {
                                if (mForceUpdate) {
                                    XLAppUpdateHelper.setUpdateChecked(false);
                                }
                                finishActivity();
                            }
                        }
                    })
                    .setPositiveText("继续更新")
                    .setNegativeText("取消更新")
                    .build()
                    .show();
        } else {
            if (mForceUpdate) {
                XLAppUpdateHelper.setUpdateChecked(false);
            }
            finishActivity();
        }
    }

    private void doUpdate() {
        // Set before the UI switch so that tv_cancel_update acts as cancel while the download
        // runs.
        mIsDownloading = true;

        mIntroContainer.setVisibility(View.GONE);
        // The close icon stays hidden during the download; onFailure shows it again.
        mIvClose.setVisibility(View.GONE);

        mProgressContainer.setVisibility(View.VISIBLE);
        mTvCancel.setText("取消下载");
        mTvFileSize.setText("");
        mTvProgress.setText("0%");

        downloadApk();
    }

    private void muteUpdateAndCancel() {
        // The background download is started only for a non-forced update whose APK is not already
        // on disk; cancelUpdate then decides between confirming and finishing.
        if (!mForceUpdate && !mIsApkMuteDownloaded) {
            MuteDownloadHelper.getInstance().muteDownload(mUrl, mFileMd5, getPackageName(), mVersionName);
        }

        cancelUpdate();
    }

    private void downloadApk() {
        // The timestamp prefix gives each attempt a new file name, e.g. version 2.1.0 gives
        // <millis>_2.1.0.apk.
        String filename = String.format("%s_%s.apk", System.currentTimeMillis() + "", mVersionName);

        final String filePath = XLFileManager.getDownloadFile(XLDataType.Temp, filename);

        XLApiManager.ready().downloadFile(this, mUrl, filePath, true,
                new XLApiProgressCallback<File>() {

                    @Override
                    public void onProgress(long current, long totalLength, boolean done) {
                        // Integer percentage: 512 of 2048 bytes gives 51200 / 2048 = 25. The
                        // clamps below keep the bar and label within 0 to 100.
                        int progress = (int) (current * 100 / totalLength);
                        if (progress < 0) {
                            progress = 0;
                        }
                        if (progress > 100) {
                            progress = 100;
                        }
                        mProgressBar.setProgress(progress);
                        mTvProgress.setText(String.format("%d%%", progress));
                        mTvFileSize.setText(String.format("%s / %s",
                                FileUtil.formatFileSize(current),
                                FileUtil.formatFileSize(totalLength)
                        ));
                    }

                    @Override
                    public void onSuccess(final XLCall<File> call, final XLResponse<File> response) {
                        final File resultFile = response.body();
                        // A missing or empty file is handled exactly like a network failure, with
                        // a null throwable.
                        if (resultFile == null || resultFile.length() == 0) {
                            onFailure(call, null);
                            return;
                        }

                        // Hashing runs in doInBackground; the result comes back to onSuccess, and
                        // onError routes problems to the failure UI.
                        new XLTask<Boolean>() {

                            @Override
                            protected Boolean doInBackground() {
                                // With no expected MD5 the file is accepted unverified; otherwise
                                // the hashes are compared ignoring case, so upper- and lower-case
                                // hex digests match.
                                if (TextUtils.isEmpty(mFileMd5)) {
                                    return true;
                                } else {
                                    String fileMd5 = MD5Util.md5(resultFile);
                                    return CommonUtil.equalsIgnoreCase(fileMd5, mFileMd5);
                                }
                            }

                            @Override
                            protected void onSuccess(Boolean result) {
                                if (!result) {
                                    // A mismatch goes through onError, so it reaches the same
                                    // retry UI as a failed download.
                                    onError(null);
                                    return;
                                }
                                // Hands the APK to the system to open, then leaves this screen.
                                DoAction.openFileBySys(XLAppUpdateActivity.this, resultFile);
                                finishActivity();
                            }

                            @Override
                            protected void onError(Throwable e) {
                                onFailure(call, null);
                            }
                        }.execute();
                    }

                    @Override
                    public void onFailure(XLCall<File> call, Throwable e) {
                        // Clearing the flag turns tv_cancel_update into a retry that calls
                        // doUpdate again; the bar and percentage are reset, and the file-size line
                        // shows the failure text from CallBackUtil or the default retry question.
                        mIsDownloading = false;

                        mIvClose.setVisibility(View.VISIBLE);
                        mTvCancel.setText("重试");
                        mTvFileSize.setText(CallBackUtil.parseDownFailedMsg(call, e, "下载失败，是否重试？"));
                        mTvProgress.setText("");
                        mProgressBar.setProgress(0);
                    }
                });
    }

    private void finishActivity() {
        if (mForceUpdate) {
            // For a forced update every activity tracked by ActivityCollector is finished as well,
            // not just this one.
            ActivityCollector.finishAll();
        }
        finish();
        // Fade transition, matching the one start uses when opening this screen.
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    /**
     * Launches the prompt from activity; each argument becomes an extra that initParams reads
     * back.
     */
    public static void start(Activity activity, String title, String content, String url,
                             String fileMd5, String versionName, boolean forceUpdate) {
        Intent intent = new Intent(activity, XLAppUpdateActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_CONTENT, content);
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_FILE_MD5, fileMd5);
        intent.putExtra(PARAM_VERSION_NAME, versionName);
        intent.putExtra(PARAM_FORCE_UPDATE, forceUpdate);

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }
}

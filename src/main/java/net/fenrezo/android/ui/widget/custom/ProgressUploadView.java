/*
 * Shows a 44dp status row for one upload task held by the shared upload manager, found by a
 * delegate tag plus task id. The upload framework calls the delegate methods on progress, failure,
 * upload success and publish results, and these call updateView. That method maps the task state
 * onto the status text, size text, retry icon and progress bar. Taps on the retry, close and
 * folder icons restart the task, ask before removing it, or show how many tasks run at once. The
 * tag must be set before the task id, because setting the id triggers the task lookup.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.upload.business.imp.ITaskManager;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;
import net.fenrezo.android.core.http.RE_Result;

public class ProgressUploadView extends RelativeLayout implements IUploadViewDelegate, View.OnClickListener {

    /**
     * Cached task. It stays null until a lookup by tag and id finds it; after that, updateView
     * reuses it instead of querying again.
     */
    private IUploadTask mIUploadTask;
    private ProgressBar mProgressBar;
    private TextView mTvStatus;
    private TextView mTvSize;
    private ImageView mIvRetry;
    private ImageView mIvFolder;
    /**
     * Together with mTaskId, this is the key passed to every task lookup, restart and removal
     * call.
     */
    private String mDelegateTag;//代理的tag
    private String mTaskId;
    private ImageView ivClose;
    private ITaskManager mTaskManger;
    /**
     * Only the task-count popup assigns this, so dismissPop closes that popup and does nothing
     * before one has been shown.
     */
    private PopupWindow mPopupWindow;

    /**
     * When null, onTaskUploadSuccess does not remove the finished task from the manager.
     */
    private IUploadSuccessCall mIUploadSuccessCall;  //  资源上传成功的回调
    private PublishCallBack mUploadCallback;     //  发布回调

    public ProgressUploadView(Context context) {
        this(context, null);
    }

    public ProgressUploadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor path ends here, so each instance inflates its layout and fetches the task
     * manager once.
     */
    public ProgressUploadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void changeIcon()
    {
        // Uses the same threshold as showTaskCountPop: more than one concurrent task shows the
        // multi icon, and only then does tapping the icon open the popup.
        if (mTaskManger.concurrentCount() > 1)
        {
            mIvFolder.setImageResource(R.mipmap.ic_upload_mult);
        }
        else
        {
            mIvFolder.setImageResource(R.mipmap.ic_upload_single);
        }
    }

    /**
     * Sets the tag before the id because setTaskId calls updateView, whose lookup needs both. The
     * layout params are LinearLayout ones: full width and 44dp high.
     */
    @NonNull
    public static ProgressUploadView create(Context context, String tag, String taskId) {
        ProgressUploadView progressUploadView = new ProgressUploadView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(44));
        progressUploadView.setLayoutParams(layoutParams);
        progressUploadView.setDelegateTag(tag);
        progressUploadView.setTaskId(taskId);
        return progressUploadView;
    }

    private void dismissPop()
    {
        if (mPopupWindow != null)
        {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Refreshes right after asking the manager to restart, so the row leaves its failed look
     * without waiting for the next progress callback.
     */
    private void doRestartUpload() {
        IUpload.Fetcher.getInstance().reStart(mDelegateTag, mTaskId);
        updateView();
    }

    /**
     * Runs inside the constructor before any tag or id can be set, so the lookup at the end is
     * made with both still null; updateView repeats it once they are known.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_progress_upload, this, true);

        mProgressBar = (ProgressBar) findViewById(R.id.pb_progress_upload);
        mTvStatus = (TextView) findViewById(R.id.tv_status_progress_upload);
        mTvSize = (TextView) findViewById(R.id.tv_size_progress_upload);
        mIvRetry = (ImageView) findViewById(R.id.iv_retry_progress_upload);
        mIvFolder = (ImageView) findViewById(R.id.iv_folder_progress_upload);
        ivClose = (ImageView) findViewById(R.id.iv_close_progress_upload);

        mIvFolder.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        mIvRetry.setOnClickListener(this);
        mTaskManger = IUpload.Fetcher.getInstance().getTaskManager();
        mIUploadTask = mTaskManger.getTaskByTag(mDelegateTag, mTaskId);


    }

    /**
     * Reached only for RUNNING tasks whose type is not UPLOAD. successSize is shown as a
     * percentage, so 40 becomes "40%".
     */
    private void onCompressing() {
        if (mIUploadTask == null) {
            return;
        }
        mIvRetry.setVisibility(GONE);
        mTvStatus.setText("压缩文件中...");
        mTvSize.setVisibility(VISIBLE);
        mTvSize.setText(String.format("%s%%", mIUploadTask.successSize()));
        mProgressBar.setProgress(mIUploadTask.getProgress());
    }

    /**
     * Closes any open count popup first so that it does not outlive the task it described.
     */
    private void removeTask() {
        dismissPop();
        IUpload.Fetcher.getInstance().remove(mDelegateTag, mTaskId);
    }

    /**
     * Only a tap on the right-hand button removes the task; the other button just closes the
     * dialog.
     */
    private void showClosePop()
    {
        XLAlertPopup.Builder builder = new XLAlertPopup.Builder(getContext(), this);
        builder
                .setTitle("提示")
                .setContent("确定要终止上传吗？")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isRight) {
                        if (isRight)
                        {
                            removeTask();
                        }
                    }
                })
                .build().show();
    }

    /**
     * With zero or one task there is nothing to list, so no popup appears. With 3 concurrent tasks
     * the text reads "3个任务正在进行中", shown below the folder icon.
     */
    private void showTaskCountPop()
    {
        if (mTaskManger.concurrentCount() <=1)
        {
            return;
        }

        XLPopup.Builder builder = new XLPopup.Builder(getContext(), mIvFolder);
        builder.setLayout(R.layout.pop_window_upload_layout)
                .setWidth(DisplayUtil.dip2px(120))
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View view, PopupWindow window) {
                        // Kept so that removeTask can dismiss this popup later.
                        mPopupWindow = window;
                        TextView tvArrow = (TextView) view.findViewById(R.id.tv_arrow_text);
                        tvArrow.setText(String.format("%d个任务正在进行中", mTaskManger.concurrentCount()));
                    }
                })
                .build().showAsDropDown();

    }

    // 正在上传
    private void updateProgress() {
        // There is no null check here because this is only reached from updateView after the task
        // was found. The status shows finished and total files, for example "正在上传文件（2/5）...", and
        // the sizes are formatted by FileUtil.formatFileSize.
        mIvRetry.setVisibility(GONE);
        mTvSize.setVisibility(VISIBLE);
        mTvStatus.setText(String.format("正在上传文件（%d/%d）...", mIUploadTask.successCount(), mIUploadTask.totalCount()));
        mTvSize.setText(String.format("%s/%s", FileUtil.formatFileSize(mIUploadTask.successSize()), FileUtil.formatFileSize(mIUploadTask.totalSize())));
        mProgressBar.setProgress(mIUploadTask.getProgress());
    }

    /**
     * The central refresh used by every callback. While no task is cached it retries the lookup,
     * and if the manager still has none it returns and leaves the row unchanged.
     */
    private void updateView() {
        if (mIUploadTask == null) {
            mIUploadTask = mTaskManger.getTaskByTag(mDelegateTag, mTaskId);
        }
        if (mIUploadTask == null) {
            return;
        }

        // Redone on each refresh because the concurrent count can change between callbacks.
        changeIcon();

        switch (mIUploadTask.getState()) {

            case WAIT:
                mTvStatus.setText("正在等待上传");
                mIvRetry.setVisibility(GONE);
                mTvSize.setVisibility(GONE);
                mProgressBar.setProgress(0);
                break;
            case START:
                mTvStatus.setText("正在准备上传中...");
                mIvRetry.setVisibility(GONE);
                mTvSize.setVisibility(GONE);
                mProgressBar.setProgress(0);
                break;
            case RUNNING:
                if (mIUploadTask.getType() == IUploadTask.UploadType.UPLOAD) {
                    updateProgress();
                } else {
                    onCompressing();
                }

                break;
            case FAIL:
                mTvStatus.setText("上传失败");
                mIvRetry.setVisibility(VISIBLE);
                mTvSize.setVisibility(GONE);
                mProgressBar.setProgress(0);
                break;
            // Only the text and the bar change here; retry and size visibility stay as the
            // previous state left them.
            case SUCCESS:
                mTvStatus.setText("上传成功");
                mProgressBar.setProgress(100);
                break;
            case PUBLISHING:
                mTvStatus.setText("正在发布中...");
                mIvRetry.setVisibility(GONE);
                mTvSize.setVisibility(GONE);
                mProgressBar.setProgress(100);
                break;
            case PUBLISH_FAIL:
                // A message supplied by the task replaces the default failure text when it is
                // non-empty.
                String errorMessage = mIUploadTask.getErrorMessage();
                mTvStatus.setText(TextUtils.isEmpty(errorMessage) ? "发布失败" : errorMessage);
                mIvRetry.setVisibility(VISIBLE);
                mTvSize.setVisibility(GONE);
                mProgressBar.setProgress(0);
                break;

            case PUBLISH_SUCCESS:
                mTvStatus.setText("发布成功");
                mIvRetry.setVisibility(GONE);
                mTvSize.setVisibility(GONE);
                mProgressBar.setProgress(100);
                break;
            case COMPLETE:
                // COMPLETE changes the row only when publishing did not succeed; after a
                // successful publish the previous display stays.
                if (!mIUploadTask.isPublishSuccess())
                {
                    if (TextUtils.isEmpty(mIUploadTask.getErrorMessage())){
                        mTvStatus.setText("上传失败");
                    }else {
                        mTvStatus.setText(mIUploadTask.getErrorMessage());
                    }
                    mIvRetry.setVisibility(VISIBLE);
                    mTvSize.setVisibility(GONE);
                    mProgressBar.setProgress(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getTaskId() {
        return mTaskId;
    }

    @Override
    public void onClick(View v) {
        if (v == mIvRetry) {
            doRestartUpload();
        }
        if (v == ivClose)
        {
            showClosePop();
        }
        if (v == mIvFolder)
        {
            showTaskCountPop();
        }
    }

    @Override
    public void onProgressUpdate(ITaskManager taskManager) {
        updateView();
    }

    @Override
    public void onPublishFailed(String info) {
        updateView();
        if (mUploadCallback != null)
        {
            mUploadCallback.onPublishFailed(info);
        }
    }

    @Override
    public void onPublishSuccess(RE_Result result) {
        // The order matters: the row is redrawn and the listener is told before removeTask drops
        // the task from the manager.
        updateView();
        if (mUploadCallback != null)
        {
            mUploadCallback.onPublishSuccess(result);
        }
        removeTask();
    }

    @Override
    public void onTaskUploadFail(ITaskManager taskManager) {
        updateView();
    }

    @Override
    public void onTaskUploadSuccess(ITaskManager taskManager) {
        // Looks the task up through the manager passed in rather than the cached field, and
        // returns early if it is already gone.
        IUploadTask task = taskManager.getTaskByTag(mDelegateTag, mTaskId);
        if (task == null) {
            return;
        }
        // The row is refreshed only when the reported state is SUCCESS.
        if (task.getState() == IUploadTask.UploadState.SUCCESS) {
            updateView();
        }
        // The task is removed from the manager only when a success listener is set; without one,
        // it stays registered.
        if (mIUploadSuccessCall != null)
        {
            mIUploadSuccessCall.uploadSuccess(task.getFirstResourceList());
            removeTask();
        }
    }

    public void setDelegateTag(String delegateTag) {
        mDelegateTag = delegateTag;
    }

    public void setIUploadSuccessCall(IUploadSuccessCall IUploadSuccessCall) {
        mIUploadSuccessCall = IUploadSuccessCall;
    }

    /**
     * Triggers an immediate refresh, so the tag must already be set when this is called.
     */
    public void setTaskId(String taskId) {
        mTaskId = taskId;
        updateView();
    }

    public void setUploadCallback(PublishCallBack uploadCallback) {
        mUploadCallback = uploadCallback;
    }

    public interface IUploadSuccessCall {
        void uploadSuccess(List<M_Resource> resourceList);
    }

    public interface PublishCallBack {

        void onPublishFailed(String info);

        void onPublishSuccess(RE_Result result);
    }
}

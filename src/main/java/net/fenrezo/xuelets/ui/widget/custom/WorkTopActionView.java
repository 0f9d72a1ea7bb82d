/*
 * Drives the action header at the top of a homework screen. It shows either a prompt with a button
 * to take in the work, or an editor where a typed comment and an optional recorded audio clip are
 * sent for the work. The host must call setActivity, setViewListener, setWorkId and
 * setNotDoneAmount, then setWorkStatus. It must also forward its activity results to
 * OnActivityResult, because recording runs under request code 23 and uploading under request code
 * 26 in other activities. The audio fields carry one comment session from recording through upload
 * to the request that sends the comment.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.commons.config.ConfigManager;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.redenvelope.RedEnvelopeUtils;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.commons.upload.activity.BlockUploadActivity;
import net.fenrezo.android.ui.widget.custom.CustomMaterialDialog;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.record.RecordAudioActivity;
import net.fenrezo.xuelets.ui.model.HomeWorkType;
import net.fenrezo.xuelets.ui.model.re.RE_CommentAnswer;
import net.fenrezo.xuelets.ui.model.re.RE_GetWorkReport;
import net.fenrezo.xuelets.ui.model.re.RE_TakeWork;
import net.fenrezo.xuelets.ui.widget.event.HomeWorkChangeEvent;
import net.fenrezo.xuelets.utils.Api;

public class WorkTopActionView extends RelativeLayout implements View.OnClickListener {
    /**
     * Used for toasts and to launch the record and upload screens. The callbacks and click paths
     * use it without a null check, so setActivity must come first.
     */
    private XLBaseActivity mActivity;
    private WorkTopActionViewListener mListener;
    private HomeWorkType mHomeWorkType;
    /**
     * Shown in the title of the take-work confirmation dialog.
     */
    private int mNotDoneAmount = 0;

    private String mWorkId;


    //未评论视图
    private View mUnCommentView;
    private TextView mActionTitle;
    private TextView mFirstTip;
    private TextView mSecondTip;
    private TextView mActionBtn;

    //评论视图
    private View mCommentTopView;
    private View mRecordBtn;
    private EditText mCommentEdit;
    private View mCommentCommit;
    private TapePlayView mCommentTapPlay;
    private View mCommentTapDelete;

    /**
     * A locally recorded clip that has not been uploaded yet. It is null when there is no clip or
     * when the clip came from the server.
     */
    private File mAudioFile = null;
    /**
     * Duration of the current clip as returned by the recorder or read from the server. It is sent
     * as a string with the comment and passed to the player.
     */
    private long mAudioSec = 0;
    /**
     * URL of the clip already saved on the server. A non-empty value means the loaded comment had
     * audio.
     */
    private String mLastAudioUrl = null;
    /**
     * Set when a saved clip is deleted, so the commit button appears even though no new file
     * exists.
     */
    private boolean mAudioChange = false;
    /**
     * File key of the clip on the server. When it is set, submitting reuses it and skips the
     * upload. A new recording or a delete clears it.
     */
    private String mTempFileKey = null;
    /**
     * Comment text loaded from the server, kept so edits can be detected against it.
     */
    private String mComment;

    public WorkTopActionView(Context context) {
        this(context, null);
    }

    public WorkTopActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkTopActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WorkTopActionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Asks for confirmation first. Only the confirm button calls takeWork, and both buttons close
     * the dialog.
     */
    private void callTakeWork() {
        View view = inflate(getContext(), R.layout.dialog_take_work, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.dialog_title);
        tvTitle.setText(String.format("%d 学生尚未交作业", mNotDoneAmount));
        final CustomMaterialDialog dialog = new CustomMaterialDialog(getContext());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setView(view)
                .setPositiveButton("确认", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takeWork();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Sends the current edit text, the given file key (null for a text-only comment) and the
     * duration. On success it only notifies the listener and does not reset this view.
     */
    private void commentWork(String filekey) {
        Api.ready().commentWork(mWorkId, mCommentEdit.getText().toString(), filekey, mAudioSec + "",
                new ReqCallBack<RE_CommentAnswer>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        // Shows the server's message when there is one, otherwise a generic
                        // network failure message.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            mActivity.showToast(errorMsg);
                        } else {
                            mActivity.showToast("提交失败，请检查网络后重试");
                        }
                    }

                    @Override
                    public void onReqSuccess(RE_CommentAnswer result) {
                        if (mListener != null) {
                            mListener.onTakeWork();
                        }
                    }
                });
    }

    /**
     * Switches to comment mode and starts a fresh session with no clip, no cached key and the
     * commit button hidden.
     */
    private void initCommentView() {
        mUnCommentView.setVisibility(GONE);
        mCommentTopView.setVisibility(VISIBLE);
        mCommentEdit.clearFocus();
        mCommentCommit.setVisibility(GONE);
        // Focusing the editor hides the listener's comment hint.
        mCommentEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && mListener != null) {
                    mListener.showCommentTip(false);
                }
            }
        });
        // Every text change re-evaluates whether there is something unsaved to commit.
        mCommentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshCommentCommit();
            }
        });
        initTapRecord();
        // Clears the audio state so a clip from an earlier session is not resubmitted.
        mAudioFile = null;
        mAudioSec = 0;
        mLastAudioUrl = null;
        mAudioChange = false;
        mTempFileKey = null;
    }

    /**
     * Returns the audio area to its empty state: the record button is shown and the player and
     * delete button are hidden. Commit visibility is then recomputed.
     */
    private void initTapRecord() {
        mCommentTapPlay.setVisibility(GONE);
        mCommentTapDelete.setVisibility(GONE);
        mRecordBtn.setVisibility(View.VISIBLE);
        refreshCommentCommit();
    }

    /**
     * Inflates the layout and sends all four buttons' clicks to onClick.
     */
    private void initView() {
        inflate(getContext(), R.layout.fra_homework_top_action, this);

        mUnCommentView = findViewById(R.id.view);

        mActionTitle = (TextView) findViewById(R.id.tv_finish_number_homework);
        mFirstTip = (TextView) findViewById(R.id.tv_content_homework);
        mSecondTip = (TextView) findViewById(R.id.tv_content2_homework);

        mActionBtn = (TextView) findViewById(R.id.bt_acion_homework);
        mActionBtn.setOnClickListener(this);

        mCommentTopView = findViewById(R.id.add_comment);
        mRecordBtn = findViewById(R.id.bt_record_iv);
        mRecordBtn.setOnClickListener(this);
        mCommentEdit = (EditText) findViewById(R.id.tv_work_comment);
        mCommentCommit = findViewById(R.id.comment_add);
        mCommentCommit.setOnClickListener(this);
        mCommentTapPlay = (TapePlayView) findViewById(R.id.tapPlayView_comment);
        mCommentTapDelete = findViewById(R.id.bt_delete);
        mCommentTapDelete.setOnClickListener(this);
    }

    /**
     * Takes one of three paths to send the comment, in order.
     */
    private void preAddComment() {
        mCommentEdit.clearFocus();
        // A clip already on the server, either cached from an earlier upload or loaded with the
        // comment, is reused directly.
        if (!TextUtils.isEmpty(mTempFileKey)) {
            commentWork(mTempFileKey);
        } else if (mAudioFile != null) {
            // The photo list stays empty; only the audio is uploaded.
            ArrayList<ResourceHelper> photoList = new ArrayList<>();
            ArrayList<ResourceHelper> audioList = new ArrayList<>();
            if (mAudioFile != null) {
                M_Resource resource = new M_Resource();
                resource.setPath(mAudioFile);
                resource.setFilename(mAudioFile.getName());
                resource.setFiletype("5");
                ResourceHelper mHomeWorkTopActionView = new ResourceHelper();
                mHomeWorkTopActionView.setResource(resource);
                audioList.add(mHomeWorkTopActionView);
            }
            if (audioList.size() > 0) {
                BlockUploadActivity.show(mActivity, 26, photoList, audioList);
            }
        } else {
            // No audio at all, so the comment is sent as text only.
            commentWork(null);
        }
    }

    /**
     * Shows the commit button whenever something is unsaved. That means the text differs from the
     * saved comment, a saved clip was deleted, or a new clip exists where none was saved. For
     * example, with saved text "good", typing "good!" shows the button, and typing back to "good"
     * hides it again.
     */
    private void refreshCommentCommit() {
        if ((!TextUtils.isEmpty(mComment) && !mComment.equals(mCommentEdit.getText().toString()))
                || (TextUtils.isEmpty(mComment) && !TextUtils.isEmpty(mCommentEdit.getText().toString()))
                || mAudioChange
                || (TextUtils.isEmpty(mLastAudioUrl) && mAudioFile != null)) {
            mCommentCommit.setVisibility(VISIBLE);
            if (mListener != null) {
                mListener.showCommentTip(false);
            }
        } else {
            mCommentCommit.setVisibility(GONE);
        }
    }

    private void showTapPlayFile(String fileUrl) {
        // The record button is made INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        mRecordBtn.setVisibility(INVISIBLE);
        mCommentTapPlay.setVisibility(VISIBLE);
        // The same call works for a local path and for a server URL. Playback is stopped right
        // after binding, so the clip does not start on its own.
        mCommentTapPlay.bindData((int) mAudioSec, fileUrl, false);
        mCommentTapPlay.onMediaStop();
        mCommentTapDelete.setVisibility(VISIBLE);
        refreshCommentCommit();
    }

    /**
     * Marks the work as taken in.
     */
    private void takeWork() {
        // Without a work id the request is not sent at all.
        if (TextUtils.isEmpty(mWorkId)) {
            return;
        }
        Api.ready().takeWork(mWorkId, new ReqCallBack<RE_TakeWork>() {
            @Override
            public void onReqFailed(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    mActivity.showToast(errorMsg);
                }
            }

            @Override
            public void onReqSuccess(RE_TakeWork result) {
                // The red envelope call runs only when a listener is attached.
                if (mListener != null) {
                    RedEnvelopeUtils.putRedEnvelope(getContext(), 14);
                    mListener.onTakeWork();
                }
                // Other screens learn about the change through the bus event, and this view then
                // switches itself to comment mode.
                RxBusManager.getInstance().post(new HomeWorkChangeEvent(HomeWorkChangeEvent.ChangeType.TAKE, mWorkId));
                setWorkStatus(mHomeWorkType, true);
            }
        });
    }


    /**
     * Must be called by the host activity with its own results.
     */
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Result of the recording screen. A positive result code counts as success.
            case 23:
                if (resultCode > 0) {
                    String mAudioFilePath = data.getStringExtra("ARG_PATH");
                    mAudioSec = data.getLongExtra("ARG_TIME", 0);
                    File mAudioFile = new File(mAudioFilePath);
                    // A missing or zero-length file is ignored, so the previous clip state stays
                    // as it was.
                    if (mAudioFile.exists() && mAudioFile.length() > 0) {
                        this.mAudioFile = mAudioFile;
                        // The cached key belonged to the previous clip, so it is dropped and the
                        // new file gets uploaded.
                        mTempFileKey = null;
                        showTapPlayFile(mAudioFile.getPath());
                    }
                }
                break;
            // Result of the upload screen.
            case 26:
                if (resultCode > 0) {
                    ArrayList<ResourceHelper> audio = (ArrayList<ResourceHelper>) data.getSerializableExtra("audio");

                    if (audio != null && audio.size() > 0) {
                        for (ResourceHelper resource : audio) {
                            if (resource != null) {
                                // Only the first returned clip with a file key is used. Caching
                                // the key lets a retry after a failed comment request skip the
                                // upload.
                                if (!TextUtils.isEmpty(resource.getFilekey())) {
                                    mTempFileKey = resource.getFilekey();
                                    commentWork(resource.getFilekey());
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_acion_homework:
                callTakeWork();
                break;
            // Opens the recorder with request code 23 and hides the hint first.
            case R.id.bt_record_iv:
                if (mListener != null) {
                    mListener.showCommentTip(false);
                }
                RecordAudioActivity.show(mActivity, 23, false);
                break;
            // Closes the keyboard before submitting.
            case R.id.comment_add:
                ConfigManager.hideTheKeyboard(getContext(), mCommentEdit);
                preAddComment();
                break;
            // Discards the current clip, whether it is local or saved.
            case R.id.bt_delete:
                mAudioFile = null;
                mAudioSec = 0;
                mTempFileKey = null;
                // Deleting a saved clip counts as a change, so the comment can be resubmitted
                // without audio.
                if (!TextUtils.isEmpty(mLastAudioUrl)) {
                    mAudioChange = true;
                }
                initTapRecord();
                break;

        }
    }

    public void setActivity(XLBaseActivity activity) {
        mActivity = activity;
    }

    public void setNotDoneAmount(int amount) {
        mNotDoneAmount = amount;
    }

    public void setViewListener(WorkTopActionViewListener listener) {
        this.mListener = listener;
    }

    public void setWorkId(String mWorkId) {
        this.mWorkId = mWorkId;
    }

    /**
     * If not yet taken in, it shows the take-work prompt texts. Otherwise it opens the comment
     * editor and shows the hint.
     */
    public void setWorkStatus(HomeWorkType homeWorkType, boolean isHandle) {
        mHomeWorkType = homeWorkType;
        if (!isHandle) {
            mActionTitle.setText(R.string.take_work_title);
            mFirstTip.setText(R.string.take_work_tip);
            mSecondTip.setText(R.string.take_work_tip_sub);
            mActionBtn.setText(R.string.take_work);

            mUnCommentView.setVisibility(VISIBLE);
            mCommentTopView.setVisibility(GONE);
        } else {
            initCommentView();
            if (mListener != null) {
                mListener.showCommentTip(true);
            }
        }
    }

    /**
     * Also loads a comment and a clip that were saved earlier.
     */
    public void setWorkStatus(HomeWorkType homeWorkType, boolean isHandle, String comment, RE_GetWorkReport.WorkReportEntity.TapeFileEntity tapeFile) {
        mHomeWorkType = homeWorkType;
        // Set before initCommentView, so every later visibility check compares against this text.
        mComment = comment;
        if (!isHandle) {
            setWorkStatus(homeWorkType, false);
        } else {
            initCommentView();
            // The hint is shown only when there is neither saved text nor a saved clip URL.
            if (TextUtils.isEmpty(comment) && (tapeFile == null || TextUtils.isEmpty(tapeFile.getUrl()))) {
                if (mListener != null) {
                    mListener.showCommentTip(true);
                }
            } else {
                if (mListener != null) {
                    mListener.showCommentTip(false);
                }
                if (!TextUtils.isEmpty(comment)) {
                    // Setting the text fires the watcher. Because the text then equals the saved
                    // comment, the commit button stays hidden.
                    mCommentEdit.setText(comment);
                }
                if (tapeFile != null && !TextUtils.isEmpty(tapeFile.getUrl())) {
                    mAudioSec = ConvertUtil.toIntForServer(tapeFile.getTotalTime());
                    mLastAudioUrl = tapeFile.getUrl();
                    // Keeping the server's file key means a later resubmit reuses the saved clip
                    // instead of uploading it again.
                    mTempFileKey = tapeFile.getFileKey();
                    showTapPlayFile(tapeFile.getUrl());
                }
            }
        }
    }

    /**
     * Callbacks to the host. onTakeWork fires after a successful take-in or comment, and
     * showCommentTip(true/false) shows or hides the hint.
     */
    public interface WorkTopActionViewListener {
        void onTakeWork();

        void showCommentTip(boolean isTip);
    }
}

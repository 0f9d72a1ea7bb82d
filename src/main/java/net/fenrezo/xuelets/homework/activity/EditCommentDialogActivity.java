/*
 * Runs a dialog-style screen for editing the overall comment on a homework, made of text plus an
 * optional audio clip. start passes in the work id, the current text and the current audio; on
 * success the new text and audio are returned as the result. A new recording (request 23) marks
 * the audio as needing upload. Confirming then sends it through SimpleUploadActivity (request 26),
 * whose result replaces mAudio and submits the comment. Without a pending upload, confirm submits
 * straight away.
 */
package net.fenrezo.xuelets.homework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.util.ResUtils;

public class EditCommentDialogActivity extends XLBaseActivity {
    public static final String PARAM_WORK_ID = "PARAM_WORK_ID";
    public static final String PARAM_COMMENT_TEXT = "PARAM_COMMENT_TEXT";
    public static final String PARAM_COMMENT_AUDIO = "PARAM_COMMENT_AUDIO";

    private ImageView mImageView;
    private ImageButton mImageButton;
    private EditText mEditText;
    private TapePlayView mTapePlayView;

    private String mWorkId;
    /**
     * Remembers the local file of the latest recording so it can be put back on the uploaded
     * resource in processUploadResource.
     */
    private String mVoiceLocalPath;
    /**
     * 2 means there is nothing to upload, whether the audio is already uploaded or absent; 0 is
     * set after a new recording. Confirm uploads only when audio exists and this value is not 2.
     */
    private int mVoiceUploadStatus = 2;
    private String mCommentText;
    /**
     * null means the comment has no audio; updateRecordView and submitComment both branch on this.
     */
    private M_Resource mAudio;


    /**
     * Every exit path uses this method (back, cancel and success), so the fade transition is
     * applied each time.
     */
    private void finishActivity() {
        finish();
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }


    public static void start(Activity activity, String id, int requestCode, String comment, M_Resource audio) {
        Intent intent = new Intent(activity, EditCommentDialogActivity.class);
        intent.putExtra(PARAM_WORK_ID, id);
        intent.putExtra(PARAM_COMMENT_TEXT, comment);
        intent.putExtra(PARAM_COMMENT_AUDIO, audio);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Without audio it sends an empty file key and a duration of 0; with audio it sends mAudio's
     * file key and audio time. On success it returns the same mAudio and text; on failure the
     * dialog stays open.
     */
    private void submitComment() {
        final String commitText = mEditText.getText().toString();
        String audioPath = "";
        long audioTime = 0;
        if (mAudio != null) {
            audioPath = mAudio.getFileKey();
            audioTime = mAudio.getAudioTime();
        }
        displayLoadingDlg("修改中...");
        Api.ready.v3_commentWork(mWorkId, commitText, audioPath, audioTime)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("修改总评成功");

                        //返回的值
                        Intent intent = new Intent();
                        intent.putExtra(PARAM_COMMENT_AUDIO, mAudio);
                        intent.putExtra(PARAM_COMMENT_TEXT, commitText);
                        setResult(RESULT_OK, intent);
                        finishActivity();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        ToastUtil.xToast(errorCode, "操作失败");
                    }
                });
    }

    /**
     * With no audio, only the record icon is visible; with audio, the player and the delete button
     * appear and the player is bound to the clip's duration and playable path.
     */
    private void updateRecordView() {
        mImageView.setVisibility(mAudio == null ? View.VISIBLE : View.GONE);
        mTapePlayView.setVisibility(mAudio != null ? View.VISIBLE : View.GONE);
        mImageButton.setVisibility(mAudio == null ? View.GONE : View.VISIBLE);

        if (mAudio != null) {
            mTapePlayView.bindData(mAudio.getAudioTime(), ResourceSelectUtils.getAvailablePath(mAudio));
        }
    }

    /**
     * Uploads mAudio as the first list; the outcome comes back under request code 26 in
     * onActivityResult.
     */
    private void upload() {
        SimpleUploadActivity
                .from(this)
                .firstList(mAudio)
                .requestCode(26)
                .go();
    }

    @Override
    protected void initParams() {
        if (getIntent() != null) {
            mWorkId = getIntent().getStringExtra(PARAM_WORK_ID);
            mCommentText = getIntent().getStringExtra(PARAM_COMMENT_TEXT);
            // The cast runs only when the extra exists, so without it mAudio stays null and the
            // screen opens in the no-audio state.
            if (getIntent().getSerializableExtra(PARAM_COMMENT_AUDIO) != null) {
                mAudio = (M_Resource) getIntent().getSerializableExtra(PARAM_COMMENT_AUDIO);
            }
        }
    }

    @Override
    protected void initViews() {
        mTapePlayView = bindView(R.id.tpv_homework_recode);
        View bindView = bindViewWithClick(R.id.tv_homework_true);
        View bindView1 = bindViewWithClick(R.id.tv_homework_cancel);
        mImageView = bindViewWithClick(R.id.iv_homework_audio);
        mImageButton = bindViewWithClick(R.id.ib_homework_record_delete);
        mEditText = bindView(R.id.et_commit);

        updateRecordView();
        // Prefills only non-empty text, so the field's hint stays visible when there is no
        // existing comment.
        if (!TextUtils.isEmpty(mCommentText)) {
            mEditText.setText(mCommentText);
        }
        UIUtils.trySetRippleBg(R.drawable.transparent_gray_selector, bindView, bindView1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 23: {
                // A new recording is marked as pending upload. If its path is empty or the file is
                // missing, the recording is discarded and the view goes back to the no-audio
                // state.
                if (resultCode > 0) {
                    mVoiceUploadStatus = 0;
                    mAudio = ResUtils.processAudio(data);
                    // The isEmpty check runs first because new File(null) throws a
                    // NullPointerException.
                    if (!TextUtils.isEmpty(mAudio.getPath()) && new File(mAudio.getPath()).exists()) {
                        mVoiceLocalPath = mAudio.getPath();
                        updateRecordView();
                    } else {
                        mVoiceLocalPath = null;
                        mAudio = null;
                        updateRecordView();
                    }
                }
            }
            break;

            case 26: {
                if (resultCode == RESULT_OK) {
                    processUploadResource(data);
                }
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_homework_audio) {
            RecordAudioActivity.show(EditCommentDialogActivity.this, 23, false);
        } else if (id == R.id.tv_homework_true) {
            // Example: right after recording, the status is 0 and mAudio is set, so the clip is
            // uploaded first. For audio passed in by start, the status is still 2, so the comment
            // is submitted directly.
            if (mAudio != null && mVoiceUploadStatus != 2) {
                upload();
            } else {
                submitComment();
            }
        } else if (id == R.id.tv_homework_cancel) {
            finishActivity();
        } else if (id == R.id.ib_homework_record_delete) {
            // Stops any playback in progress before dropping the audio, so the player does not
            // keep playing a clip that was removed.
            mVoiceUploadStatus = 2;
            mAudio = null;
            mVoiceLocalPath = null;
            XLAudioController.getInstance().stopAndRelease();
            updateRecordView();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_comment_dialog_activity);
        StatusBarUtil.setTransparent(EditCommentDialogActivity.this);
    }

    /**
     * Takes the first uploaded resource, restores the local recording path on it, and submits. If
     * the list is empty, the current mAudio is kept and the submit still runs.
     */
    public void processUploadResource(Intent intent) {
        mVoiceUploadStatus = 2;
        List<M_Resource> list = SimpleUploadActivity.getFirstList(intent);

        if (!CommonUtil.isEmpty(list)) {
            mAudio = list.get(0);
            mAudio.setPath(mVoiceLocalPath);
            mVoiceUploadStatus = 2;
        }

        submitComment();
    }

}

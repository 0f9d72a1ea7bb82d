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
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.FixedLinkList;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.event.HomeWorkChangeEvent;
import net.fenrezo.xuelets.homework.model.Commit;
import net.fenrezo.xuelets.homework.model.CommitList;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.util.ResUtils;

/**
 * A dialog-style screen for receiving a homework item. The teacher enters a text comment, can add
 * a recorded audio clip, and can pick from a history of earlier comments. On success it returns
 * the comment and audio to the caller.
 */
public class ReceiveHomeworkDialogActivity extends XLBaseActivity {

    /**
     * PARAM_COMMENT_TEXT and PARAM_COMMENT_AUDIO are read from the launching intent to prefill the
     * form. The same keys are written into the result intent in submitComment.
     */
    public static final String PARAM_WORK_ID = "PARAM_WORK_ID";
    public static final String PARAM_COMMENT_TEXT = "PARAM_COMMENT_TEXT";
    public static final String PARAM_COMMENT_AUDIO = "PARAM_COMMENT_AUDIO";
    /**
     * The key prefix in settings for the saved comment history JSON. The current user id is
     * appended so each user keeps a separate history.
     */
    private static final String RECEIVE_HOMEWORK_COMMENT = "RECEIVE_HOMEWORK_COMMENT";
    /**
     * The capacity given to mLinkedList, applied to both a new list and a parsed list in
     * initParams.
     */
    private static final int MAX_COMMENT_COUNT = 5;

    private String mWorkId;//作业ID
    private View mLinearLayout;
    private ImageView mImageView;
    private TapePlayView mTapePlayView;
    private EditText mEditText;
    /**
     * The comment history shown by showPop. Server default comments are inserted at the front, and
     * the user's own entries are added by the confirm button.
     */
    private FixedLinkList<String> mLinkedList;
    /**
     * The number of default comments the server returned, counting names that were skipped as
     * duplicates. It is passed to setEditablePos.
     */
    private int mServerSize = 0;
    private M_Resource mAudio;
    private String mCommentText;
    private ImageButton mImageButton;

    /**
     * A value of 0 means a freshly recorded clip that has not been uploaded yet. A value of 2
     * means no upload is pending, either because there is no audio or because it is already
     * uploaded. The confirm button uploads only when this is not 2.
     */
    private int mVoiceUploadStatus = 2;//音频上传状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_homework);
        StatusBarUtil.setTransparent(this);
    }


    @Override
    protected void initParams() {
        if (getIntent() != null) {
            mWorkId = getIntent().getStringExtra(PARAM_WORK_ID);
            mCommentText = getIntent().getStringExtra(PARAM_COMMENT_TEXT);
            // The audio extra is cast only when it is present, so a missing extra leaves mAudio
            // null.
            if (getIntent().getSerializableExtra(PARAM_COMMENT_AUDIO) != null) {
                mAudio = (M_Resource) getIntent().getSerializableExtra(PARAM_COMMENT_AUDIO);
            }
        }

        String homeWorkComment = getHomeWorkComment();
        // With no saved history a new empty list is used; otherwise the stored JSON is parsed back
        // into a list of strings.
        if (TextUtils.isEmpty(homeWorkComment)) {
            mLinkedList = new FixedLinkList<>();
        } else {
            mLinkedList = FixedLinkList.parseFromJson(homeWorkComment, String.class);
        }
        mLinkedList.setMaxCount(MAX_COMMENT_COUNT);
    }


    @Override
    protected void initViews() {
        mLinearLayout = bindView(R.id.ll_homework_commit);
        mTapePlayView = bindView(R.id.tpv_homework_recode);

        View true_bt = bindViewWithClick(R.id.tv_homework_true);
        View cancel_bt = bindViewWithClick(R.id.tv_homework_cancel);
        View getCommi = bindViewWithClick(R.id.tv_get_commit);
        mImageView = (ImageView) bindViewWithClick(R.id.iv_homework_audio);
        mImageButton = (ImageButton) bindViewWithClick(R.id.ib_homework_record_delete);

        mEditText = bindView(R.id.et_commit);

        // The record and playback views are set from the mAudio value taken from the intent,
        // before any user action.
        updateRecordView();
        // This request is asynchronous, so the server defaults may reach the history after the
        // screen is already shown.
        getDefaultCommit();
        if (!TextUtils.isEmpty(mCommentText)) {
            mEditText.setText(mCommentText);
        }

        UIUtils.trySetRippleBg(R.drawable.transparent_gray_selector, true_bt, cancel_bt, getCommi);

    }

    /**
     * The fade animation is set right after finish so closing looks the same from the back key,
     * the cancel button and a successful submit.
     */
    private void finishActivity() {
        finish();
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    /**
     * This fetches the server's default comments and puts them at the front of the history in
     * server order. Names already in the history are skipped. For example, a history of ["a","b"]
     * and a server list of ["a","c"] gives mServerSize 2 and a history of ["c","a","b"]. An empty
     * server list leaves the history and mServerSize unchanged.
     */
    private void getDefaultCommit() {
        Api.ready.getDefaultWorkComments().request(new ReqCallBack<CommitList>() {
            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtil.xToast(errorMsg);
            }

            @Override
            public void onReqSuccess(CommitList result) {
                if (CommonUtil.isEmpty(result.getWrapper())) {
                    return;
                }

                mServerSize = result.getWrapper().size();
                mLinkedList.setEditablePos(mServerSize);

                List<String> commitList = new ArrayList<>(mServerSize);
                for (Commit commit : result.getWrapper()) {
                    String name = commit.getName();
                    if (!mLinkedList.contains(name)) {
                        commitList.add(name);
                    }
                }

                mLinkedList.addAll(0, commitList);

            }
        });
    }

    /**
     * The user id from LoginManager is appended to the key, so the get and set methods must run
     * for the same logged-in user to share one history.
     */
    private String getHomeWorkComment() {
        return SettingUtil.getString(RECEIVE_HOMEWORK_COMMENT + LoginManager.getInstance().getUserId(),
                null);
    }

    private void setHomeWorkComment(String json) {
        SettingUtil.setString(RECEIVE_HOMEWORK_COMMENT + LoginManager.getInstance().getUserId(),
                json);
    }

    /**
     * This launches the screen for a result. A null comment or audio simply leaves the form empty
     * in initParams and initViews.
     */
    public static void start(Activity activity, String workId, int requestCode, String commentString, M_Resource audio) {
        Intent intent = new Intent(activity, ReceiveHomeworkDialogActivity.class);
        intent.putExtra(PARAM_WORK_ID, workId);
        intent.putExtra(PARAM_COMMENT_TEXT, commentString);
        intent.putExtra(PARAM_COMMENT_AUDIO, audio);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * This sends the comment text and audio to the server. With no audio it sends an empty file
     * key and a duration of 0. The loading dialog is dismissed on both success and failure.
     */
    private void submitComment() {
        final String comment = mEditText.getText().toString();

        String audioKey = "";
        long audioDuration = 0;
        if (mAudio != null) {
            audioKey = mAudio.getFileKey();
            audioDuration = mAudio.getAudioTime();
        }
        displayLoadingDlg("收作业中...");
        Api.ready.v3_commentWork(mWorkId, comment, audioKey, audioDuration).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg, String requestUrl) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorMsg, "操作失败");
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("收作业成功");
                // The result carries the possibly uploaded audio and the submitted text back to
                // the caller of start.
                Intent intent = new Intent();
                intent.putExtra(PARAM_COMMENT_AUDIO, mAudio);
                intent.putExtra(PARAM_COMMENT_TEXT, comment);
                setResult(RESULT_OK, intent);

                // A TAKE change event for this work id is posted so other listeners can refresh.
                RxBusManager.getInstance()
                        .post(new HomeWorkChangeEvent(HomeWorkChangeEvent.ChangeType.TAKE, mWorkId));

                finishActivity();
            }
        });

    }


    /**
     * The record button appears only while there is no audio. The playback view and the delete
     * button appear only when there is audio, and the player is bound to the clip's duration and
     * local path.
     */
    private void updateRecordView() {
        mImageView.setVisibility(mAudio == null ? View.VISIBLE : View.GONE);
        mTapePlayView.setVisibility(mAudio != null ? View.VISIBLE : View.GONE);
        mImageButton.setVisibility(mAudio == null ? View.GONE : View.VISIBLE);
        if (mAudio != null) {
            mTapePlayView.bindData(mAudio.getAudioTime(), ResourceSelectUtils.getAvailablePath(mAudio));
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
            // Request code 23 is matched in onActivityResult to take in the recording.
            RecordAudioActivity.show(this, 23, false);
        } else if (id == R.id.tv_homework_true) {
            final String comment = mEditText.getText().toString();
            // The comment is added to the history and saved before the request, so it is kept even
            // if submitting later fails.
            mLinkedList.add(comment);
            setHomeWorkComment(mLinkedList.toJson(true));
            // A new local recording must first go through the upload screen. The upload screen's
            // result reaches processUploadResource, which then submits.
            if (mAudio != null &&
                    mVoiceUploadStatus != 2) {
                //有新的录音，先上传
                upload();
            } else {
                submitComment();
            }
        } else if (id == R.id.tv_homework_cancel) {
            finishActivity();
        } else if (id == R.id.tv_get_commit) {
            //History记录
            showPop();
        } else if (id == R.id.ib_homework_record_delete) {
            // Deleting resets the status to 2 so the next confirm submits straight away without
            // audio. Any playback is also stopped.
            mVoiceUploadStatus = 2;
            mAudio = null;
            XLAudioController.getInstance().stopAndRelease();
            updateRecordView();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 23) {
            // Only a positive result code counts as a new recording, which marks the audio as
            // pending upload.
            if (resultCode > 0) {
                mVoiceUploadStatus = 0;
                mAudio = ResUtils.processAudio(data);
                // If the returned audio has no path or its file is missing, the audio is discarded
                // and the record button is shown again.
                if (TextUtils.isEmpty(mAudio.getPath()) || !new File(mAudio.getPath()).exists()) {
                    mAudio = null;
                }
                updateRecordView();
            }
        } else if (requestCode == 26) {
            // Request code 26 is the upload screen started in upload(). Its result is used only on
            // RESULT_OK.
            if (resultCode == RESULT_OK) {
                processUploadResource(data);
            }
        }
    }

    /**
     * If the upload returned resources, the first one replaces mAudio. Otherwise the local mAudio
     * is kept. In both cases the status becomes 2 and the comment is submitted.
     */
    public void processUploadResource(Intent data) {
        mVoiceUploadStatus = 2;
        List<M_Resource> resourceList = SimpleUploadActivity.getFirstList(data);

        if (!CommonUtil.isEmpty(resourceList)) {
            mAudio = resourceList.get(0);
            mVoiceUploadStatus = 2;
        }
        submitComment();
    }

    private void upload() {
        // The current audio is sent as the first list to the upload screen with request code 26.
        SimpleUploadActivity.from(this)
                .firstList(mAudio)
                .requestCode(26)
                .go();
    }

    public void showPop() {
        // Each history entry becomes a pair whose key is its index as a string. The key is not
        // used when an entry is clicked.
        ArrayList<KeyValuePair> resultList = new ArrayList<>();
        for (int i = 0; i < mLinkedList.size(); i++) {
            resultList.add(new KeyValuePair(String.valueOf(i), mLinkedList.get(i)));
        }
        // The popup is anchored to the comment layout and matches its width. It reads the width at
        // show time, after layout.
        new XLMenuPopup.Builder(this, mLinearLayout)
                .setOptionList(resultList)
                .setWidth(mLinearLayout.getWidth())
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String value) {
                        // The picked comment replaces the text and the cursor moves to its end.
                        mEditText.setText(value);
                        mEditText.setSelection(value.length());
                    }
                })
                .build()
                .show();
    }

}

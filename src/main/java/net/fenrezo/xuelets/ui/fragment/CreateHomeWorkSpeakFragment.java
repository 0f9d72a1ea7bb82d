/*
 * Edits a question made of text, an optional translation and one recorded voice clip. A clip
 * arrives from RecordAudioActivity, is shown in the TapePlayView and can be removed; removing a
 * saved clip remembers its server file id. isFill checks the input, and isNeedToUploadResource
 * starts a BlockUploadActivity upload when the clip still has to be sent. The upload result stores
 * the returned resource and calls saveHomeWork on the host. generateQuestion then copies the text,
 * translation, clip and any removed file id into mQuestion, with mVoiceResource and mUploadStatus
 * as the state these steps share.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.commons.upload.activity.BlockUploadActivity;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.record.RecordAudioActivity;
import net.fenrezo.xuelets.ui.interfaces.IAction;
import net.fenrezo.xuelets.ui.model.M_CreateHomeWorkQuestion;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageEditText;
import net.fenrezo.xuelets.ui.widget.custom.TapePlayView;
import net.fenrezo.xuelets.utils.helper.ResUtils;
import net.fenrezo.xuelets.utils.helper.UIUtils;

public class CreateHomeWorkSpeakFragment extends CreateHomeWorkFragment {

    private static final int UPLOAD_RESOURCE = 0;
    private static final int RECORD_AUDIO = 1;
    private View mVoiceContainer;
    private TapePlayView mVoicePlayerView;
    private MagicImageEditText mQuestionEditText;
    private MagicImageEditText mTranslateEditText;
    private View mStartRecordView;
    private M_Resource mVoiceResource;
    /**
     * 0 is the starting value and is set again after the clip is removed or an upload is cancelled
     * or comes back empty; isNeedToUploadResource starts a new upload only from this state.
     */
    private int mUploadStatus;// 1 正在上传 2 上传结束
    /**
     * Server file id of a saved clip the user removed; generateQuestion sends it for deletion and
     * isNeedToUploadResource treats it as a reason to upload the replacement.
     */
    private String mDeleteVoiceResId;

    /**
     * Shows the player only when a source is found: the server URL is preferred and the local path
     * is the fallback, so a clip with only a local path still plays. With no resource or no
     * source, the record button and player keep their current visibility.
     */
    private void bindTapePlayView() {
        if (mVoiceResource != null) {
            String url = null;
            if (mVoiceResource != null) {
                url = mVoiceResource.getUrl();
                if (TextUtils.isEmpty(url)) {
                    url = mVoiceResource.getPath();
                }
            }

            if (mVoiceResource != null && !TextUtils.isEmpty(url)) {
                mVoicePlayerView.bindData(ConvertUtil.toIntForServer(mVoiceResource.getTotaltime()), url, true);
                mVoiceContainer.setVisibility(View.VISIBLE);
                mStartRecordView.setVisibility(View.GONE);
            }
        }
    }

    private void deleteVoice() {
        // Only a clip that already has a server file id needs deleting on the server; a clip that
        // was never uploaded is simply dropped.
        if (mVoiceResource != null && !TextUtils.isEmpty(mVoiceResource.getFileId())) {
            mDeleteVoiceResId = mVoiceResource.getFileId();
        }
        // Reset so the next recording counts as not yet uploaded.
        mUploadStatus = 0;
        mVoiceResource = null;
        mStartRecordView.setVisibility(View.VISIBLE);
        mVoiceContainer.setVisibility(View.GONE);
    }

    private void upload() {
        ArrayList<ResourceHelper> list = new ArrayList<>(1);
        ResourceHelper helper = new ResourceHelper();
        // The clip goes in the general resource list with a null audio list, so the result comes
        // back under the ResourceHelpers extra read by processUploadResource. mVoiceResource must
        // be non-null here.
        helper.setResource(mVoiceResource);
        helper.setTotaltime(mVoiceResource.getTotaltime());
        list.add(helper);
        BlockUploadActivity.show(CreateHomeWorkSpeakFragment.this, UPLOAD_RESOURCE, list, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_home_work_speak;
    }

    @Override
    protected void initViews() {
        mStartRecordView = bindViewWithClick(R.id.createSpeak_startRecord);
        mVoiceContainer = bindView(R.id.createSpeak_voiceContainer);
        mVoicePlayerView = (TapePlayView) bindView(R.id.createSpeak_voice);
        mQuestionEditText = (MagicImageEditText) bindView(R.id.createSpeak_question);
        mTranslateEditText = (MagicImageEditText) bindView(R.id.createSpeak_translate);
        bindViewWithClick(R.id.createSpeak_voiceClose);
        bindViewWithClick(R.id.createSpeak_alert);
    }

    @Override
    public void bindDatas() {
        if (mIsNew) {
            mStartRecordView.setVisibility(View.VISIBLE);
            mVoiceContainer.setVisibility(View.GONE);
        } else {
            if (mQuestion != null) {
                mStartRecordView.setVisibility(View.GONE);
                mVoiceContainer.setVisibility(View.VISIBLE);
                mQuestionEditText.bindData(mQuestion.getQueContent());
                mTranslateEditText.bindData(mQuestion.getQueContentTrans());
                mVoiceResource = mQuestion.getTapeFile();
                if (mVoiceResource != null) {
                    // A clip loaded from a saved question counts as already uploaded, so
                    // isNeedToUploadResource skips it until it is removed.
                    mUploadStatus = 2;
                }
                bindTapePlayView();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.createSpeak_startRecord:
                RecordAudioActivity.show(this, RECORD_AUDIO, false);
                break;
            case R.id.createSpeak_voiceClose:
                deleteVoice();
                break;
            case R.id.createSpeak_alert:
                // The alert is shown by the hosting activity, and only when it implements IAction;
                // otherwise the click does nothing.
                if (getContext() instanceof IAction) {
                    ((IAction) getContext()).doCommand("CMD_SHOW_ALERT", true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RECORD_AUDIO:
                // Success is any positive result code; RESULT_CANCELED (0) and RESULT_OK (-1) both
                // leave the current clip unchanged.
                if (resultCode > 0) {
                    mVoiceResource = ResUtils.processAudio(data);
                    bindTapePlayView();
                }
                break;
            case UPLOAD_RESOURCE:
                if (resultCode > 0) {
                    processUploadResource(data);
                } else {
                    // Resetting from 1 lets the next save start the upload again instead of
                    // returning true while nothing is uploading.
                    mUploadStatus = 0;
                }
                break;
            default:
                break;
        }
    }

    void processUploadResource(Intent data) {
        final ArrayList<ResourceHelper> resList = (ArrayList<ResourceHelper>) data.getSerializableExtra("ResourceHelpers");
        if (resList != null && !resList.isEmpty()) { // 此处不需要判断音频
            // Only the first returned entry is used, since one clip was sent.
            mVoiceResource = resList.get(0).toResource();
            mUploadStatus = 2;
            // With the status now 2, isNeedToUploadResource returns false for this clip.
            mICreateHomeWork.saveHomeWork();
        } else {
            mUploadStatus = 0;
        }
    }

    @Override
    public M_CreateHomeWorkQuestion generateQuestion() {
        // mQuestion must be non-null here.
        mQuestion.setQueContent(mQuestionEditText.getData());
        String translate = mTranslateEditText.getData();
        // An empty translation clears whatever translation the question already had.
        if (!TextUtils.isEmpty(translate) || !TextUtils.isEmpty(mQuestion.getQueContentTrans())) {
            mQuestion.setQueContentTrans(translate);
        }
        // The removed clip's id is sent as a one-item delete list; without a removal, the
        // question's delete list is not touched.
        if (!TextUtils.isEmpty(mDeleteVoiceResId)) {
            List<String> list = new ArrayList<>(1);
            list.add(mDeleteVoiceResId);
            mQuestion.setDelFile(list);
        }
        // Set even when null, so a removed clip with no replacement clears the question's tape
        // file.
        mQuestion.setTapeFile(mVoiceResource);
        return mQuestion;
    }

    @Override
    public boolean isFill() {
        // Checks run in the order text, clip, translation and stop at the first failure, focusing
        // the field concerned where there is one.
        if (TextUtils.isEmpty(mQuestionEditText.getData())) {
            UIUtils.focusEditText(mQuestionEditText, "请输入朗读评测的英文内容");
            return false;
        }
        if (mVoiceResource == null) {
            ToastUtil.shortShow(getContext(), "请添加朗读录音");
            return false;
        }
        String chinese = mTranslateEditText.getData();
        // The translation is optional: empty passes, but any text must satisfy
        // ConvertUtil.isChinese.
        if (!TextUtils.isEmpty(chinese) && !ConvertUtil.isChinese(chinese)) {
            UIUtils.focusEditText(mTranslateEditText, "中文翻译，请确认输入了中文");
            return false;
        }
        return true;
    }

    @SuppressWarnings({"SimplifiableIfStatement", "RedundantIfStatement"})
    @Override
    public boolean isNeedToUploadResource() {
        // Trace: status 2 returns false; status 1 returns true without a second upload; status 0
        // starts an upload only for a new question or after a saved clip was removed, and
        // otherwise returns false. True means an upload is running or was just started.
        if (mVoiceResource != null && mUploadStatus != 2) {
            if (mUploadStatus == 1) { // 正在上传时不起动
                return true;
            }
            if (mIsNew || !TextUtils.isEmpty(mDeleteVoiceResId)) {
                mUploadStatus = 1;
                upload();
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback so the clip does not keep playing after the fragment leaves the
        // foreground.
        mVoicePlayerView.stopPlay();
    }
}

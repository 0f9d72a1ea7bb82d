/*
 * Edits a spoken-English question made of English text, an optional Chinese translation and at
 * most one recorded audio clip. When an existing question is edited, bindDatas fills the editors
 * from mQuestion. A recording comes back through onActivityResult under RECORD_AUDIO.
 * isNeedToUploadResource starts an upload under request code 26, and its result reaches
 * processUploadResource, which saves through mICreateHomeWork. mAudio and mVoiceUploadStatus are
 * the shared state read by the upload check, the player binding and changeType, and
 * generateQuestion finally writes text, clip and delete list back into mQuestion.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.IAction;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.ui.magictext.MagicImageEditText;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.M_CreateHomeWorkQuestion;
import net.fenrezo.xuelets.homework.util.ResUtils;

public class CreateHomeWorkSpeakFragment extends CreateHomeWorkFragment {
    private static final int RECORD_AUDIO = 1;

    private M_Resource mAudio;
    /**
     * 0 means the clip in mAudio still has to be uploaded; 2 means it is already on the server, so
     * isNeedToUploadResource starts nothing.
     */
    private int mVoiceUploadStatus;//1 正在上传 2 上传完成
    private TextView mTvSpoken;
    private TextView mTvListen;
    private TextView mTvChineseToEnglish;
    private TextView mTvEnglishToChinese;
    private View mVoiceContainer;
    private TapePlayView mVoicePlayerView;
    private View mStartRecordView;
    private MagicImageEditText mQuestionEditText;
    private MagicImageEditText mTranslateEditText;

    private String mDeleteVoiceResId;
    /**
     * File ids of the clip and attached resources the edited question already had;
     * generateQuestion copies them into the question's delete-file list.
     */
    private List<String> mDelResourceIdList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_home_work_speak;
    }

    @Override
    protected void initViews() {
        mTvSpoken = (TextView) bindView(R.id.tv_english_spoken);
        mTvListen = (TextView) bindView(R.id.tv_english_listen);
        mTvEnglishToChinese = (TextView) bindView(R.id.tv_english_to_chinese);
        mTvChineseToEnglish = (TextView) bindView(R.id.tv_chinese_to_english);
        mStartRecordView = bindViewWithClick(R.id.createSpeak_startRecord);
        mVoiceContainer = bindView(R.id.createSpeak_voiceContainer);
        mVoicePlayerView = (TapePlayView) bindView(R.id.createSpeak_voice);
        mQuestionEditText = (MagicImageEditText) bindView(R.id.createSpeak_question);
        mTranslateEditText = (MagicImageEditText) bindView(R.id.createSpeak_translate);
        bindViewWithClick(R.id.createSpeak_voiceClose);
        bindViewWithClick(R.id.createSpeak_alert);

        // One watcher serves both editors, so every edit in either field re-colours the type tags
        // through changeType; the call after registering sets the initial colours.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeType();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        mQuestionEditText.addTextChangedListener(textWatcher);
        mTranslateEditText.addTextChangedListener(textWatcher);
        changeType();
    }

    @Override
    public void bindDatas() {
        // A new question starts with the record button shown and no player, and nothing is read
        // from mQuestion.
        if (mIsNew) {
            mStartRecordView.setVisibility(View.VISIBLE);
            mVoiceContainer.setVisibility(View.GONE);
            return;
        }
        if (mQuestion == null) {
            return;
        }

        mQuestionEditText.bindData(mQuestion.getQueContent());
        mTranslateEditText.bindData(mQuestion.getQueContentTrans());
        // Only a stored clip with a file id is adopted; status 2 marks it as uploaded so saving
        // does not upload it again.
        if (mQuestion.getTapeFile() != null && mQuestion.getTapeFile().getFileId() != null) {
            mAudio = mQuestion.getTapeFile();
            mDelResourceIdList.add(mAudio.getFileId());
        }
        if (mAudio != null) {
            mVoiceUploadStatus = 2;
        }

        if (!CommonUtil.isEmpty(mQuestion.getResources())) {
            for (M_Resource resource : mQuestion.getResources()) {
                mDelResourceIdList.add(resource.getFileId());
            }
        }

        bindTapePlayView();
    }

    private void bindTapePlayView() {
        // The record button and the player are shown alternately, depending only on whether a clip
        // exists.
        mVoiceContainer.setVisibility(mAudio != null ? View.VISIBLE : View.GONE);
        mStartRecordView.setVisibility(mAudio != null ? View.GONE : View.VISIBLE);
        if (mAudio == null) {
            return;
        }
        mVoicePlayerView.bindData(ConvertUtil.toIntForServer(mAudio.getTotalTime()), mAudio.getAvailablePathOrUrl(), true);
        changeType();
    }

    @Override
    public boolean doAction(String eventTag, Object data) {
        return super.doAction(eventTag, data);
    }

    /**
     * The first entry of the upload's second list replaces the local clip; saveHomeWork is called
     * whether or not a clip came back.
     */
    public void processUploadResource(Intent data) {
        List<M_Resource> resourceList = SimpleUploadActivity.getSecondList(data);
        if (!CommonUtil.isEmpty(resourceList)) {
            mAudio = resourceList.get(0);
            mVoiceUploadStatus = 2;
        }
        mICreateHomeWork.saveHomeWork();
    }

    @Override
    public boolean isNeedToUploadResource() {
        // True tells the caller an upload is running or has just been started, so the save has to
        // wait; false means the audio needs nothing. Example: a fresh recording leaves mAudio set
        // with status 0, so the upload screen opens; once its result sets status 2, the next call
        // returns false.
        if (mAudio == null || mVoiceUploadStatus == 2) {
            return false;
        }

        if (mVoiceUploadStatus == 1) {
            return true;
        }

        if (mIsNew || mVoiceUploadStatus == 0) {
            SimpleUploadActivity.from(this)
                    .secondList(mAudio)
                    .requestCode(26)
                    .go();
            return true;
        }

        return false;
    }

    @Override
    public boolean isFill() {
        String question = mQuestionEditText.getData();
        String translate = mTranslateEditText.getData();
        // Either field alone passes here, while generateQuestion additionally requires the English
        // text.
        if (TextUtils.isEmpty(question) && TextUtils.isEmpty(translate)) {
            ToastUtil.shortShow(getActivity(), "请添加英文内容或中文翻译");
            return false;
        }
        // A translation, when given, must pass ConvertUtil.isChinese, otherwise focus moves to the
        // translation field with a hint.
        if (!TextUtils.isEmpty(translate) && !ConvertUtil.isChinese(translate)) {
            UIUtils.focusEditText(mTranslateEditText, "中文翻译，请确认输入了中文");
            return false;
        }
        return true;
    }

    public void changeType() {
        // The listening and speaking tags turn green only with both English text and a clip; each
        // translation tag follows one editor.
        if (!TextUtils.isEmpty(mQuestionEditText.getText().toString()) && mAudio != null) {
            mTvListen.setBackgroundDrawable(getResources().getDrawable(R.mipmap.english_listen_green));
            mTvSpoken.setBackgroundDrawable(getResources().getDrawable(R.mipmap.english_spoken_green));
        } else {
            mTvListen.setBackgroundDrawable(getResources().getDrawable(R.mipmap.english_listen_gray));
            mTvSpoken.setBackgroundDrawable(getResources().getDrawable(R.mipmap.english_spoken_gray));
        }

        if (!TextUtils.isEmpty(mQuestionEditText.getText().toString())) {
            mTvEnglishToChinese.setBackgroundDrawable(getResources().getDrawable(R.mipmap.english_to_chinese_green));
        } else {
            mTvEnglishToChinese.setBackgroundDrawable(getResources().getDrawable(R.mipmap.english_to_chinese_gray));
        }

        if (!TextUtils.isEmpty(mTranslateEditText.getText().toString())) {
            mTvChineseToEnglish.setBackgroundDrawable(getResources().getDrawable(R.mipmap.chinese_to_english_green));
        } else {
            mTvChineseToEnglish.setBackgroundDrawable(getResources().getDrawable(R.mipmap.chinese_to_english_gray));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.createSpeak_startRecord) {
            RecordAudioActivity.show(this, RECORD_AUDIO, false);
        } else if (id == R.id.createSpeak_voiceClose) {
            deleteVoice();
            changeType();
        } else if (id == R.id.createSpeak_alert) {
            // The alert request goes to the host only if it implements IAction; otherwise the
            // click does nothing.
            if (getContext() instanceof IAction) {
                ((IAction) getContext()).doCommand("CMD_SHOW_ALERT", true);
            }
        }
    }

    private void deleteVoice() {
        if (mAudio != null && !TextUtils.isEmpty(mAudio.getFileId())) {
            mDeleteVoiceResId = mAudio.getFileId();
        }
        // Resetting the status to 0 makes a later recording go through the upload in
        // isNeedToUploadResource.
        mVoiceUploadStatus = 0;
        mAudio = null;
        mStartRecordView.setVisibility(View.VISIBLE);
        mVoiceContainer.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RECORD_AUDIO:
                // Only positive result codes count as a finished recording, so RESULT_OK (-1) and
                // RESULT_CANCELED (0) leave mAudio unchanged.
                if (resultCode > 0) {
                    mAudio = ResUtils.processAudio(data);
                    bindTapePlayView();
                }
                break;
            case 26:
                if (resultCode == Activity.RESULT_OK) {
                    processUploadResource(data);
                } else {
                    // A failed or cancelled upload resets the status to 0 so the next save starts
                    // the upload again.
                    mVoiceUploadStatus = 0;
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the fragment leaves the foreground.
        mVoicePlayerView.stopPlay();
    }

    @Override
    public M_CreateHomeWorkQuestion generateQuestion() {
        String question = mQuestionEditText.getData();
        // Returns null, leaving mQuestion untouched, when the English text is empty.
        if (TextUtils.isEmpty(question)) {
            UIUtils.focusEditText(mQuestionEditText, "请添加英文内容");
            return null;
        }

        mQuestion.setQueContent(question);
        String tanslate = mTranslateEditText.getData();
        mQuestion.setQueContentTrans(tanslate);

        mQuestion.setTapeFile(mAudio);
        if (!CommonUtil.isEmpty(mDelResourceIdList)) {
            // A fresh list is handed over so mQuestion does not share mDelResourceIdList.
            List<String> delList = new ArrayList<>(1);
            delList.addAll(mDelResourceIdList);
            mQuestion.setDelFile(delList);
        }

        return mQuestion;
    }
}

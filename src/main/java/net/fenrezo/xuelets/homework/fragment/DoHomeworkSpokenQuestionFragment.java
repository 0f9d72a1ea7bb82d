/*
 * Runs a spoken-answer question: once the question arrives, it seeds the user answer from any
 * saved recording and score, binds normal and 0.7-rate playback of the question audio, and sets up
 * the voice analysis layout. Recording and scoring results come in through doAction as three
 * action strings, and a successful analysis replaces the single answer audio, updates the score
 * and hands the answer to mParent. Playback and recording are kept apart by mIsPlayingServerAudio
 * and the MediaPlayCallback hooks. Submitting has three steps: stop an active recording, else
 * convert and upload the pending audio (request 1002), else submit through the base class; the
 * upload result resumes submission in onActivityResult.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.zlw.main.recorderlib.recorder.mp3.Mp3Converter;

import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.media.audio.widget.AudioImageIconView;
import net.fenrezo.android.media.audio.widget.MediaPlayCallback;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.widget.custom.VoiceAnalysisLayout;
import net.fenrezo.xuelets.homework.R;

public class DoHomeworkSpokenQuestionFragment extends BaseDoHomeworkQuestionFragment implements MediaPlayCallback {

    public static final String ACTION_START_RECORD = "ACTION_START_RECORD";
    public static final String ACTION_ANALYSIS_SUCCESS = "ACTION_ANALYSIS_SUCCESS";
    public static final String ACTION_ANALYSIS_FAIL = "ACTION_ANALYSIS_FAIL";

    VoiceAnalysisLayout mVoiceAnalysisLayout;
    AudioImageIconView mAudioViewNormal;
    AudioImageIconView mAudioViewSlow;

    /**
     * True from onStarted until onStopped of either audio view; ACTION_START_RECORD reads it to
     * decide whether both players must be stopped.
     */
    private boolean mIsPlayingServerAudio;
    /**
     * Stored so it can be attached later in bindServerData if the layout does not exist yet;
     * parent accounts never get it attached there.
     */
    VoiceAnalysisLayout.IVoiceAnalysisListener mVoiceAnalysisListener;

    /**
     * Packs the index, homework id, answer id and serializable user answer under the same literal
     * keys that the subjective and translate factories use.
     */
    public static DoHomeworkSpokenQuestionFragment newInstance(int questionIndex, String homeworkId, String homeworkAnswerId, UserAnswer userAnswer) {
        DoHomeworkSpokenQuestionFragment fragment = new DoHomeworkSpokenQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_QUESTION_INDEX", questionIndex);
        bundle.putString("PARAM_QUESTION_WORK_ID", homeworkId);
        bundle.putString("PARAM_ANSWER_ID", homeworkAnswerId);
        bundle.putSerializable("PARAM_USER_ANSWER", userAnswer);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initFragmentViews() {
        mFragmentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_homework_spoken_question, mSvContainer, true);
        mRequireView = mFragmentView.findViewById(R.id.ll_require_homework);
        mVoiceAnalysisLayout = mFragmentView.findViewById(R.id.fl_homeworkQuestion_voiceAnalysis);
        mAudioViewNormal = mFragmentView.findViewById(R.id.audio_normal_homework);
        mAudioViewSlow = mFragmentView.findViewById(R.id.audio_slow_homework);
        // Both speeds report to this fragment, so onStarted and onStopped track playback from
        // either view.
        mAudioViewNormal.setMediaPlayCallback(this);
        mAudioViewSlow.setMediaPlayCallback(this);
    }

    @Override
    protected void onQuestionFetched() {
        initUserAnswer();
        bindServerData();
    }

    private void bindServerData() {
        //绑定音频播放
        mAudioViewNormal.bindData(mQuestion.getAudioUrl());
        // Same question audio as the normal view, with 0.7f passed as the extra playback argument.
        mAudioViewSlow.bindData(mQuestion.getAudioUrl(), 0.7f);

        //原题内容（图文+音视频）
        mRequireView.bindDataRes(null, mQuestion.getItemContent(),
                null, null, null, mQuestion.getItemFiles());

        //原答
        if (TextUtils.isEmpty(mQuestion.getAnswertAudioUrl())) {
            // With no saved recording the layout goes to state 0, the same state
            // ACTION_ANALYSIS_FAIL returns to.
            mVoiceAnalysisLayout.changeUI(0);
        } else {
            // The best score comes from the question's score level; the last attempt falls back to
            // that level when getLastScoreLevel is empty, e.g. an empty last level and score level
            // 2 give "2", parsed to 2 and then mapped to a score.
            mVoiceAnalysisLayout.setBestScore(QuestionUtils.getVoiceAnalysisScoreByLevel(mQuestion.getScoreLevel()));
            String lastScoreLevel = mQuestion.getLastScoreLevel();
            if (TextUtils.isEmpty(lastScoreLevel)) {
                lastScoreLevel = mQuestion.getScoreLevel() + "";
            }
            mVoiceAnalysisLayout.showResult(QuestionUtils.getVoiceAnalysisScoreByLevel(ConvertUtil.toInt(lastScoreLevel)),
                    mQuestion.getAnswertAudioUrl());
        }

        // Parents can see the result, but recording is disabled with a message, and only
        // non-parents get the analysis listener.
        if (LoginManager.getInstance().isParent()) {
            mVoiceAnalysisLayout.disableRecord(true, "家长端仅可查看，请督促孩子练习");
        } else {
            mVoiceAnalysisLayout.setAnalysisListener(mVoiceAnalysisListener);
        }
    }

    private void initUserAnswer() {
        // Cleared first so a repeated fetch does not stack recordings; with no saved audio the
        // list stays empty and the score is left as it was.
        mUserAnswer.answerAudioList.clear();
        if (!TextUtils.isEmpty(mQuestion.getAnswertAudioUrl())) {
            M_Resource m_resource = ResourceUtils.fromAudioUrl(mQuestion.getAnswertAudioUrl(), mQuestion.getAnswertAudioDuration());
            m_resource.setFileKey(mQuestion.getAnswertAudioKey());
            m_resource.setAudioTime(ConvertUtil.toLong(mQuestion.getAnswertAudioDuration()));
            m_resource.setUrl(mQuestion.getAnswertAudioUrl());
            mUserAnswer.answerAudioList.add(m_resource);
            //map录音分数到答题分数
            mUserAnswer.score = mQuestion.getScore();
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        // Switching on a String throws NullPointerException for a null action.
        switch (action) {
            case ACTION_START_RECORD:
                //录音，停止播放
                if (mVoiceAnalysisLayout != null) {
                    // Both players are stopped only while the flag says question audio is playing.
                    if (mIsPlayingServerAudio) {
                        mAudioViewSlow.stop();
                        mAudioViewNormal.stop();
                    }
                    mVoiceAnalysisLayout.changeUI(1);
                }
                break;
            case ACTION_ANALYSIS_SUCCESS:
                if (mVoiceAnalysisLayout != null && data instanceof KeyValuePair) {
                    // The payload key holds the score as a string and the value holds the local
                    // path of the recorded audio.
                    int score = ConvertUtil.toInt(((KeyValuePair) data).getKey());
                    String audioPath = ((KeyValuePair) data).getValue();
                    mVoiceAnalysisLayout.showResult(score, audioPath);
                    //已保存成绩的最好评测
                    String lastBestScore = mVoiceAnalysisLayout.getBestScore();
                    // The stored best is a level string; it is replaced when none is saved or when
                    // the new level sorts before it, ignoring case.
                    if (TextUtils.isEmpty(lastBestScore) || QuestionUtils.getLevelByScore(score).compareToIgnoreCase(lastBestScore) < 0) {
                        mVoiceAnalysisLayout.setBestScore(QuestionUtils.getLevelByScore(score));
                    }

                    // The answer keeps only the newest recording, with its duration taken from the
                    // layout, and is pushed to the parent at once.
                    mUserAnswer.score = score;
                    mUserAnswer.answerAudioList.clear();
                    mUserAnswer.answerAudioList.add(ResourceUtils.fromAudioPath(audioPath, String.valueOf(mVoiceAnalysisLayout.getRecordDuration())));
                    mParent.putUserAnswer(mQuestionIndex, mUserAnswer);
                } else {
                    // A missing layout or a payload that is not a KeyValuePair takes the failure
                    // path; that nested call also reaches super.doAction, so the base class sees
                    // both actions.
                    doAction(ACTION_ANALYSIS_FAIL, null);
                }
                break;
            case ACTION_ANALYSIS_FAIL:
                ToastUtil.xToast("评测失败，请重试");
                if (mVoiceAnalysisLayout != null) {
                    mVoiceAnalysisLayout.changeUI(0);
                }
                break;
        }
        // Every action, including unknown ones, is forwarded to the base class after local
        // handling.
        return super.doAction(action, data);
    }

    @Override
    public void onStarted(View btnView) {
        // Starting playback stops any recording in progress, so the two never overlap.
        mIsPlayingServerAudio = true;
        if (mVoiceAnalysisLayout.isRecording()) {
            mVoiceAnalysisLayout.stopRecord();
        }
    }

    @Override
    public void onStopped(View btnView) {
        mIsPlayingServerAudio = false;
    }

    @Override
    public void onPause() {
        // Recording and playback are stopped before the base onPause runs.
        mVoiceAnalysisLayout.stopRecordAndPlay();
        super.onPause();
    }

    @Override
    public void submitQuestion() {
        //录音结束
        if (mVoiceAnalysisLayout.isRecording()) {
            // While recording, this call only stops the recording; nothing is uploaded or
            // submitted until submitQuestion is called again.
            mVoiceAnalysisLayout.stopRecord();
        } else if (!ResourceUtils.isAllResUpload(mUserAnswer.answerAudioList)) {
            //上传音频
            Mp3Converter mp3Converter = new Mp3Converter(mUserAnswer.answerAudioList.get(0).getAvailablePathOrUrl());
            // The first audio's path is replaced with getMp3Path() only when convert() returns true. Otherwise
            // the original path is uploaded.
            if (mp3Converter.convert()) {
                // On a successful conversion the first audio's path is replaced with the MP3
                // output; otherwise the original path is uploaded.
                mUserAnswer.answerAudioList.get(0).setPath(mp3Converter.getMp3Path());
            }
            // The upload activity answers with request code 1002 in onActivityResult, and
            // markUpload tells the parent this question's upload has started.
            SimpleUploadActivity.from(this)
                    .firstList(mUserAnswer.answerAudioList)
                    .requestCode(1002)
                    .go();
            mParent.markUpload(mQuestionIndex);
        } else {
            super.submitQuestion();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //上传结果
            case 1002:
                // On success the first uploaded file key is copied onto the first answer audio,
                // then the base submit runs directly, skipping this override's checks; any other
                // result code only reports failure.
                if (resultCode == Activity.RESULT_OK) {
                    List<M_Resource> uploadList = SimpleUploadActivity.getFirstList(data);
                    if (!CommonUtil.isEmpty(uploadList)) {
                        mUserAnswer.answerAudioList.get(0).setFileKey(uploadList.get(0).getFileKey());
                    }
                    mParent.uploadResult(mQuestionIndex, true);
                    super.submitQuestion();
                } else {
                    mParent.uploadResult(mQuestionIndex, false);
                }
                break;
        }
    }

    /**
     * Works before or after the views exist: the field is applied in bindServerData, and here too
     * if the layout is already inflated, with no parent-role check on this path.
     */
    public void setVoiceAnalysisListener(VoiceAnalysisLayout.IVoiceAnalysisListener voiceAnalysisListener) {
        mVoiceAnalysisListener = voiceAnalysisListener;
        if (mVoiceAnalysisLayout != null) {
            mVoiceAnalysisLayout.setAnalysisListener(voiceAnalysisListener);
        }
    }
}

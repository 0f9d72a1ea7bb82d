/*
 * Shows a spoken-answer question: the stem, a translation popup, a playable audio prompt, and
 * either a recorder (answer mode) or the stored grade (review mode). The recorder reports through
 * a listener supplied from outside, and outcomes come back through doAction with the ACTION
 * constants. doAction updates the recorder UI and writes the grade letter and rw into the user
 * answer, and submitQuestion then hands a copy of that answer to the parent. Playback and
 * recording are stopped on pause and whenever the page is hidden.
 */
package net.fenrezo.xuelets.challenge.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.FeedBackDTO;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.media.audio.widget.AudioImageIconView;
import net.fenrezo.android.ui.dialog.IndicatorPopWindowHelper;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.question.ChallengeUserAnswer;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.widget.custom.VoiceAnalysisLayout;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.model.M_ChallengeQuestion;
import net.fenrezo.xuelets.challenge.util.ChallengeUtils;

public class ChallengeSpokenFragment extends BaseChallengeQuestionFragment implements View.OnClickListener {

    //开始录音的动作
    public static final String ACTION_START_RECORD = "ACTION_START_RECORD";
    //录音评测成功的动作
    public static final String ACTION_ANALYSIS_SUCCESS = "ACTION_ANALYSIS_SUCCESS";
    //录音评测失败的动作
    public static final String ACTION_ANALYSIS_FAIL = "ACTION_ANALYSIS_FAIL";

    //Ui
    private VoiceAnalysisLayout mVoiceAnalysisLayout;
    private LinearLayout mLlSpeakResultContainer;
    private TextView mTvResultScore;
    private TextView mTvResultScoreTitle;
    private MagicImageTextView mTvQuestionStem;
    private AudioImageIconView mIvLabelIcon;
    /**
     * Kept so that a listener set before the views exist can still be applied in bindFragmentData.
     */
    private VoiceAnalysisLayout.IVoiceAnalysisListener mVoiceAnalysisListener;
    private IndicatorPopWindowHelper mPopWindowHelper;

    public static ChallengeSpokenFragment newInstance(M_ChallengeQuestion question, int questionIndex, ChallengeUserAnswer userAnswer) {
        ChallengeSpokenFragment fragment = new ChallengeSpokenFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_USER_ANSWER", userAnswer);
        bundle.putSerializable("PARAM_QUESTION", question);
        bundle.putInt("PARAM_QUESTION_INDEX", questionIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_challenge_spoken;
    }

    @Override
    protected void initFragmentViews() {
        mVoiceAnalysisLayout = (VoiceAnalysisLayout) mChildRootView.findViewById(R.id.fl_challengeSpeak_record);
        mLlSpeakResultContainer = (LinearLayout) mChildRootView.findViewById(R.id.ll_challengeSpeak_result);
        mTvResultScore = (TextView) mChildRootView.findViewById(R.id.tv_challengeSpeak_resultScore);
        mTvResultScoreTitle = (TextView) mChildRootView.findViewById(R.id.tv_challengeSpeak_resultTitle);
        mTvQuestionStem = (MagicImageTextView) mChildRootView.findViewById(R.id.tv_question_stem);
        //提示文本
        TextView tvTranslate = (TextView) mChildRootView.findViewById(R.id.tv_see_translate);
        //声音播放按钮
        mIvLabelIcon = (AudioImageIconView) mChildRootView.findViewById(R.id.iv_label_icon);
        tvTranslate.setOnClickListener(this);
        // The prompt icon is drawn top-left with a 15dp ripple; the popup helper is anchored to
        // the hint text and the stem.
        mIvLabelIcon.leftTopImage();
        mIvLabelIcon.setRippleRadius(DisplayUtil.dip2px(15f));
        mIvLabelIcon.setOnClickListener(this);
        mPopWindowHelper = new IndicatorPopWindowHelper(tvTranslate, mTvQuestionStem, false);
    }

    @Override
    protected void bindFragmentData() {
        String questionStem = mQuestion.content;
        String translateMsg = mQuestion.translateMsg;
        mTvQuestionStem.bindData(questionStem);
        if (TextUtils.isEmpty(translateMsg)) {
            // When no translation is supplied, the popup shows a fixed placeholder message
            // instead.
            translateMsg = "\u6682\u65e0\u7ffb\u8bd1";
        }
        mPopWindowHelper.bindData(translateMsg);
        mIvLabelIcon.bindData(mQuestion.videoUrl);
        mTvTimeOut.setVisibility(mQuestion.queTimeout ? View.VISIBLE : View.GONE);
        if (mParent.isAnswerMode()) {
            mLlSpeakResultContainer.setVisibility(View.GONE);
            mVoiceAnalysisLayout.setVisibility(View.VISIBLE);
            mVoiceAnalysisLayout.setAnalysisListener(mVoiceAnalysisListener);
            // Once the answer has been submitted, the recorder is shown but disabled.
            mVoiceAnalysisLayout.setEnabled(!mUserAnswer.isSubmitted);
        } else {
            mLlSpeakResultContainer.setVisibility(View.VISIBLE);
            mVoiceAnalysisLayout.setVisibility(View.GONE);
            String score;
            // The first content entry is the grade letter; with no entry, the grade shows as "D".
            // A "D" grade is drawn red, and any other grade green.
            if (!CommonUtil.isEmpty(mUserAnswer.answerContentList)) {
                score = mUserAnswer.answerContentList.get(0);
            } else {
                score =  "D";
            }
            mTvResultScore.setText(score);
            int color = getResources().getColor(CommonUtil.equalsIgnoreCase(score, "D") ? R.color.color_record_view_red : R.color.color_record_view_green);
            mTvResultScoreTitle.setTextColor(color);
            mTvResultScore.setTextColor(color);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mIvLabelIcon) {
            // Any recording is stopped before the prompt is toggled, so recording and playback
            // never run at once.
            if (mVoiceAnalysisLayout.isRecording()) {
                mVoiceAnalysisLayout.stopRecord();
            }
            mIvLabelIcon.playOrStop();
        }
    }

    @Override
    public void onPause() {
        // Recording and playback are stopped before the base pause runs.
        pauseRecord();
        super.onPause();
    }

    public void pauseRecord() {
        mVoiceAnalysisLayout.stopRecordAndPlay();
    }

    @Override
    public boolean doAction(String action, Object obj) {
        switch (action) {
            case ACTION_START_RECORD:
                // Prompt playback is stopped before the recorder switches to its recording UI
                // (state 1).
                if (mIvLabelIcon.isPlaying()) {
                    mIvLabelIcon.stop();
                }
                mVoiceAnalysisLayout.changeUI(1);
                break;
            case ACTION_ANALYSIS_SUCCESS:
                //评测结果：key 为分数
                if (obj instanceof KeyValuePair) {
                    KeyValuePair keyValuePair = (KeyValuePair) obj;
                    // The key is parsed as the numeric score and the value is the recorded file
                    // url. The grade letter replaces any earlier content, and rw becomes "0" for
                    // grade D and "1" otherwise.
                    int score = ConvertUtil.toInt(keyValuePair.getKey());
                    String fileUrl = keyValuePair.getValue();
                    //根据分数找对应的结论
                    mVoiceAnalysisLayout.showResult(score, fileUrl);
                    mUserAnswer.answerContentList.clear();
                    String level = QuestionUtils.getLevelByScore(score);
                    mUserAnswer.answerContentList.add(level);
                    mUserAnswer.rw = CommonUtil.equalsIgnoreCase(level,"D") ? "0" : "1";
                } else {
                    // A payload of any other type is handled the same way as a failed analysis.
                    doAction(ACTION_ANALYSIS_FAIL, null);
                }
                break;
            case ACTION_ANALYSIS_FAIL:
                // Shows a fixed message and returns the recorder to its idle UI (state 0).
                ToastUtil.xToast("\u8bc4\u6d4b\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                mVoiceAnalysisLayout.changeUI(0);
            default:
                break;
        }
        // Every action, known or not, is reported as handled.
        return true;
    }

    @Override
    protected List<FeedBackDTO.UserAnswer> getReportAnswer(boolean ignoreUnMove) {
        // No per-option feedback is produced for spoken questions.
        return null;
    }

    @Override
    protected void bindUserAndServerAnswer() {

    }

    @Override
    public void onHide2User() {
        XLAudioController.getInstance().stopAndRelease();
        // The layout may not exist yet if the page is hidden before its views are built.
        if (mVoiceAnalysisLayout != null) {
            mVoiceAnalysisLayout.stopRecordAndPlay();
        }
        mPopWindowHelper.hide();
    }

    public void setVoiceAnalysisListener(VoiceAnalysisLayout.IVoiceAnalysisListener voiceAnalysisListener) {
        // The listener is stored for later binding and also applied right away if the recorder
        // already exists.
        this.mVoiceAnalysisListener = voiceAnalysisListener;
        if (mVoiceAnalysisLayout != null) {
            mVoiceAnalysisLayout.setAnalysisListener(voiceAnalysisListener);
        }
    }

    @Override
    public void submitQuestion(boolean showSubmitResult) {
        // If a recording is still running, it is stopped and the parent is told the question is
        // not submitted, without storing an answer. Otherwise a clone of the answer is stored and
        // rw decides the correct flag.
        if (mVoiceAnalysisLayout.isRecording()) {
            mVoiceAnalysisLayout.stopRecord();
            mParent.showSubmitSingleQuestionResult(false,false, showSubmitResult);
        } else {
            mParent.putUserAnswer(mQuestionIndex, ChallengeUtils.cloneUserAnswer(mUserAnswer));
            mParent.showSubmitSingleQuestionResult(true, CommonUtil.isOne(mUserAnswer.rw), showSubmitResult);
        }
    }
}

/*
 * Shows a listening challenge: the question audio plays, the student types one answer, and a popup
 * offers the translation. Each edit reaches onEtAnswerChanged through afterTextChanged, which
 * replaces answerContentList with a single entry and notifies the parent. onShow2User schedules
 * mOnShowRunnable after a delay, and onHide2User cancels it, stops audio and hides the keyboard
 * and popup. After a successful submit, the server's result message is kept in listenServerDesc
 * for the result view.
 */
package net.fenrezo.xuelets.challenge.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import java.util.List;

import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.FeedBackDTO;
import net.fenrezo.android.common.model.RE_CorrectingQuestionModel;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.media.audio.widget.AudioImageIconView;
import net.fenrezo.android.ui.dialog.IndicatorPopWindowHelper;
import net.fenrezo.android.ui.question.ChallengeUserAnswer;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.widget.custom.NoEmojiEditText;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.model.M_ChallengeQuestion;

public class ChallengeListenQuestionFragment extends BaseChallengeQuestionFragment implements TextWatcher, View.OnClickListener {


    private AudioImageIconView mAudioPlayView;
    private NoEmojiEditText mEtAnswer;
    IndicatorPopWindowHelper mPopWindow;

    /**
     * Focuses the input, opens the keyboard and starts playback. Both views are null-checked
     * because the runnable may run before they are initialised.
     */
    private final Runnable mOnShowRunnable = new Runnable() {
        @Override
        public void run() {
            if (mEtAnswer != null) {
                mEtAnswer.requestFocus();
                SoftKeyboardUtil.showKeyboard(getContext(), mEtAnswer);
            }
            if (mAudioPlayView != null) {
                mAudioPlayView.play();
            }
        }
    };

    /**
     * Prefers the first entry of answerContentList and falls back to sContent when the list is
     * empty.
     */
    private String getUserAnswer() {
        String answer;
        if (!CommonUtil.isEmpty(mUserAnswer.answerContentList)) {
            answer = mUserAnswer.answerContentList.get(0);
        } else {
            answer = mUserAnswer.sContent;
        }
        return answer;
    }

    public static ChallengeListenQuestionFragment newInstance(M_ChallengeQuestion question, int questionIndex, ChallengeUserAnswer userAnswer) {
        ChallengeListenQuestionFragment fragment = new ChallengeListenQuestionFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_USER_ANSWER", userAnswer);
        bundle.putSerializable("PARAM_QUESTION", question);
        bundle.putInt("PARAM_QUESTION_INDEX", questionIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        onEtAnswerChanged(editable);
    }

    @Override
    protected void bindFragmentData() {
        mAudioPlayView.bindData(mQuestion.videoUrl);

        String translateMsg = mQuestion.translateMsg;
        if (TextUtils.isEmpty(translateMsg)) {
            // Placeholder text shown in the popup when the question has no translation.
            translateMsg = "暂无翻译";
        }
        mPopWindow.bindData(translateMsg);

        // The answer input appears only in answer mode.
        if (!mParent.isAnswerMode()) {
            mEtAnswer.setVisibility(View.GONE);
        } else {
            mEtAnswer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void bindUserAndServerAnswer() {
        // Passes the user's answer, the question content and whether rw is one.
        mQuestionAnswerView.showListenResult(getUserAnswer(), mQuestion.content, CommonUtil.isOne(mUserAnswer.rw));
    }


    @Override
    protected boolean checkUserAnswered(boolean allowEmpty) {
        String answer = mEtAnswer.getText().toString();
        if (TextUtils.isEmpty(answer) && !allowEmpty) {
            return false;
        }
        mUserAnswer.answerContentList.clear();
        mUserAnswer.answerContentList.add(answer);
        return true;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_challenge_listen_question;
    }

    @Override
    protected List<FeedBackDTO.UserAnswer> getReportAnswer(boolean hasReplyOnly) {
        return null;
    }

    @Override
    protected void initFragmentViews() {
        mAudioPlayView = (AudioImageIconView) mChildRootView.findViewById(R.id.audio_challengeListen);
        mEtAnswer = (NoEmojiEditText) mChildRootView.findViewById(R.id.et_challengeListen);
        // Paste is disabled, and the watcher is registered here so that every edit updates the
        // stored answer.
        mEtAnswer.setCanPaste(false);
        QuestionUtils.restrictEditText(mEtAnswer);
        mEtAnswer.addTextChangedListener(this);
        // The translation popup is anchored to the see-translate view, together with the answer
        // input.
        mPopWindow = new IndicatorPopWindowHelper(rootView.findViewById(R.id.tv_listen_see_translate), mEtAnswer, true);
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    /**
     * After this runs, answerContentList always holds exactly one entry, the full current text.
     */
    void onEtAnswerChanged(CharSequence s) {
        mUserAnswer.answerContentList.clear();
        mUserAnswer.answerContentList.add(s.toString());
        mParent.onAnswering();
    }


    @Override
    public void onHide2User() {
        // Cancels a pending show runnable so that focus and playback cannot start after the page
        // is hidden.
        XLExecutor.removeCallback(mOnShowRunnable);
        XLAudioController.getInstance().stopAndRelease();
        if (mParent.isAnswerMode()) {
            SoftKeyboardUtil.hideSoftKeyboard(getActivity());
        }
        mPopWindow.hide();
    }

    @Override
    public void onShow2User() {
        if (mParent.isAnswerMode()) {
            XLExecutor.removeCallback(mOnShowRunnable);
            // Removing first prevents a double schedule. The delay is 300 ms for later questions
            // and 1800 ms for question index 0.
            XLExecutor.runOnUiThread(mOnShowRunnable, mQuestionIndex > 0 ? 300L : 1800L);
        }
    }

    @Override
    protected void onSubmitQuestionSuccess(RE_CorrectingQuestionModel response) {
        super.onSubmitQuestionSuccess(response);
        // Only the first correcting question's resultMessage is kept.
        mUserAnswer.listenServerDesc = response.correctingQuestions.get(0).resultMessage;
    }
}

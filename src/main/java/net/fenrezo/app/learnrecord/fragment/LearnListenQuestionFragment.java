/*
 * Shows a listening question with a single free-text answer and two audio views that play the
 * question's audio URL, one with an extra 0.7f argument. initParams calls initUserAnswer, which
 * stores one answer option at index 0. bindDatas fills the edit text from that option, and
 * bindUserAndServerAnswer reads it back for the result. onShow2User focuses the field only if
 * editing is allowed and the field is empty.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.media.audio.widget.AudioImageIconView;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;
import net.fenrezo.android.ui.widget.custom.NoEmojiEditText;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.M_LearnQuestion;
import net.fenrezo.app.learnrecord.view.RequireView;

/**
 * 听力题
 */
public class LearnListenQuestionFragment extends BaseLearnQuestionFragment {

    private NoEmojiEditText mEtAnswer;

    private AudioImageIconView mAudioViewNormal;
    private AudioImageIconView mAudioViewSlow;

    /**
     * Relies on initUserAnswer having stored exactly one option at index 0.
     */
    private String getUserAnswer() {
        return mUserAnswer.answers.get(0).getUserAnswer();
    }

    public static LearnListenQuestionFragment newInstance(int questionIndex, M_LearnQuestion question, UserAnswer userAnswer) {
        LearnListenQuestionFragment fragment = new LearnListenQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_QUESTION_INDEX", questionIndex);
        bundle.putSerializable(" PARAM_QUESTION", question);
        bundle.putSerializable("PARAM_USER_ANSWER", userAnswer);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Keeps only the first saved answer, or "" when the saved list is empty. The option id is ""
     * because there is only one blank.
     */
    private void initUserAnswer() {
        mUserAnswer.answerContentList.clear();
        mUserAnswer.answers.clear();
        List<String> userAnswerContentList = mQuestion.getUserAnswerList();
        String tmpUserAnswer = CommonUtil.isEmpty(userAnswerContentList) ? "" : userAnswerContentList.get(0);
        mUserAnswer.answerContentList.add(tmpUserAnswer);
        mUserAnswer.answers.add(new M_UserAnswerOption("", tmpUserAnswer));
    }

    @Override
    protected void initFragmentViews() {
        mChildRootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_learn_listen_question, mSvContainer, false);
        mSvContainer.addView(mChildRootView);
        mTvQuestionType = (TextView) mChildRootView.findViewById(R.id.tv_question_type_learn);
        mRequireView = (RequireView) mChildRootView.findViewById(R.id.ll_require_learn);
        mEtAnswer = (NoEmojiEditText) mChildRootView.findViewById(R.id.et_answer_learn);
        mAudioViewNormal = (AudioImageIconView) mChildRootView.findViewById(R.id.audio_normal_learn);
        mAudioViewSlow = (AudioImageIconView) mChildRootView.findViewById(R.id.audio_slow_learn);

        if (mParent.isSmartCoachV2()) {
            mChildRootView.setPadding(0, DisplayUtil.dip2px(20), 0, 0);
        }
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        initUserAnswer();
    }

    @Override
    public void bindDatas() {
        mRequireView.bindData(null, null
                , null, null, "附件：", mQuestion.getQuestionFileList());
        mAudioViewNormal.bindData(mQuestion.audioUrl);
        // Same URL as the normal view, passed with the factor 0.7f.
        mAudioViewSlow.bindData(mQuestion.audioUrl, 0.7f);
        // The text is set before the watcher is attached, so restoring the saved answer is not
        // reported as an edit.
        mEtAnswer.setText(getUserAnswer());
        mEtAnswer.addTextChangedListener(mTextWatcher);
        mEtAnswer.setEnabled(canModify());
        if (canModify()) {
            QuestionUtils.restrictEditText(mEtAnswer);
        }
    }


    @Override
    protected void bindUserAndServerAnswer() {
        // Shows the user's answer next to the question content, together with the isRw flag.
        mQuestionAnswerView.showListenResult(getUserAnswer(),
                mQuestion.getContent(), mQuestion.isRw());
    }

    @Override
    public void onShow2User() {
        super.onShow2User();
        if (canModify()) {
            showKeyBoard(getContext(), mEtAnswer);
        }
    }

    /**
     * Does nothing for a null field or one that already has text. Otherwise it focuses the field
     * and opens the keyboard.
     */
    void showKeyBoard(Context context, EditText editText) {
        if (editText == null) {
            return;
        }
        if (!TextUtils.isEmpty(editText.getText())) {
            return;
        }
        editText.requestFocus();
        SoftKeyboardUtil.showKeyboard(context, editText);
    }
}

/*
 * Shows a normal listening question: an audio player, a requirement line prefixed with the score,
 * and a single free-text answer box. The user's answer is kept as the only element of
 * mUserAnswer.answerContentList. The box is filled from that list and, through the inherited
 * mTextWatcher, reports edits. Once answers are published, the tip and input box are hidden, and
 * the result view shows the stored text and whether the question was correct.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.media.audio.widget.AudioImageIconView;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.question.view.QuestionAnswerViewV2;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.ExamBean;
import net.fenrezo.xuelets.homework.model.M_Question;

/**
 * 普通听力Fragment
 **/
public class ExamListenQuestionFragment extends BaseExamQuestionFragment {

    AudioImageIconView mAudioViewNormal;
    EditText mEtAnswer;

    /**
     * Stores the same bundle keys as the other exam fragments, so the shared base setup can read
     * them.
     */
    public static ExamListenQuestionFragment newInstance(int index, M_Question question, ExamBean examBean, UserAnswer userAnswer) {
        ExamListenQuestionFragment fragment = new ExamListenQuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_EXAM_BEAN", examBean);
        args.putInt("PARAM_QUESTION_INDEX", index);
        args.putSerializable(" PARAM_QUESTION", question);
        args.putSerializable("PARAM_USER_ANSWER", userAnswer);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Relies on initUserAnswer having left exactly one element in the list.
     */
    private String getUserAnswer() {
        return mUserAnswer.answerContentList.get(0);
    }

    @Override
    protected void initParams(Bundle bundle) {
        super.initParams(bundle);
        initUserAnswer();
    }

    @Override
    protected void bindUserAndServerAnswer(QuestionAnswerViewV2 answerView) {
        // Passes the question content along with the user's text and the question-level
        // correctness flag.
        answerView.showListenResult(getUserAnswer(), mQuestion.getItemContent(), CommonUtil.isOne(mQuestion.getIsCorrect()));
    }

    @Override
    protected void initFragmentViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_exam_listen_question, mLlContentContainer, true);
        mAudioViewNormal = (AudioImageIconView) view.findViewById(R.id.audio_normal_exam);
        mEtAnswer = (EditText) view.findViewById(R.id.et_answer_exam);
    }

    @Override
    public void bindDatas() {
        initQuestionView();
    }

    /**
     * Normalizes the stored answer to a single string: an empty or missing list, or a null first
     * entry, both become "".
     */
    private void initUserAnswer() {
        List<String> userAnswerList = mQuestion.getUserAnswerList();
        String answer = CommonUtil.isEmpty(userAnswerList) ? "" : userAnswerList.get(0);
        answer = (answer == null ? "" : answer);
        mUserAnswer.answerContentList.clear();
        mUserAnswer.answerContentList.add(answer);
    }

    private void initQuestionView() {
        StringBuilder sb = new StringBuilder();
        // Prepends the score in grey, for example "(5分) ", to the fixed listening requirement
        // text.
        sb.append(QuestionUtils.wrapTextColor(String.format("(%d分) ", mQuestion.getScore()), "#757575"));
        sb.append(getResources().getString(R.string.listen_require_content_normal));
        mChildRequireView.bindDataWithContentIndexAndColor(mQuestion.getGroupIndex(), null, sb.toString(), null, null, null,
                null, mQuestionTextColor);

        //绑定音频
        mAudioViewNormal.bindData(mQuestion.getAudioUrl());

        View view = bindView(R.id.tv_examQuestion_listenTip);
        // With answers published, both the tip and the input are hidden, so no watcher is
        // attached.
        if (mParent.isPublishAnswer()) {
            view.setVisibility(View.GONE);
            mEtAnswer.setVisibility(View.GONE);
        } else {
            // Text is set before the watcher is added, so restoring the saved answer does not
            // register as a user edit.
            mEtAnswer.setText(mUserAnswer.answerContentList.get(0));
            mEtAnswer.addTextChangedListener(mTextWatcher);
            mEtAnswer.setBackgroundResource(R.drawable.selector_bottom_line_blue_gray);
            view.setVisibility(View.VISIBLE);
            mEtAnswer.setVisibility(View.VISIBLE);
            // The box is shown but stays disabled when modification is not allowed.
            mEtAnswer.setEnabled(canModify());
        }
    }


}

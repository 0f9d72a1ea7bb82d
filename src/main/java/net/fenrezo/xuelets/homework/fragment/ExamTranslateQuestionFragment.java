/*
 * Backs one translation question in an exam, where the student types an answer into an EditText.
 * The item type picks the direction: for type 54 the prompt is the translation and the reference
 * answer is the question content, and for other types the two are swapped and Chinese input is
 * filtered out. initParams seeds the first entry of mUserAnswer.answerContentList from the
 * question's saved answers. That entry is then read by the EditText, by getUserAnswer and by the
 * result view, so every one of those reads relies on that seeding having run.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.InputFilterUtil;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.question.view.QuestionAnswerViewV2;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.ExamBean;
import net.fenrezo.xuelets.homework.model.M_Question;

public class ExamTranslateQuestionFragment extends BaseExamQuestionFragment {

    EditText mEtAnswer;

    /**
     * Puts the exam, the group index, the question and the student's answer into the arguments
     * bundle, each under its own string key.
     */
    public static ExamTranslateQuestionFragment newInstance(int questionGroupIndex, M_Question question, ExamBean examBean, UserAnswer userAnswer) {
        Bundle args = new Bundle();
        args.putSerializable("PARAM_EXAM_BEAN", examBean);
        args.putInt("PARAM_QUESTION_INDEX", questionGroupIndex);
        args.putSerializable(" PARAM_QUESTION", question);
        args.putSerializable("PARAM_USER_ANSWER", userAnswer);
        ExamTranslateQuestionFragment fragment = new ExamTranslateQuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initParams(Bundle bundle) {
        super.initParams(bundle);
        // Runs after the base setup, so the answer list already holds exactly one entry before any
        // view reads index 0.
        initUserAnswer();
    }

    private String getUserAnswer(){
        // Index 0 is always present and never null, because initUserAnswer clears the list and
        // then adds one string.
        return mUserAnswer.answerContentList.get(0);
    }

    //题型54 的答案为题目内容，其他为译文
    private String getServerAnswer(){
        return ConvertUtil.toInt(mQuestion.getItemType()) == 54 ? mQuestion.getItemContent() : mQuestion.getTranslation();
    }

    @Override
    protected void bindUserAndServerAnswer(QuestionAnswerViewV2 questionAnswerView) {
        // The third argument is true only when the graded correctness flag equals one.
        questionAnswerView.showListenResult(
                getUserAnswer(),
                getServerAnswer(),
                CommonUtil.isOne(mQuestion.getIsCorrect()));
    }

    @Override
    protected void initFragmentViews() {
        // The layout is attached to mLlContentContainer, so inflate returns the container and
        // findViewById finds the EditText inside it.
        mEtAnswer = (EditText) LayoutInflater.from(getContext()).inflate(R.layout.fragment_exam_translate_question, mLlContentContainer, true).findViewById(R.id.et_translation_exam);
        // Type 54 is answered in Chinese, so it gets the Chinese hint and no filter.
        if (ConvertUtil.toInt(mQuestion.getItemType()) == 54) {
            mEtAnswer.setHint(getString(R.string.translation_to_chinese));
        } else {
            mEtAnswer.setHint(getString(R.string.translation_to_english));
            // Every other type is answered in English, so Chinese characters are filtered from the
            // input.
            InputFilterUtil.filterChinese(mEtAnswer);
        }
    }

    @Override
    public void bindDatas() {
        initQuestionView();
    }

    private void initUserAnswer(){
        List<String> userAnswerList = mQuestion.getUserAnswerList();
        // Both a null or empty saved list and a null first entry become "", so the text field and
        // the result view never receive null.
        String userAnswer = CommonUtil.isEmpty(userAnswerList) ? "" : userAnswerList.get(0);
        if (userAnswer == null) {
            userAnswer = "";
        }
        // Clearing before adding keeps the list at one entry even if this runs more than once.
        mUserAnswer.answerContentList.clear();
        mUserAnswer.answerContentList.add(userAnswer);
    }

    private void initQuestionView() {
        // The text bound here is the opposite of getServerAnswer(): the translation for type 54,
        // otherwise the question content.
        mChildRequireView.bindDataWithContentIndexAndColor(
                mQuestion.getGroupIndex(),
                null,
                ConvertUtil.toInt(mQuestion.getItemType()) == 54 ? mQuestion.getTranslation() : mQuestion.getItemContent(),
                null,
                null,
                null,
                mQuestion.getQuestFiles(),
                mQuestionTextColor);
        View tvAnswerTip = bindView(R.id.tv_exam_answerTip);
        // When answers are published, the input and the tip are hidden. Otherwise the saved text
        // is restored before the watcher is attached, so restoring it does not count as an edit.
        if (mParent != null && mParent.isPublishAnswer()) {
            mEtAnswer.setVisibility(View.GONE);
            tvAnswerTip.setVisibility(View.GONE);
        } else {
            mEtAnswer.setVisibility(View.VISIBLE);
            tvAnswerTip.setVisibility(View.VISIBLE);
            mEtAnswer.setText(mUserAnswer.answerContentList.get(0));
            mEtAnswer.addTextChangedListener(mTextWatcher);
            mEtAnswer.setBackgroundResource(R.drawable.selector_bottom_line_blue_gray);
        }
        // Whether editing is allowed comes from canModify in both branches, separately from
        // visibility.
        mEtAnswer.setEnabled(canModify());
    }
}

/*
 * Runs a translation question with a single text answer. Question type 54 shows the item content
 * as the prompt with a Chinese-translation hint; any other type shows the translation text with an
 * English-translation hint and filters Chinese input. After the question arrives, the first server
 * answer fills the text field, the base text watcher tracks edits, and parents get a disabled
 * field.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.EditText;

import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.InputFilterUtil;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.xuelets.homework.R;

public class DoHomeworkTranslateQuestionFragment extends BaseDoHomeworkQuestionFragment {

    /**
     * Bundle key for the question type, read back in initParams.
     */
    public static final String PARAM_QUESTION_TYPE = "PARAM_QUESTION_TYPE";

    EditText mEtAnswer;

    private int mQuestionType;

    public static DoHomeworkTranslateQuestionFragment newInstance(int questionIndex, String homeworkId, String homeworkAnswerId,
                                                                  UserAnswer userAnswer, int questionType) {
        DoHomeworkTranslateQuestionFragment fragment = new DoHomeworkTranslateQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_QUESTION_INDEX", questionIndex);
        bundle.putString("PARAM_QUESTION_WORK_ID", homeworkId);
        bundle.putString("PARAM_ANSWER_ID", homeworkAnswerId);
        bundle.putSerializable("PARAM_USER_ANSWER", userAnswer);
        bundle.putInt(PARAM_QUESTION_TYPE, questionType);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initFragmentViews() {
        mFragmentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_homework_translate_question, mSvContainer, true);
        mRequireView = mFragmentView.findViewById(R.id.ll_require_homework);
        mEtAnswer = mFragmentView.findViewById(R.id.et_translation_homework);

        // mQuestionType must already be set by initParams; an unset value of 0 takes the English
        // branch.
        if (54 == mQuestionType) {
            mEtAnswer.setHint(getString(R.string.translation_to_chinese));
        } else {
            mEtAnswer.setHint(getString(R.string.translation_to_english));
            InputFilterUtil.filterChinese(mEtAnswer);
        }
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // With a null bundle the type stays 0, which is treated like any non-54 type.
        if (bundle != null) {
            mQuestionType = bundle.getInt(PARAM_QUESTION_TYPE);
        }
    }

    @Override
    protected void onQuestionFetched() {
        initUserAnswer();
        bindServerData();
    }

    private void bindServerData() {
        mRequireView.bindDataRes(null, 54 == mQuestionType ?
                        mQuestion.getItemContent() : mQuestion.getTranslation(),
                mQuestion.getAudioUrl(), mQuestion.getAudioDuration(),
                null, mQuestion.getItemFiles());

        //答案（在InitUserAnswer方法中已经初始化）
        mEtAnswer.setText(mUserAnswer.answerContentList.get(0));
        // Registered after setText, so filling in the saved answer does not reach the watcher.
        mEtAnswer.addTextChangedListener(mTextWatcher);

        if (LoginManager.getInstance().isParent()) {
            mEtAnswer.setEnabled(false);
        }
    }

    private void initUserAnswer() {
        List<String> serverAnswers = mQuestion.getAnswerList();
        // A missing list, an empty list or a null first answer all become "", so the field never
        // receives null.
        String content = !CommonUtil.isEmpty(serverAnswers) ? serverAnswers.get(0) : "";
        if (content == null) {
            content = "";
        }
        mUserAnswer.answerContentList.clear();
        mUserAnswer.answerContentList.add(content);
    }

}

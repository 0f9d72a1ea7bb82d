/*
 * Edits a true-or-false homework question: the text comes from one editor and the correct answer
 * from a judge option view. When editing, bindDatas fills both from the shared question.
 * generateQuestion writes them back, storing the judge status as the first answer's content.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_CreateHomeWorkQuestion;
import net.fenrezo.xuelets.ui.widget.custom.JudgeOptionContainerView;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageEditText;
import net.fenrezo.xuelets.utils.helper.UIUtils;

/**
 * 创建作业fragment 判断题
 */
public class CreateHomeWorkJudgeFragment extends CreateHomeWorkFragment {
    private MagicImageEditText mEditText;
    private JudgeOptionContainerView mAnswerContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_home_work_judge;
    }

    @Override
    protected void initViews() {
        mEditText = (MagicImageEditText) bindView(R.id.createJudge_editText);
        //答案选择
        mAnswerContainer = (JudgeOptionContainerView) bindView(R.id.createJudge_answer);
    }

    @Override
    public boolean isFill() {
        //题目内容必须填
        if (TextUtils.isEmpty(mEditText.getData())) {
            UIUtils.focusEditText(mEditText, "请输入题目内容");
            return false;
        }
        return true;
    }

    @Override
    public void bindDatas() {
        // A new question starts with the wrong option selected and skips loading any stored
        // content.
        if (mIsNew) {
            mAnswerContainer.setWrong();
            return;
        }
        if (mQuestion != null) {
            mEditText.bindData(mQuestion.getQueContent());
            if (!CommonUtil.isEmpty(mQuestion.getAnswers())) {
                // Answer content that passes isNotZero counts as correct, and anything else sets
                // the option to wrong. With no answers the option is left unchanged.
                if (CommonUtil.isNotZero(mQuestion.getAnswers().get(0).getAnswerContent())) {
                    mAnswerContainer.setCorrect();
                } else {
                    mAnswerContainer.setWrong();
                }
            }
        }
    }

    @Override
    public M_CreateHomeWorkQuestion generateQuestion() {
        mQuestion.setQueContent(mEditText.getData());

        // Answers are created only when the list is empty, as a single entry flagged correct and
        // sorted first.
        if (CommonUtil.isEmpty(mQuestion.getAnswers())) {
            List<M_CreateHomeWorkQuestion.AnswersBean> temp = new ArrayList<>(1);
            M_CreateHomeWorkQuestion.AnswersBean bean = new M_CreateHomeWorkQuestion.AnswersBean();
            bean.setIsCorrect("1");
            bean.setSort("1");
            temp.add(bean);
            mQuestion.setAnswers(temp);
        }
        // The judge status is stored in string form, which bindDatas later tests with isNotZero to
        // restore the selection.
        mQuestion.getAnswers().get(0).setAnswerContent(String.valueOf(mAnswerContainer.getJudgeStatus()));
        return mQuestion;
    }
}

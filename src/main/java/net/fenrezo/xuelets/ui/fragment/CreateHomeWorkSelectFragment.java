/*
 * Edits a single-choice question with two to six option rows. bindDatas creates four empty rows
 * for a new question, or rebuilds rows from the saved answers and keeps each answer ID in the
 * row's tag. Adding and removing rows keep mOptionViewList, the container and mCurrentAnswerCount
 * in step, and give the bottom row the keyboard Done action. onSelected keeps at most one row
 * marked correct. generateQuestion checks the input, builds answers from the non-empty rows and
 * attaches the IDs of removed saved rows.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.interfaces.ISelectOptionListener;
import net.fenrezo.xuelets.ui.model.M_CreateHomeWorkQuestion;
import net.fenrezo.xuelets.ui.widget.custom.HomeWorkSelectOptionView;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageEditText;
import net.fenrezo.xuelets.utils.helper.UIUtils;

public class CreateHomeWorkSelectFragment extends CreateHomeWorkFragment implements ISelectOptionListener {

    /**
     * The add button hides at 6 rows. At least 2 filled options are required, and a new question
     * starts with 4 rows.
     */
    private static final int MAX_OPTION_COUNT = 6;
    private static final int MIN_OPTION_COUNT = 2;
    private static final int SUGGEST_ANSWER_COUNT = 4;

    private LinearLayout mAnswerContainer;
    private MagicImageEditText mQuestionEditText;
    private View mAddOptionView;

    private LinkedList<HomeWorkSelectOptionView> mOptionViewList;
    private HomeWorkSelectOptionView mCurrentOptionView;
    private LinearLayout.LayoutParams mOptionLayoutParams;
    /**
     * Always matches the number of rows in mOptionViewList and in the container; each add or
     * remove changes all three together.
     */
    private int mCurrentAnswerCount;
    //删除的选项ID
    private List<String> mDelAnswerId;

    private void changeDeleteBtnRender(boolean open) {
        // Acts only at two rows or fewer, passing the flag to every row. Example: adding a third
        // row calls this with true while the count is still 2, so both rows get true; removing
        // back to 2 calls it with false.
        if (mCurrentAnswerCount <= MIN_OPTION_COUNT) {
            for (int i = 0; i < mCurrentAnswerCount; i++) {
                mOptionViewList.get(i).changeDeleteBtn(open);
            }
        }
    }

    /**
     * 把选项ID添加到删除集合
     */
    void addDeleteBtn(Object tagID) {
        // Rows built for new options have no tag, so they add nothing here.
        if (tagID != null) {
            if (mDelAnswerId == null) {
                mDelAnswerId = new ArrayList<>(SUGGEST_ANSWER_COUNT);
            }
            mDelAnswerId.add((String) tagID);
        }
    }

    @Override
    public void bindDatas() {
        if (mIsNew) {
            for (int i = 0; i < SUGGEST_ANSWER_COUNT; i++) {
                generateOptionView(i);
            }
            mCurrentAnswerCount = SUGGEST_ANSWER_COUNT;
        } else {

            if (mQuestion == null) {
                return;
            }

            mQuestionEditText.bindData(mQuestion.getQueContent());
            List<M_CreateHomeWorkQuestion.AnswersBean> answers = mQuestion.getAnswers();
            if (answers != null && !answers.isEmpty()) {

                // Sorts the question's own answer list in place by the answer type's natural
                // order, and rows are built in that order.
                Collections.sort(answers);

                for (int i = 0; i < answers.size(); i++) {
                    HomeWorkSelectOptionView view = generateOptionView(i);
                    M_CreateHomeWorkQuestion.AnswersBean answersBean = answers.get(i);
                    // The row of a correct answer becomes the current selection; if several are
                    // correct, the last one wins.
                    boolean isCorrect = CommonUtil.isNotZero(answersBean.getIsCorrect());
                    view.bindData(i, answersBean.getAnswerContent(), isCorrect);
                    view.setTag(answersBean.getAnswerId());
                    if (isCorrect) {
                        mCurrentOptionView = view;
                    }
                }
                // With no saved answers the count stays 0 and no rows exist.
                mCurrentAnswerCount = answers.size();
            }
        }

        refreshAddButton();
        changeDeleteBtnRender(false);
        if (!mOptionViewList.isEmpty()) {
            // Only the bottom row finishes input with Done.
            mOptionViewList.getLast().getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
    }

    /**
     * 生成option布局
     */
    HomeWorkSelectOptionView generateOptionView(int i) {
        // Each row shows index i and shares the layout params, which have 10dp top and bottom
        // margins.
        HomeWorkSelectOptionView optionView = new HomeWorkSelectOptionView(getContext());
        optionView.refreshIndex(i);
        optionView.setListener(this);
        mOptionViewList.add(optionView);
        mAnswerContainer.addView(optionView, mOptionLayoutParams);
        return optionView;
    }

    void generateOptionView() {
        // Called before the count rises, so changeDeleteBtnRender sees the old count.
        changeDeleteBtnRender(true);
        HomeWorkSelectOptionView optionView = generateOptionView(mCurrentAnswerCount);
        if (mOptionViewList.size() > 1) {
            // The former bottom row takes the new row's default IME action, which leaves Done only
            // on the new bottom row.
            mOptionViewList.get(mOptionViewList.size() - 2).getEditText().setImeOptions(optionView.getEditText().getImeOptions());
        }
        optionView.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        mCurrentAnswerCount++;
        refreshAddButton();
    }

    @Override
    public M_CreateHomeWorkQuestion generateQuestion() {
        String questionText = mQuestionEditText.getData();
        if (TextUtils.isEmpty(questionText)) {
            UIUtils.focusEditText(mQuestionEditText, "请输入题目内容");
            return null;
        }
        mQuestion.setQueContent(questionText);

        // Counts only non-empty rows, so sort numbers are 1-based with no gaps: rows "a", empty,
        // "b" get sort 1 and 2.
        int editTextNum = 0;
        boolean hasAnswer = false;
        List<M_CreateHomeWorkQuestion.AnswersBean> answers = new ArrayList<>(mOptionViewList.size());

        for (int i = 0; i < mOptionViewList.size(); i++) {
            HomeWorkSelectOptionView optionView = mOptionViewList.get(i);
            String editTextData = optionView.getEditText().getData();
            if (TextUtils.isEmpty(editTextData)) {
                // Empty rows are skipped entirely, so a selected but empty row does not count as
                // the correct answer.
                continue;
            }
            editTextNum++;
            M_CreateHomeWorkQuestion.AnswersBean bean = new M_CreateHomeWorkQuestion.AnswersBean();
            // 如果tag里有ID 则这是个老的配置,把ID存进去
            if (optionView.getTag() != null) {
                // A tag means the row came from a saved answer, and its ID is sent along with the
                // content.
                bean.setAnswerId((String) optionView.getTag());
            }
            bean.setAnswerContent(editTextData);
            if (optionView.getSelected()) {
                hasAnswer = true;
            }
            bean.setIsCorrect(optionView.getSelected() ? "1" : "0");
            bean.setSort(String.valueOf(editTextNum));
            answers.add(bean);
        }

        // Both checks look only at non-empty rows; either failure shows a toast and returns null.
        if (answers.size() < MIN_OPTION_COUNT) {
            ToastUtil.shortShow(getContext(), "请至少创建两个选项");
            return null;
        }
        if (!hasAnswer) {
            ToastUtil.shortShow(getContext(), "请选择一个正确选项");
            return null;
        }
        mQuestion.setAnswers(answers);
        // Stays null when no saved row was removed, and then no delete list is set.
        if (mDelAnswerId != null) {
            mQuestion.setDelAnswer(mDelAnswerId);
        }
        return mQuestion;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_home_work_select;
    }

    @Override
    protected void initViews() {
        mQuestionEditText = bindView(R.id.createSelect_Question);
        mAnswerContainer = bindView(R.id.createSelect_answerContainer);
        mAddOptionView = bindViewWithClick(R.id.createSelect_addOption);
    }

    @Override
    public boolean isFill() {
        // Always true, because the input checks are done in generateQuestion, which returns null
        // on failure.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.createSelect_addOption:
                generateOptionView();
                break;
            default:
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOptionViewList = new LinkedList<>();
        mCurrentAnswerCount = 0;
        mOptionLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = DisplayUtil.dip2px(10.0F);
        mOptionLayoutParams.setMargins(0, margin, 0, margin);
    }

    @Override
    public void onRemove(View view) {
        HomeWorkSelectOptionView optionView = (HomeWorkSelectOptionView) view;
        //如果是编辑情况下,要把ID存下来,删除没用id的view
        if (!mIsNew) {
            addDeleteBtn(optionView.getTag());
        }
        // Runs before the row is removed, while the count still includes it.
        resetSequence(optionView.getIndex());
        mOptionViewList.remove(view);
        mAnswerContainer.removeView(view);
        mCurrentAnswerCount--;
        refreshAddButton();
        changeDeleteBtnRender(false);
    }

    @Override
    public void onSelected(View view) {
        if (mCurrentOptionView != null) {
            // Clearing the previous row keeps at most one correct option.
            mCurrentOptionView.setSelected(false);
        }
        mCurrentOptionView = (HomeWorkSelectOptionView) view;
    }

    void refreshAddButton() {
        if (mCurrentAnswerCount >= MAX_OPTION_COUNT) {
            mAddOptionView.setVisibility(View.GONE);
        } else {
            mAddOptionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 删除选项之后,刷新之后的view
     */
    void resetSequence(int index) {
        int previousIndex = index - 1;
        // Example: with 4 rows, removing index 3 takes this branch and gives row 2 the Done
        // action.
        if (index + 1 >= mCurrentAnswerCount) {
            // 底部的view被删除,给新底部的view重新设置键盘完成动作
            if (previousIndex >= 0) {
                mOptionViewList.get(previousIndex).getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
        } else {
            //非底部删除,刷新之后view的index
            for (; index < mCurrentAnswerCount; index++) {
                mOptionViewList.get(index).refreshIndex(index - 1);
            }
        }
    }
}

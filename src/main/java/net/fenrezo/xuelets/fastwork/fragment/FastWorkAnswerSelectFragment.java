/*
 * Shows a choice question's answer area as one horizontal row of options, and converts between
 * stored answer strings and selected option positions. initAnswerUI picks the row layout from the
 * question's item type, restores any saved answer through bindUserAnswer, and then attaches the
 * row. collectUserAnswer reads the selection back. Item type 2 (judge) stores its answer as "1"
 * for position 0 or "0" for position 1. Other types store each selected option's sortId, and
 * restoring matches sortIds case-insensitively.
 */
package net.fenrezo.xuelets.fastwork.fragment;

import android.os.Bundle;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.fastwork.view.QuestionHorizontalOptionView;
import net.fenrezo.xuelets.homework.model.OptionDTO;

/**
 * 单选，多选，判断
 */
public class FastWorkAnswerSelectFragment extends FastWorkAnswerBaseFragment {

    /**
     * Created in initAnswerUI; collectUserAnswer and the bind methods assume it already exists.
     */
    QuestionHorizontalOptionView mQuestionHorizontalOptionView;

    private static final String JUDGE_HOOK_CONTENT = "1";
    private static final String JUDGE_X_CONTENT = "0";

    @Override
    protected void initAnswerUI(ViewGroup parent) {
        // Clearing the parent first means a repeated call replaces the row instead of adding a
        // second one.
        parent.removeAllViews();

        mQuestionHorizontalOptionView = new QuestionHorizontalOptionView(getContext());
        // When canModify() is false, the row is shown but disabled, so a saved answer is
        // read-only.
        mQuestionHorizontalOptionView.setEnabled(canModify());

        // Item type 2 gets the two-position judge layout and ignores itemCount, 12 gets
        // multi-select, and every other value gets single-select with one position per option.
        int itemType = ConvertUtil.toInt(mQuestion.getItemType());
        int itemCount = mQuestion.getOptionList().size();

        switch (itemType) {
            case 2:
                mQuestionHorizontalOptionView.createOption(QuestionHorizontalOptionView.OptionViewType.judge);
                break;
            case 12:
                mQuestionHorizontalOptionView.createOption(QuestionHorizontalOptionView.OptionViewType.multiSelect, itemCount);
                break;
            default:
                mQuestionHorizontalOptionView.createOption(QuestionHorizontalOptionView.OptionViewType.singleSelect, itemCount);
                break;
        }

        // Runs after createOption, because selectPos needs the option positions to exist.
        bindUserAnswer();

        parent.addView(mQuestionHorizontalOptionView);
    }

    @Override
    protected List<String> collectUserAnswer() {
        // Null means nothing was chosen, which is different from an empty list.
        if (mQuestionHorizontalOptionView.isSelectEmpty()) {
            return null;
        }
        if (isJudge()) {
            return collectJudge();
        } else {
            return collectSelect();
        }
    }

    private void bindUserAnswer() {
        if (CommonUtil.isEmpty(mQuestion.getAnswerList())) {
            return;
        }
        if (isJudge()) {
            bindJudgeUserAnswer();
        } else {
            bindSelectUserAnswer();
        }
    }

    private void bindJudgeUserAnswer() {
        int pos;
        // Only the first stored answer is read; anything other than "1" (case-insensitive),
        // including "0" or an unknown value, selects position 1.
        if (CommonUtil.equalsIgnoreCase(mQuestion.getAnswerList().get(0), JUDGE_HOOK_CONTENT)) {
            pos = 0;
        } else {
            pos = 1;
        }
        mQuestionHorizontalOptionView.selectPos(pos);
    }

    private void bindSelectUserAnswer() {
        List<Integer> posList = new ArrayList<>();

        int pos;
        for (String answer : mQuestion.getAnswerList()) {
            // Answers with no matching option are dropped; for example, answers ["A","Z"] with
            // options A, B, C select only [0].
            pos = findPosBySortId(answer);
            if (pos >= 0) {
                posList.add(pos);
            }
        }

        mQuestionHorizontalOptionView.selectPos(posList);
    }

    private List<String> collectJudge() {
        // A first selection other than 0 or 1 yields an empty list, not null.
        int pos = mQuestionHorizontalOptionView.getUserFirstSelect();
        List<String> answerList = new ArrayList<>(1);
        if (pos == 0) {
            answerList.add(JUDGE_HOOK_CONTENT);
        } else if (pos == 1) {
            answerList.add(JUDGE_X_CONTENT);
        }
        return answerList;
    }

    private List<String> collectSelect() {
        List<String> answerList = new ArrayList<>();

        for (Integer optionPos : mQuestionHorizontalOptionView.getUserSelect()) {
            // The view's positions index straight into getOptionList, because createOption was
            // given the option count in list order.
            answerList.add(mQuestion.getOptionList().get(optionPos).sortId);
        }

        return answerList;
    }

    /**
     * Linear scan where the first case-insensitive match wins; returns -1 when no option has this
     * sortId.
     */
    private int findPosBySortId(String sortId) {
        for (int i = 0; i < mQuestion.getOptionList().size(); i++) {
            OptionDTO optionDTO = mQuestion.getOptionList().get(i);
            if (CommonUtil.equalsIgnoreCase(optionDTO.sortId, sortId)) {
                return i;
            }
        }
        return -1;
    }

    private boolean isJudge() {
        return ConvertUtil.toInt(mQuestion.getItemType()) == 2;
    }

    public static FastWorkAnswerSelectFragment newInstance(Bundle bundle) {
        FastWorkAnswerSelectFragment fragment = new FastWorkAnswerSelectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}

/*
 * Keeps each question's selection state in step with the shared assignment parameters. Questions
 * of type 6 are tracked in the discussion list and all others in the ordinary list. Partial
 * selection records the chosen sub-item ids, taken from checkbox tags, in a set looked up by
 * question id in the param's select map. The question is dropped once that set is empty.
 */
package net.fenrezo.xuelets.jiaofuwork.interfaces;

import android.widget.CheckBox;

import java.util.HashSet;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.homework.helper.AssignWorkHelper;
import net.fenrezo.xuelets.homework.helper.AssignWorkParam;
import net.fenrezo.xuelets.homework.model.M_HomeWorkSimplifyQuestion;

public class QuestionChooseImpl {

    /**
     * The caller's param object, not a copy; every method passes its lists and select map to
     * AssignWorkHelper, so changes are shared with whoever holds the same param.
     */
    private AssignWorkParam mAssignWorkParam;

    public QuestionChooseImpl(AssignWorkParam param) {
        mAssignWorkParam = param;
    }

    public HashSet<String> getSelectQuestionIds(String wrappedQueId) {
        return AssignWorkHelper.selectQueId(wrappedQueId, mAssignWorkParam.mSelectMap);
    }

    /**
     * 根据已选择的题目，重置选择题目的选择状态。
     */
    public void initSelectStatus(M_HomeWorkSimplifyQuestion question) {
        // The contains check uses the question's equals. For example, queType "6" yields status 1
        // only if the question is in the discussion list.
        if (ConvertUtil.toInt(question.queType) == 6) {
            question.selectStatus = mAssignWorkParam.mSelectDiscussQuestions.contains(question) ? 1 : 0;
        } else {
            question.selectStatus = mAssignWorkParam.mSelectQuestions.contains(question) ? 1 : 0;
        }
    }

    public void performPartialSelect(CheckBox checkBox, M_HomeWorkSimplifyQuestion question) {
        HashSet<String> selectQuesIds = AssignWorkHelper.selectQueId(question.queId, mAssignWorkParam.mSelectMap);
        boolean checked = checkBox.isChecked();
        String checkItemId = checkBox.getTag().toString();
        // The first checked sub-item, seen while the id set is still empty, is what adds the whole
        // question to the ordinary list.
        if (checked && selectQuesIds.isEmpty()) {
            // 未选择时该题目也未加入题目列表中
            AssignWorkHelper.addQuestion(question, mAssignWorkParam.mSelectQuestions);
        }
        // A tag is added only on a fresh check and removed only on an uncheck, so repeated events
        // for the same tag leave the set unchanged.
        if (checked && !selectQuesIds.contains(checkItemId)) {
            selectQuesIds.add(checkItemId);
        } else if (!checked && selectQuesIds.contains(checkItemId)) {
            selectQuesIds.remove(checkItemId);
        }
        // Unchecking the last sub-item removes the question. For example, the set {a} followed by
        // unchecking a leaves an empty set, so removeQuestion runs.
        if (selectQuesIds.isEmpty() || selectQuesIds.size() == 0) {
            AssignWorkHelper.removeQuestion(question, mAssignWorkParam);
        }
    }

    public void selectQuestion(M_HomeWorkSimplifyQuestion question) {
        boolean isDiscuesQues = ConvertUtil.toInt(question.queType) == 6;

        // This is a toggle: status 1 means selected, and any other value counts as unselected and
        // becomes 1.
        if (question.selectStatus == 1) {
            question.selectStatus = 0;
            if (isDiscuesQues) {
                AssignWorkHelper.removeDiscussQuestion(question, mAssignWorkParam);
            } else {
                AssignWorkHelper.removeQuestion(question, mAssignWorkParam);
            }
        } else  {
            question.selectStatus = 1;
            if (isDiscuesQues) {
                AssignWorkHelper.addDiscussQuestion(question, mAssignWorkParam.mSelectDiscussQuestions);
            } else {
                // 将题目加入已选列表
                AssignWorkHelper.addQuestion(question, mAssignWorkParam.mSelectQuestions);
            }
        }
    }
}

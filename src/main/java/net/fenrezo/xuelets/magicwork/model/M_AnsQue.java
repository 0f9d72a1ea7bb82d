/*
 * Holds one question's entry on an answer sheet: chosen option ids in aIds, answer option objects
 * in answers, and identifying strings such as queId and parentId. copy gives a version with its
 * own lists for editing, findAnswer looks up an option by id, and generateAnswer prepares both
 * lists for upload by stripping LaTeX.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;

public class M_AnsQue implements Serializable {
    private String parentId;
    private String queId;
    private String type;
    private String queTime;
    private String sort;
    private String wrappedQID;

    /**
     * Both lists start empty, so they are null only if a setter passes null.
     */
    private List<String> aIds = new ArrayList<>(3);
    private List<M_UserAnswerOption> answers = new ArrayList<>(3);

    //复制当前答题卡
    public M_AnsQue copy() {
        M_AnsQue item = new M_AnsQue();

        // The lists are new, but the M_UserAnswerOption objects are shared, so changes to an
        // option in the copy, including generateAnswer's filtering, also show in the source;
        // adding or removing entries does not.
        item.setAIds(new ArrayList<>(aIds));
        item.setAnswers(new ArrayList<>(answers));

        item.setQueId(queId);
        item.setParentId(parentId);
        item.setType(type);
        item.setQueTime(queTime);
        item.setSort(sort);
        item.setWrappedQID(wrappedQID);

        return item;
    }

    /**
     * Returns the first answer whose id matches answerId, ignoring case; null when the list is
     * empty or nothing matches.
     */
    public M_UserAnswerOption findAnswer(String answerId) {

        if (CommonUtil.isEmpty(answers)) {
            return null;
        }

        for (M_UserAnswerOption userAnswer : answers) {
            if (CommonUtil.equalsIgnoreCase(userAnswer.getAnswerId(), answerId)) {
                return userAnswer;
            }
        }

        return null;
    }


    /**
     * Replaces aIds with the list XLLatexUIHelper returns, and rewrites each option's userAnswer
     * in place.
     */
    public void generateAnswer() {
        //上传结果，过滤latex
        aIds = XLLatexUIHelper.transformUploadValue(aIds);

        M_UserAnswerOption answer;
        for (int i = 0, len = answers.size(); i < len; i++) {
            answer = answers.get(i);
            answer.setUserAnswer(XLLatexUIHelper.filterLatexString(answer.getUserAnswer()));
        }
    }

    public List<String> getAIds() {
        return aIds;
    }

    public List<M_UserAnswerOption> getAnswers() {
        return answers;
    }

    public String getParentId() {
        return parentId;
    }

    public String getQueId() {
        return queId;
    }

    public String getQueTime() {
        return queTime;
    }

    public String getSort() {
        return sort;
    }

    public String getType() {
        return type;
    }

    public String getWrappedQID() {
        return wrappedQID;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setAIds(List<String> AIds) {
        this.aIds = AIds;
    }

    public void setAnswers(List<M_UserAnswerOption> answers) {
        this.answers = answers;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setQueId(String queId) {
        this.queId = queId;
    }

    public void setQueTime(String queTime) {
        this.queTime = queTime;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWrappedQID(String wrappedQID) {
        this.wrappedQID = wrappedQID;
    }
}

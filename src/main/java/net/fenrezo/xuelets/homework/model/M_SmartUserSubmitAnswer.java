/*
 * Collects one user's submission for one question in two lists: aIds holds ids as strings and
 * answers holds UserTinyAnswer id and text pairs. One of the initAnswer methods, the setters or
 * refreshFillText must run first, because addAnswerId and removeAnswerId use both lists without
 * null checks. Selections change through addAnswerId and removeAnswerId, fill-in input replaces
 * both lists through refreshFillText, and refreshLatexAnswer rewrites the stored values in place.
 * copy makes new lists for a snapshot.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;

public class M_SmartUserSubmitAnswer implements Serializable {

    private String queId;
    private String parentId;
//    哪些选项的ID
    private List<String> aIds;
    private List<UserTinyAnswer> answers;

    private int type;

    private long queTime;
    private int sort;
    private String wrappedQID;

    public List<UserTinyAnswer> getAnswers() {
        return answers;
    }

    /**
     * Each list is deduplicated separately: aIds by exact equals through contains, answers by
     * case-insensitive id through isAnswersContains, so ids that differ only in letter case enter
     * aIds twice but answers once.
     */
    public void addAnswerId(String id) {
        if (!aIds.contains(id)) {
            aIds.add(id);
        }
        if (!isAnswersContains(id)) {
            UserTinyAnswer answer = new UserTinyAnswer();
            answer.setAnswerId(id);
            answers.add(answer);
        }
    }

    /**
     * New lists are made only for non-empty sources, so an empty or null list leaves the copy's
     * list null and the copy needs initAnswer before addAnswerId; the UserTinyAnswer objects are
     * shared, so setUserAnswer on one shows in both.
     */
    public M_SmartUserSubmitAnswer copy(){
        M_SmartUserSubmitAnswer answer=new M_SmartUserSubmitAnswer();
        if(!CommonUtil.isEmpty(aIds)){
            answer.setaIds(new ArrayList<String>(aIds));
        }
        if(!CommonUtil.isEmpty(answers)){
            List<UserTinyAnswer> answerArrayList=new ArrayList<>(this.answers);
            answer.setAnswers(answerArrayList);
        }
        answer.setQueId(this.queId);
        answer.setParentId(parentId);
        answer.setType(this.type);
        answer.setQueTime(this.queTime);
        answer.setSort(this.sort);
        answer.setWrappedQID(this.wrappedQID);
        return answer;
    }


    public String getParentId() {
        return parentId;
    }

    public String getQueId() {
        return queId;
    }

    public long getQueTime() {
        return queTime;
    }

    public int getSort() {
        return sort;
    }

    public int getType() {
        return type;
    }

    public String getWrappedQID() {
        return wrappedQID;
    }

    public List<String> getaIds() {
        return aIds;
    }

    /**
     * Replaces both lists with fresh empty ones, discarding any earlier selection.
     */
    public void initAnswer() {
        answers = new ArrayList<>(4);
        aIds = new ArrayList<>(4);
    }

    /**
     * Matches answerId case-insensitively; a null or empty answers list yields false.
     */
    public boolean isAnswersContains(String id) {
        if (CommonUtil.isEmpty(answers)) {
            return false;
        } else {
            for (UserTinyAnswer answer : answers) {
                if (CommonUtil.equalsIgnoreCase(answer.answerId, id)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Existing lists are cleared in place rather than replaced, so other holders of those
     * references see the new contents; entries follow HashMap iteration order, which is not
     * defined, so answer order may differ from input order.
     */
    public void refreshFillText(HashMap<String, String> stringStringHashMap) {
        if (answers == null) {
            answers = new ArrayList<>(4);
        } else {
            answers.clear();
        }

        if (aIds == null) {
            aIds = new ArrayList<>(4);
        } else {
            aIds.clear();
        }
        Iterator<Map.Entry<String, String>> iterator = stringStringHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> stringStringEntry = iterator.next();
            String answerId = stringStringEntry.getKey();
            String fillTextAnswer = stringStringEntry.getValue();

            UserTinyAnswer answer = new UserTinyAnswer();
            answer.setAnswerId(answerId);
            answer.setUserAnswer(fillTextAnswer);

            answers.add(answer);
            aIds.add(fillTextAnswer);
        }

    }

    /**
     * aIds is refilled through clear and addAll, keeping the same list object, and each userAnswer
     * is passed through XLLatexUIHelper.filterLatexString; empty lists are left untouched.
     */
    public void refreshLatexAnswer() {
        if (!CommonUtil.isEmpty(aIds)) {
            List<String> newAIds = XLLatexUIHelper.transformUploadValue(aIds);
            aIds.clear();
            aIds.addAll(newAIds);
        }
        if (!CommonUtil.isEmpty(answers)) {
            for (UserTinyAnswer answer : answers) {
                answer.setUserAnswer(XLLatexUIHelper.filterLatexString(answer.getUserAnswer()));
            }
        }

    }

    /**
     * aIds loses its first exact match and answers its first case-insensitive match; an id missing
     * from a list leaves that list unchanged.
     */
    public void removeAnswerId(String id) {
        aIds.remove(id);
        int index = -1;
        for (int i = 0, size = answers.size(); i < size; i++) {
            UserTinyAnswer answer = answers.get(i);
            if (CommonUtil.equalsIgnoreCase(answer.getAnswerId(), id)) {
                index = i;
                break;
            }
        }

        if (index >= 0) {
            answers.remove(index);
        }
    }

    public void setAnswers(List<UserTinyAnswer> answers) {
        this.answers = answers;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setQueId(String queId) {
        this.queId = queId;
    }

    public void setQueTime(long queTime) {
        this.queTime = queTime;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWrappedQID(String wrappedQID) {
        this.wrappedQID = wrappedQID;
    }

    public void setaIds(List<String> aIds) {
        this.aIds = aIds;
    }


    public static class UserTinyAnswer implements Serializable {

        private String answerId;
        private String userAnswer;

        public String getAnswerId() {
            return answerId;
        }

        public String getUserAnswer() {
            return userAnswer;
        }

        public void setAnswerId(String answerId) {
            this.answerId = answerId;
        }

        public void setUserAnswer(String userAnswer) {
            this.userAnswer = userAnswer;
        }


    }

    /**
     * 初始化  answer
     * 题型为 3 时传入全部答案，否则只传入学生选中的答案
     */
    public void initAnswer(net.fenrezo.android.ui.question.M_Question question) {
        // Always starts from new empty lists, so a question with no answers leaves empty, non-null
        // lists; type 12 with three answers flagged 1, 0, 1 by getIsStuans yields two entries in
        // each list, each keeping sContent as userAnswer.
        initAnswer();
        if (CommonUtil.isEmpty(question.getAnswers())) {
            return;
        }
        boolean noMatters = false;
        if (ConvertUtil.toInt(question.getQType()) == 3) {
            noMatters = true;
        }
        for (net.fenrezo.android.ui.question.M_Question.AnswersEntity answer : question.getAnswers()) {
            if (noMatters || CommonUtil.isOne(answer.getIsStuans())) {
                UserTinyAnswer newAnswer = new UserTinyAnswer();
                newAnswer.setAnswerId(answer.getAnswerId());
                newAnswer.setUserAnswer(answer.getsContent());
                answers.add(newAnswer);

                aIds.add(answer.getAnswerId());
            }

        }


    }
}

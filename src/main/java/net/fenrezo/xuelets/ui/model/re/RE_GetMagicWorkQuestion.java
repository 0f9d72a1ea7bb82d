/*
 * Result holder for a question list with a String count and an int limit flag that isLimited turns
 * into a boolean. Because it is Serializable, an instance can go through Java serialization only
 * if its M_Question elements can as well.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_Question;

//获取作业试题列表
public class RE_GetMagicWorkQuestion extends RE_Result implements Serializable {
    private int isLimit;

    public int getIsLimit() {
        return isLimit;
    }

    /**
     * True only when isLimit is exactly 1; the int default 0, or any other value such as 2, yields
     * false.
     */
    public boolean isLimited(){
        return 1 == isLimit;
    }

    public void setIsLimit(int isLimit) {
        this.isLimit = isLimit;
    }

    /**
     * Count kept as a String apart from the list; nothing here checks it against questions.size().
     */
    private String questionCount;
    private List<M_Question> questions;

    public String getQuestionCount() {
        return questionCount;
    }

    public List<M_Question> getQuestions() {
        return questions;
    }

    public void setQuestionCount(String questionCount) {
        this.questionCount = questionCount;
    }

    public void setQuestions(List<M_Question> questions) {
        this.questions = questions;
    }
}

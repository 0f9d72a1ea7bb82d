/*
 * One answered question to submit: its ids, a type number, the answer time and the chosen options.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;

public class SubmitLearnDTO {
    public int sortId;
    public String qId;// 题目ID
    public String wrappedQID;//与qId相同
    public int type;// 类型编号
    public long qTime;// 答题 时间

    /**
     * The 3 is only a starting capacity; both lists grow past it as items are added.
     */
    public List<String> aIds = new ArrayList<>(3);// 选项ID
    public List<M_UserAnswerOption> answers = new ArrayList<>(3);
}

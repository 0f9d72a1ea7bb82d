/*
 * Holds one user's serializable answer to a question: chosen option ids, per-option answers, typed
 * contents, attached resources, score and time used. applyAnswersInSelectJudge rebuilds the option
 * list from the chosen ids, and genSubmitContent flattens the typed contents for submission.
 */
package net.fenrezo.android.ui.question;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;

public class UserAnswer implements Serializable {
    private static final long serialVersionUID = 8555085117840323144L;
    public String id;
    public List<String> answerIdList = new ArrayList<>(3);
    public List<M_UserAnswerOption> answers = new ArrayList<>(3);
    public List<String> answerContentList = new ArrayList<>(3);
    public List<M_Resource> answerResourceList = new ArrayList<>(3);
    public List<M_Resource> answerAudioList = new ArrayList<>(3);
    public Integer score;
    public long useTime;

    /**
     * Any existing options are discarded, and one empty-text option is created per chosen id, in
     * the same order.
     */
    public void applyAnswersInSelectJudge() {
        if (answers == null) {
            answers = new ArrayList<>();
        } else {
            answers.clear();
        }
        for (String answerId : answerIdList) {
            answers.add(new M_UserAnswerOption(answerId, ""));
        }
    }

    /**
     * Contents are joined with "$". For example, "a" and "b" give "a$b", and an empty list gives
     * an empty string.
     */
    public String genSubmitContent() {
        return TextUtils.join("$", answerContentList);
    }
}

/*
 * Holds a result whose wrapper lists questions that inherit every field of
 * RE_WrongCoachQuestion.QuestionsBean and add correctedState and wrongCount.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_WrongTaskQuestion extends RE_Result {

    public List<WrongQuestionBean> wrapper;

    public static class WrongQuestionBean extends RE_WrongCoachQuestion.QuestionsBean {
        public int correctedState;
        public int wrongCount;
    }
}

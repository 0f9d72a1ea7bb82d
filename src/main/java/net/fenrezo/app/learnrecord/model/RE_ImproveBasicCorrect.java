/*
 * Result type whose wrapper holds an int rw, a CorrectingResultDetail and a list of answers.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.RE_CorrectingQuestionModel;
import net.fenrezo.android.core.http.RE_Result;

public class RE_ImproveBasicCorrect extends RE_Result {

    public ImproveBasicCorrectWrapper wrapper;

    public static class ImproveBasicCorrectWrapper {

        public int rw;
        public RE_CorrectingQuestionModel.CorrectingResultDetail resultDTO;
        public List<ImproveBasicAnswer> answers;
    }

    /**
     * ImproveBasicCorrectWrapper is not Serializable, but this type is. RE_ImproveBasicPractise
     * relies on that, because its Serializable questions hold lists of this type as rightAnswers.
     */
    public static class ImproveBasicAnswer implements Serializable {
        public String answerId;
        public int isRight;
        public String answerContent;
    }
}

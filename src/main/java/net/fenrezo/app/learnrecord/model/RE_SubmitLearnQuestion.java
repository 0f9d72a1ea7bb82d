/*
 * Result type whose wrapper summarises a submission. It holds the subject, use time, above and
 * below text, right, total and rest counts, a float rate, a task id and the corrected questions.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.RE_CorrectingQuestionModel;
import net.fenrezo.android.core.http.RE_Result;

public class RE_SubmitLearnQuestion extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean implements Serializable {


        /**
         * This fixed value keeps the serialized form matching across compatible field changes.
         * Changing it makes previously serialized WrapperBean data fail to deserialize with
         * InvalidClassException.
         */
        private static final long serialVersionUID = 4091638178553335380L;

        public String subjectId;
        public long useTime;
        public String subjectName;
        public String above;
        public String below;
        public int rNum;
        public int totalNum;
        public int restNum;
        public String taskId;
        /**
         * The rate is taken as given; nothing here computes it from rNum and totalNum.
         */
        public float rate;

        public List<RE_CorrectingQuestionModel.CorrectingResultDetail> correctingQuestions;
    }
}

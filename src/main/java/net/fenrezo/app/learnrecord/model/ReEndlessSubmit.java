/*
 * Holds a result that wraps a submit outcome: itgNum, an end flag, a challenge id and a list of
 * correcting results. Lombok generates the inner getters and setters.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import net.fenrezo.android.common.model.RE_CorrectingQuestionModel;
import net.fenrezo.android.core.http.RE_Result;

public class ReEndlessSubmit extends RE_Result {

    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    @Getter
    @Setter
    public static class WrapperBean {
        private int itgNum;
        /**
         * For this boolean field Lombok names the getter isEnd, not getEnd.
         */
        private boolean end;
        private String challengeId;
        private List<RE_CorrectingQuestionModel.CorrectingResultDetail> correctingQuestions;
    }
}

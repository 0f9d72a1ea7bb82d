/*
 * Response holding a list of M_Evaluation entries behind a getter and setter; getEvaluationList
 * returns the stored reference, null until set.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_Evaluation;

public class RE_GetMoreEvaluation extends RE_Result {

    private List<M_Evaluation> evaluationList;

    public List<M_Evaluation> getEvaluationList() {
        return evaluationList;
    }

    public void setEvaluationList(List<M_Evaluation> evaluationList) {
        this.evaluationList = evaluationList;
    }
}

/*
 * Extends RE_Result with a list of M_Evaluation; the setter stores the caller's list without
 * copying, and the getter returns it, or null if never set.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.circle.M_Evaluation;

public class RE_GetMoreEvaluation extends RE_Result {
    private List<M_Evaluation> evaluationList;

    public List<M_Evaluation> getEvaluationList() {
        return evaluationList;
    }

    public void setEvaluationList(List<M_Evaluation> evaluationList) {
        this.evaluationList = evaluationList;
    }
}

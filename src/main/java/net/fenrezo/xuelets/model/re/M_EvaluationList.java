/*
 * Extends RE_Result with a list of M_Evaluation items. The setter keeps the given list reference,
 * and the getter returns that same reference.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.circle.M_Evaluation;

public class M_EvaluationList extends RE_Result {
	private List<M_Evaluation> evaluationList;

	
	public List<M_Evaluation> getEvaluationList() {
		return evaluationList;
	}

	public void setEvaluationList(List<M_Evaluation> evaluationList) {
		this.evaluationList = evaluationList;
	} 
	
}

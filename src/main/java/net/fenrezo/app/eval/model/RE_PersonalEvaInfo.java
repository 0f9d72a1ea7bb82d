/*
 * Response whose wrapper is a single EvalPersonalInfoDTO rather than a nested bean.
 */
package net.fenrezo.app.eval.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_PersonalEvaInfo extends RE_Result {
    public EvalPersonalInfoDTO wrapper;
}

/*
 * Response whose wrapper is directly a list of EvalIndexDetailDTO entries.
 */
package net.fenrezo.app.eval.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_EvalIndexDetail extends RE_Result {
    public List<EvalIndexDetailDTO> wrapper;
}

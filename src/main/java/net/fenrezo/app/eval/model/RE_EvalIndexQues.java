/*
 * Response whose wrapper is an ArrayList of EvalIndexDTO items, with no summary fields.
 */
package net.fenrezo.app.eval.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_EvalIndexQues extends RE_Result {
    public ArrayList<EvalIndexDTO> wrapper;
}

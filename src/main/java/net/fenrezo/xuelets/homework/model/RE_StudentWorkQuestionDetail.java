/*
 * Wraps a single M_Question as the body of an RE_Result response.
 */
package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_StudentWorkQuestionDetail extends RE_Result {


    public M_Question wrapper;

}

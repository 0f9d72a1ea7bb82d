/*
 * Holds a list of M_Student entries as the response body.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class Re_V3GetStudentList extends RE_Result {


    public List<M_Student> wrapper;
}

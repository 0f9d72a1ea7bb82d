/*
 * Holds the exception days as a list of integers.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetMonthExceptionDays extends RE_Result {

    public List<Integer> wrapper;

}

/*
 * Response that adds a list of lite class entries to the result fields from RE_Result.
 */
package net.fenrezo.xuelets.app.user.userinit.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_Class extends RE_Result {
    public List<M_ClassLite> classInfoList;
}

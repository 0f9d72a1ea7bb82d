/*
 * Response whose wrapper field holds the list of lite grades.
 */
package net.fenrezo.xuelets.app.user.userinit.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_Grade extends RE_Result {
    public List<M_GradeLite> wrapper;
}

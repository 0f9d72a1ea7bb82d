/*
 * Holds the attendance group returned after an edit, as a CheckGroupDTO.
 */
package net.fenrezo.app.oa.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_EditGroup extends RE_Result {

    public CheckGroupDTO wrapper;
}

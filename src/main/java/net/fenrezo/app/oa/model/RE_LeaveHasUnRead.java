/*
 * Holds a single boolean flag as the payload, false by default.
 */
package net.fenrezo.app.oa.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_LeaveHasUnRead extends RE_Result {

    public boolean wrapper;
}

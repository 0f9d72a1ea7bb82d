/*
 * Holds the string reply to log creation, which starts as an empty string.
 */
package net.fenrezo.app.oa.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_CreateLog extends RE_Result {
    public String wrapper = "";
}

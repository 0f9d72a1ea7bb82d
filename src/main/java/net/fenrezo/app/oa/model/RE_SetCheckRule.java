/*
 * Server result whose payload in wrapper is a single int value.
 */
package net.fenrezo.app.oa.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SetCheckRule extends RE_Result {

    public int wrapper;
}

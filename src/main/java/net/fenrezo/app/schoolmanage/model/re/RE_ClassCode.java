/*
 * Response whose whole payload is a single String held in wrapper.
 */
package net.fenrezo.app.schoolmanage.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ClassCode extends RE_Result {

    public String wrapper;
}

/*
 * Response whose payload is a single string in the wrapper field.
 */
package net.fenrezo.xuelets.app.user.personinfo.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetDockingUrl extends RE_Result {

    public String wrapper;

}

/*
 * Response whose wrapper is a single int value.
 */
package net.fenrezo.xuelets.app.user.personinfo.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ReceiveIntegral extends RE_Result {

    public int wrapper;
}

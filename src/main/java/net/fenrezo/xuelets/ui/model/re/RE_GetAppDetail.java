/*
 * Response with the detail of a single app as a public field.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_MagicStoreAppDetailInfo;

public class RE_GetAppDetail extends RE_Result {


    public M_MagicStoreAppDetailInfo appInfo;
}

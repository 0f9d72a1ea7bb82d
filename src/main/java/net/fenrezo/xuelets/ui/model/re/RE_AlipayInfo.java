/*
 * Response carrying an orderInfo string as one public field.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_AlipayInfo extends RE_Result {

    public String orderInfo;
}

/*
 * Extends RE_Result with one public list of M_MagicStoreOrderInfo entries, null until assigned.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_MagicStoreOrderInfo;

public class RE_GetUserServiceList extends RE_Result {
    public List<M_MagicStoreOrderInfo> orderInfos;
}

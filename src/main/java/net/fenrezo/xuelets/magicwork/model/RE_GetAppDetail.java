/*
 * Result wrapper whose only added content is the detail record of one store app.
 */
package net.fenrezo.xuelets.magicwork.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetAppDetail extends RE_Result {
    public M_MagicStoreAppDetailInfo appInfo;
}

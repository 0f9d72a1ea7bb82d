/*
 * Response carrying a list of M_BriberySchoolSituation entries and a share URL string.
 */
package net.fenrezo.xuelets.app.user.wallet.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_BriberySchoolSituation extends RE_Result {

    public List<M_BriberySchoolSituation> redList;

    public String shareUrl;

}

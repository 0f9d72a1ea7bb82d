/*
 * Pairs a shareUrl string with a list of M_BriberySchoolSituation entries, both as public fields
 * with no logic.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_BriberySchoolSituation;

public class RE_BriberySchoolSituation extends RE_Result {
    public String shareUrl;
    public List<M_BriberySchoolSituation> redList;
}

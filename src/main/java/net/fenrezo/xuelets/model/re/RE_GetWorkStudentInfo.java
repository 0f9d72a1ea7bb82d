/*
 * Wraps one M_ScoreInfos in a result type; it is null until setScoreInfos stores a reference, and
 * the getter returns that same reference.
 */
package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_ScoreInfos;

public class RE_GetWorkStudentInfo extends RE_Result {
    private M_ScoreInfos scoreInfos;

    public M_ScoreInfos getScoreInfos() {
        return this.scoreInfos;
    }

    public void setScoreInfos(M_ScoreInfos scoreInfos) {
        this.scoreInfos = scoreInfos;
    }
}

/*
 * Holds one student's score information as an M_ScoreInfos, which is null until setScoreInfos
 * runs.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_ScoreInfos;

public class RE_GetWorkStudentInfo extends RE_Result {
    private M_ScoreInfos scoreInfos;

    public M_ScoreInfos getScoreInfos() {
        return scoreInfos;
    }

    public void setScoreInfos(M_ScoreInfos scoreInfos) {
        this.scoreInfos = scoreInfos;
    }
}

/*
 * Response type shared by Api's savePractice and showPracticeResult calls, each carrying one
 * M_PracticeResult.
 */
package net.fenrezo.ensentol.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.ensentol.model.M_PracticeResult;

public class RE_SavePractice extends RE_Result {

    private M_PracticeResult practiceResult;

    public M_PracticeResult getPracticeResult() {
        return practiceResult;
    }

    public void setPracticeResult(M_PracticeResult practiceResult) {
        this.practiceResult = practiceResult;
    }
}

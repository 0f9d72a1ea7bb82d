/*
 * Extends RE_Result with three separate objects: an M_CorrectInfo, an M_FinishInfo, and an
 * M_Homework kept in pubInfo. Each has its own getter and setter and stays null until assigned, so
 * a caller holding one cannot assume the others are present.
 */
package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_CorrectInfo;
import net.fenrezo.xuelets.ui.model.M_FinishInfo;
import net.fenrezo.xuelets.model.M_Homework;

public class RE_GetCloudWorkDetail extends RE_Result {

    private M_CorrectInfo correctInfo;
    private M_FinishInfo finishInfo;
    private M_Homework pubInfo;

    public M_CorrectInfo getCorrectInfo() {
        return correctInfo;
    }

    public M_FinishInfo getFinishInfo() {
        return finishInfo;
    }

    public M_Homework getPubInfo() {
        return pubInfo;
    }

    public void setCorrectInfo(M_CorrectInfo correctInfo) {
        this.correctInfo = correctInfo;
    }

    public void setFinishInfo(M_FinishInfo finishInfo) {
        this.finishInfo = finishInfo;
    }

    public void setPubInfo(M_Homework pubInfo) {
        this.pubInfo = pubInfo;
    }
}

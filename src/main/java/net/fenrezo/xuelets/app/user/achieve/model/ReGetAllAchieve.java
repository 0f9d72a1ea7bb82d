/*
 * Response body for the request that fetches all achievements, extending RE_Result with two
 * ServerAchieve lists: one for earned achievements and one for achievements not yet earned. Both
 * lists are null until set.
 */
package net.fenrezo.xuelets.app.user.achieve.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class ReGetAllAchieve extends RE_Result{

    /**
     * Achievements the user has already earned.
     */
    private List<ServerAchieve> achieveRespDTOList;
    /**
     * Achievements the user has not yet earned.
     */
    private List<ServerAchieve> unAchieveRespDTOList;

    public List<ServerAchieve> getAchieveRespDTOList() {
        return achieveRespDTOList;
    }

    public List<ServerAchieve> getUnAchieveRespDTOList() {
        return unAchieveRespDTOList;
    }

    public void setAchieveRespDTOList(List<ServerAchieve> achieveRespDTOList) {
        this.achieveRespDTOList = achieveRespDTOList;
    }

    public void setUnAchieveRespDTOList(List<ServerAchieve> unAchieveRespDTOList) {
        this.unAchieveRespDTOList = unAchieveRespDTOList;
    }
}

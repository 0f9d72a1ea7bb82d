/*
 * Reply of ChallengeApi.getChallengeInformation: an area name, an attack count, challenge and
 * normal times as ints, and a list of GradeInfo entries.
 */
package net.fenrezo.xuelets.challenge.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.challenge.model.GradeInfo;

public class Re_ChallengeInformation extends RE_Result {

    /**
     * areaName : 长安区
     * attackCount : 4
     * challengeTime : 0
     * normalTime : 0
     */

    public String areaName;
    public int attackCount;
    public int challengeTime;
    public int normalTime;
    public List<GradeInfo> gradeInfo;
}

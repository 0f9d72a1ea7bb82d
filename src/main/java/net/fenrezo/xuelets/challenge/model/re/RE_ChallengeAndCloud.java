/*
 * Reply of ChallengeApi.getChallengeAndClouds, holding the user's remaining challenge time, normal
 * time and cloud count, with the totals in separate int fields.
 */
package net.fenrezo.xuelets.challenge.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * @Description 学习挑战时间和云朵
 */

public class RE_ChallengeAndCloud extends RE_Result {

    public int challengeTime;      //可用挑战时间
    public int normalTime;         //普通模式挑战时间
    public int cloudCount;         //可用云朵
    public int totalChallengeTime; //可用砍人时间(总)
    public int totalNormalTime;    //可用普通时间(总)
    public int challengeMateCount; //剩余砍人次数
    public int consumeIntegration; //一次性练习消耗的云朵数
}

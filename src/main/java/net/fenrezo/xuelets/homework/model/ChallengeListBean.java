/*
 * One entry of a challenge ranking list, with the student, score, timing and praise data.
 * praiseStatus holds a string code whose two named values are NO_PRAISED and HAS_PRAISED.
 */
package net.fenrezo.xuelets.homework.model;

public class ChallengeListBean {

    public static final String NO_PRAISED = "0";
    public static final String HAS_PRAISED = "1";

    public int praiseNum;
    public long challengeTime;
    public String challengeId;      //挑战活动ID
    public String studentId;    //用户ID
    public String studentName;      //用户名
    public String studentIcon;      //用户头像
    public String score;        //分数
    public String useTime;
    public String scoreContext;
    public String className;    //对应班级
    public String praiseStatus;
}

/*
 * Serializable challenge result with score, timing, counts and level; canRePlay is true only when
 * isPlay equals 1, and any other value, 0 included, means no replay.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;

public class M_SmartWorkResult implements Serializable {
    public String challengeId;//挑战ID
    public int score;//分数
    public long useTime;//用时
    public int rightNum;
    public int itgNum;
    public String level;//等级
    public int isPlay;//是否可以重玩
    public String tip;//提示
    public int totalNum;
    public int aimScore;
    public String scoreContext;

    public boolean canRePlay(){
        return  isPlay==1;
    }
}

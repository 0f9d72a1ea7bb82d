package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;

/**
 * Serializable so it can be passed between screens.
 */
public class WorkScoreSummaryDTO implements Serializable
{
    public String stuIcon;   //学生头像
    public String className;  //班级名称
    public 	String studentId;   //学生id
    public 	String stuName;      //学生姓名
    public int avgUseTime;        //用时
    public long subTime;  //提交时间
    public int totalStuNum;  //总的学生人数
    public 	int submitStuNum;  //已经提交人数
    public int communicateNum;  //私聊数量
    public int commentsNum;   //评论数量
    public 	int praiseNum;     //点赞个数
    public int finishRate;       //完成率

    public int sbjTotalNum;   //主观题总人数
    public int sbjUndoNum;    //主观题-待批人数
    public int sbjUncorrNum;  //主观题-未纠错人数
    /**
     * Subjective answers counted per grade A to D. Nothing here checks that they add up to
     * sbjTotalNum.
     */
    public int sbjANum;// 主观题A批数
    public int sbjBNum;// 主观题B批数
    public int sbjCNum;// 主观题C批数
    public int sbjDNum;// 主观题D批数

    public int objTotalNum;    //客观题-总数量
    public int objUndoNum;     //客观题-待批数量
    public int objWNum;
    public int objRNum;
    public int repairSubStuNum;
}

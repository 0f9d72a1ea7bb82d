/*
 * Serializable record for one exam, filled from list and info responses. Most fields, including
 * times, scores and status codes, are kept as the raw strings received. eType is an int, and
 * countDown and createTimeStamp are longs. It is the element type of RE_ExamList and the wrapper
 * of RE_ExamInfo. No field is parsed or validated here.
 */
package net.fenrezo.xuelets.examV2.model;

import java.io.Serializable;

public class ExamDTO implements Serializable {
    // 考试名称
    public String examName;
    // 考试类型
    public int eType;
    // 考试状态
    public String examStatus;
    // 考试对象
    public String examObject;
    // 开考时间
    public String beginTime;
    // 结束时间
    public String endTime;
    // 总分
    public String fullScore;
    // 考试Id
    public String epId;
    // 得分(或状态)
    public String score;

    // 倒计时
    public long countDown;
    //考试状态
    public String eeStatus;
    //老师ID
    public String teacherId;
    //考试批阅方式
    public String markingType;
    //考试答题方式
    public String answerType;
    //老师评阅方式
    public String markingWay;
    public String allType;
    public String eeId;
    public String examButtonStatus;
    /**
     * 创建时间戳
     */
    public long createTimeStamp;

    /**
     * The remaining identity, subject and type fields are plain strings with no conversion
     * applied.
     */
    public String schoolId;

    public String subjectName;

    public String teacherName;

    public String uType;

    public String paperType;
    /**
     * 批卷开始时间
     */
    public String markingBegin;
    /**
     * 批卷结束时间
     */
    public String markingEnd;

}

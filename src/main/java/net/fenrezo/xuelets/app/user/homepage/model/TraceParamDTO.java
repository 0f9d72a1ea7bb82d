/*
 * Flat set of optional parameters for trace entries, grouped under the feature headings in the
 * code. Most values are strings, even several status, count and time fields, while a few are int
 * or long, so the same kind of value can have different types in different groups.
 */
package net.fenrezo.xuelets.app.user.homepage.model;

import java.io.Serializable;

public class TraceParamDTO implements Serializable {

    public String isComplete;
    public String taskStatus;

    public String finishStatus;
    public String checkStatus;

    /**
     * These start as empty strings rather than null when the object is constructed, like detail
     * further down.
     */
    public String checkStatusDesc = "";
    public String stateDescription = "";

    public String mark;

    //公告、通知
    public String sch;
    public String title;
    public String detail = "";

    //作业
    public String workType;
    public String workTypeName;
    public String tab;
    public String percent;
    public String num;
    public String missing;
    public String forbidden;

    //成绩
    public String state;
    public String selected;
    public String applyType;
    public String total;
    public String sub;

    public String edu;

    public String score;
    public String fullScore;
    /**
     * Times held as long, unlike startTime and endTime further down, which are strings.
     */
    public long evalStart;
    public long evalEnd;


    //小红花
    public String tchEvaId;
    public String integral;
    public String appUrl;
    public String schoolId;
    public String studentId;
    public String studentTitle;
    public String realName;
    public String scoreContext;
    public long remainTime;

    // 预习 ///////////////
    public String subjectName;


    //////////////课程表

    public String type;
    public String member;
    public String duration;
    public String durationStr;
    public String unitName;
    public String periodTime;
    public String teacherName;

    //三级审批
    public String applyState;
    public String lessonPlanId;

    //互动课堂
    public String challengeType;
    public String examName;
    public String challengeId;

    //考试模块
    public int testPaperType;
    /**
     * Stored as ints, unlike most status fields here, so an instance built by its constructor
     * holds 0 until this is set.
     */
    public int examStatus;

    //评价预览
    public String evaName;
    public String cclClassName;
    public String cclId;

    public String checkInOut;

    public String expireTime;
    public String status;


    //老师审批反馈
    public String oldStatus;
    public String logType;
    public String logId;
    public String coachType;

    // 观课评课
    public String extra;
    public String evaId;
    public int eType;

    //实验模块
    public String question;
    public String eeId;
    public String eneId;

    public int totalQueNum;
    public int markStatus;
    public int uType;

    //老师的阅卷
    public long selfStart;
    public long selfEnd;
    public long markingBegin;
    public long markingEnd;
    public int markingType;
    public int totalCount; //阅卷总数量

    /**
     * These three times are strings, while beginTime just below is a long.
     */
    public String startTime;
    public String endTime;
    public String submitTime;
    public long beginTime;

    public String coursewareName;

    public String can;
    public String category;
    public String detailClass;
    public String groupLeader;
    public String level;
    public String monthsubject;
    public String point;
    public String through;
    public String titles;


    //自主选考 填报
    public String subjectId;
    /**
     * Numerator and denominator are kept as ints; no ratio is computed in this class.
     */
    public int molecule;
    public int denominator;

}

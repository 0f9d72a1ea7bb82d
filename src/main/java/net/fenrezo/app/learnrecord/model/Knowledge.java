package net.fenrezo.app.learnrecord.model;

/**
 * The ids use mixed types: unitGroupId is a long, unitId is a String, and knowledgeId is a long.
 * star is a String, although the sample shows 2.
 */
public class Knowledge {


    /**
     * type : 1
     * studentId : 10828
     * latestPracticeTime : 2018-03-04
     * kmdAvgClass : 1.0
     * kmd : 1.0
     * subjectId : 1
     * subjectName : 全部
     * unitGroupId : 648619215350078080
     * unitGroupName : 数与代数
     * unitId : 648620089294680064
     * unitName : 实数
     * knowledgeId : 648620232000053253
     * knowledgeName : 平面直角坐标系
     * star : 2
     * kmdAvgGrade : 1.0
     * masteredUserRateClass : 1.0
     */

    public int type;
    public String studentId;
    //收藏的数据 时间戳
    public long latestPracticeTimestamp;
    public float kmdAvgClass;
    public float kmd;
    public String studentName;
    public String subjectId;
    public String subjectName;
    public long unitGroupId;
    public String unitGroupName;
    public String unitId;
    public String unitName;
    public long knowledgeId;
    public String knowledgeName;
    public String star;
    //0~1
    public float masteredUserRateClass;
    public float kmdAvgGrade;
    /**
     * This field is the text form of the practice time; latestPracticeTimestamp above holds the
     * numeric form.
     */
    public String latestPracticeTime;

    public Knowledge() {
    }

    //空状态
    public Knowledge(int type, String unitGroupName) {
        // Only type and unitGroupName are set here; kmd, rates and averages stay 0.
        this.type = type;
        this.unitGroupName = unitGroupName;
    }

    //知识模块 和 单元
    public Knowledge(int type, String unitGroupName, String unitName) {
        this.type = type;
        this.unitGroupName = unitGroupName;
        this.unitName = unitName;
    }

}

package net.fenrezo.xuelets.homework.event;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fields are public with no constructor, so references start null and numbers start 0 until set;
 * collection element types are not fixed here.
 */
public class HomeWorkAssignDTO {

    public ArrayList questions;//作业题目列表
    public int workType;//作业类型
    public long takeWorkTime;//限定答题时间
    public String workContent;//作业内容
    public String objItemNum;//关联目标号
    public String subobjItemNum;//关联子目标号
    public int interactiveGroupWork;//互动组教学作业
    public ArrayList resources;//关联教学资源
    public String subjectId;//布置科目
    public String lessonId;//布置课程
    public String pubTime;//发布时间
    public String subjectName;//布置科目
    public HashMap audio;//音频信息
    public ArrayList classess;//布置班级范围
    public ArrayList students;//布置学生范围
    public String gradeNum;
    public String lessonName;

}

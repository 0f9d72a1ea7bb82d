/*
 * Serializable summary of one homework: timing, subject, ids, requirement and comment text with
 * audio, files, classes, type and finish status.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;
import java.util.ArrayList;

public class WorkBaseDTO implements Serializable
{
    public String publishTime;      //发布时间
    public String subjectName;  //科目名称
    public 	String userId;          //用户id
    public 	String workId;      //作业id
    public 	String workCLaim;   //作业要求
    public 	ArrayList<FileReSourceDTO> fileList  ;  //作业描述
    public 	ArrayList<ClassDTO> classList;  //作业关联班级
    public 	int workType;   //作业类型
    public  	String workComments;  //作业批语
    public int workCommentsDuration;
    public String workCLaimUrl;
    public int workCLaimDuration;
    public String workCommentsKey;
    public 	String workCommentsUrl;
    /**
     * Finish status is kept both as text here and as an int below, and each is set on its own.
     */
    public String finishStatus;
    public int realFinishStatus;
}

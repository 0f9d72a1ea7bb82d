/*
 * The serializable body of a GrowRecordDTO, shared by every record type, so each record fills only
 * the fields its type uses and leaves the rest at their defaults. RE_ClassPerformance, for
 * example, sets only content, icon, pointNum, name, title, completeContent and resources. It also
 * holds the comment list, media resources, share data and health, study and challenge figures.
 */
package net.fenrezo.app.growup.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;

public class GrownContentDTO implements Serializable {


    /**
     * commentNum is a separate count and is never derived from comments here, so the two can
     * differ.
     */
    public ArrayList<GrownCommentDTO> comments;
    public int commentNum;
    public ArrayList<M_Resource> resources;


    public int workType;
    public String subjectNum;
    public String subjectName;
    public int studyPoints;
    /**
     * rightNum, wrongNum and useTime start as empty strings, so a reader gets "" rather than null
     * when they are never assigned.
     */
    public String rightNum = "";
    public String wrongNum = "";
    public String useTime = "";


    public int challengeScore;
    public int healthType;
    public String pageName;
    public String kidName;
    public String achieveIcon;
    public String rank;
    public String name;
    public String schoolName;
    public int isJoin;
    public String subject;
    public String accuracy;

    public String scoreContext;
    public String shareContent;
    public String shareTitle;
    public String shareUrl;
    public String shareImg;


    public String status;
    public String globalRank;
    public String location;
    public String content;
    public String describe;



    public long time;
    public String teacherName;
    public String title;
    public String point;
    public String correctCount;
    public String wrongCount;
    public String grade;

    public String reportDate;
    public int reportType;

    public int trainNum;
    public String trainTime;
    public String unit;
    public String value;
    public String average;
    public String compare;
    public String deviation;
    public String exponent;
    public int userTime;


    public int studyTime;
    public String level;
    public String fullScore;
    /**
     * Nested entries of this same type, so one content body can hold a list of further content
     * bodies.
     */
    public List<GrownContentDTO> defender;
    public String background;

    public String icon;
    public String createDetail;
    public int errorNum;

    public String action;
    /**
     * action holds a plain string, while actionObj holds the structured GrownActionDTO; nothing
     * here keeps the two in step.
     */
    public GrownActionDTO actionObj;
    public String isDelete;
    public String isPraise;
    public int pointNum;
    public String kidId;
    public String mood;
    public String subtitle;


    public String completeContent;

    public String position;

    public int getPoints;
    public int lastGetPoints;
    public int lastStudyTime;


    public String sleepRange;

    public int workClaimAudioDuration;
    public String workClaimAudio;

}

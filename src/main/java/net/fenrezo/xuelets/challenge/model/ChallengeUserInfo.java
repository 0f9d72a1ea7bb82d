/*
 * Serializable view model for one ranking row, built from a student-rank entry, from a class-rank
 * entry, or through setters after the no-argument constructor. The two converting constructors
 * parse the numeric rank and score with ConvertUtil.toInt and fill different subsets of fields.
 * createAchieveUseInfo copies a fixed subset into a fresh instance.
 */
package net.fenrezo.xuelets.challenge.model;

import java.io.Serializable;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.challenge.model.re.RE_ClassRank;
import net.fenrezo.xuelets.challenge.model.re.RE_StudentRank;

public class ChallengeUserInfo implements Serializable {
    /**
     * Public and set by neither converting constructor, so it stays false unless a caller assigns
     * it.
     */
    public boolean isClassType;

    private String className;
    private String id;
    private String studentIcon;
    private String studentName;
    private String userAchieve;
    private String schoolName;
    private String rankTittle;
    private int mouthCount;
    private int rank;
    private int score;

    private String subjectTime;
    private String achieveName;
    /**
     * Rank labels kept as raw Strings; only the student-rank constructor fills them.
     */
    public String nationalRank;
    public String schoolRank;
    public String regionalRank;

    public String getAchieveName() {
        return achieveName;
    }

    public void setAchieveName( String achieveName ) {
        this.achieveName = achieveName;
    }

    /**
     * Leaves every field at its default, null or 0; createAchieveUseInfo starts from here.
     */
    public ChallengeUserInfo() {

    }

    public String getClassName() {
        return className;
    }

    public void setClassName( String className ) {
        this.className = className;
    }

    public String getId() {
        return id;
    }

    public void setId( String id ) {
        this.id = id;
    }

    public String getStudentIcon() {
        return studentIcon;
    }

    public void setStudentIcon( String userIcon ) {
        this.studentIcon = userIcon;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName( String userName ) {
        this.studentName = userName;
    }

    public String getUserAchieve() {
        return userAchieve;
    }

    public void setUserAchieve( String userAchieve ) {
        this.userAchieve = userAchieve;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName( String schoolName ) {
        this.schoolName = schoolName;
    }

    public int getRank() {
        return rank;
    }

    public void setRank( int rank ) {
        this.rank = rank;
    }

    public int getScore() {
        return score;
    }

    public void setScore( int score ) {
        this.score = score;
    }

    /**
     * Copies a student entry: rank and score go through ConvertUtil.toInt, and the rest is taken
     * as is, including achieveName and the three rank labels read straight from public fields.
     * subjectTime, rankTittle, mouthCount and isClassType are not touched.
     */
    public ChallengeUserInfo( RE_StudentRank.StuStatisticsListBean bean ) {
        this.studentName = bean.getStudentName();
        this.studentIcon = bean.getStudentIcon();
        this.rank = ConvertUtil.toInt( bean.getRank() );
        this.className = bean.getClassName();
        this.schoolName = bean.getSchoolName();
        this.score = ConvertUtil.toInt( bean.getScore() );
        this.userAchieve = bean.getUserAchieve();
        this.id = bean.getStudentId();
        this.achieveName = bean.achieveName;
        this.nationalRank = bean.nationalRank;
        this.regionalRank = bean.regionalRank;
        this.schoolRank = bean.schoolRank;
    }

    /**
     * Maps a class entry into the student-shaped fields: the class's top student supplies name and
     * icon, totalScore becomes score, classRank becomes rank and the small icon becomes
     * userAchieve. id, achieveName and the rank labels stay null.
     */
    public ChallengeUserInfo( RE_ClassRank.ClassStatisticsListBean bean ) {
        this.studentName = bean.getTopStuName();
        this.score = ConvertUtil.toInt( bean.getTotalScore() );
        this.rank = ConvertUtil.toInt( bean.getClassRank() );
        this.studentIcon = bean.getTopStuIcon();
        this.schoolName = bean.getSchoolName();
        this.className = bean.getClassName();
        this.userAchieve = bean.getSmallIcon();
    }

    /**
     * Copies eight fields into a new instance; achieveName, subjectTime, rankTittle, mouthCount,
     * isClassType and the three rank labels are left at their defaults.
     */
    public ChallengeUserInfo createAchieveUseInfo() {
        ChallengeUserInfo achieveUserInfo = new ChallengeUserInfo();
        achieveUserInfo.setClassName( className );
        achieveUserInfo.setId( id );
        achieveUserInfo.setRank( rank );
        achieveUserInfo.setScore( score );
        achieveUserInfo.setStudentIcon( studentIcon );
        achieveUserInfo.setUserAchieve( userAchieve );
        achieveUserInfo.setSchoolName( schoolName );
        achieveUserInfo.setStudentName( studentName );
        return achieveUserInfo;
    }

    public int getMouthCount() {
        return mouthCount;
    }

    public void setMouthCount( int mouthCount ) {
        this.mouthCount = mouthCount;
    }


    public String getSubjectTime() {
        return subjectTime;
    }

    public void setSubjectTime( String subjectTime ) {
        this.subjectTime = subjectTime;
    }

    public String getRankTittle() {
        return rankTittle;
    }

    public void setRankTittle( String rankTittle ) {
        this.rankTittle = rankTittle;
    }


}

/*
 * Display record for one leaderboard entry, built either from a student rank bean or from a class
 * rank bean, or left empty and filled through setters. All values stay Strings as the beans supply
 * them. createAchieveUseInfo copies the eight fields into a new AchieveUserInfo, so anything built
 * from this record gets its own object. An entry built from a class bean reuses the student-named
 * fields for class data and leaves the rest null.
 */
package net.fenrezo.xuelets.ui.model;

import net.fenrezo.xuelets.app.user.model.AchieveUserInfo;
import net.fenrezo.xuelets.ui.model.re.RE_ClassRank;
import net.fenrezo.xuelets.challenge.model.re.RE_StudentRank;

public class ChallengeUserInfo {
    private String studentName;
    private String studentIcon;
    private String className;
    private String schoolName;
    /**
     * Kept as text, so an unranked entry carries the string "-1"; compare it as a string or parse
     * it before numeric use.
     */
    private String rank;// -1未上榜
    private String score;
    private String userAchieve;
    private String id;

    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public ChallengeUserInfo() {
    }

    /**
     * Copies all eight fields from a student row, taking id from the bean's student id.
     */
    public ChallengeUserInfo(RE_StudentRank.StuStatisticsListBean bean) {
        studentName = bean.getStudentName();
        studentIcon = bean.getStudentIcon();
        rank = bean.getRank();
        className = bean.getClassName();
        schoolName = bean.getSchoolName();
        score = bean.getScore();
        userAchieve = bean.getUserAchieve();
        id = bean.getStudentId();
    }

    /**
     * Maps a class row onto the student-shaped fields: the class name goes into studentName, the
     * total score into score, and the top student's icon into studentIcon. className, userAchieve
     * and id stay null, so a record built this way hands nulls for those to createAchieveUseInfo.
     */
    public ChallengeUserInfo(RE_ClassRank.ClassStatisticsListBean bean) {
        studentName = bean.getClassName();
        score = bean.getTotalScore();
        rank = bean.getClassRank();
        studentIcon = bean.getTopStuIcon();
        schoolName = bean.getSchoolName();
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentIcon() {
        return studentIcon;
    }

    public void setStudentIcon(String studentIcon) {
        this.studentIcon = studentIcon;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getUserAchieve() {
        return userAchieve;
    }

    public void setUserAchieve(String userAchieve) {
        this.userAchieve = userAchieve;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Builds a fresh object on each call and copies the field references one by one, null
     * included. Setters called afterwards on this record do not reach objects already returned.
     */
    public AchieveUserInfo createAchieveUseInfo() {
        AchieveUserInfo achieveUserInfo = new AchieveUserInfo();
        achieveUserInfo.setClassName(className);
        achieveUserInfo.setId(id);
        achieveUserInfo.setRank(rank);
        achieveUserInfo.setScore(score);
        achieveUserInfo.setStudentIcon(studentIcon);
        achieveUserInfo.setUserAchieve(userAchieve);
        achieveUserInfo.setSchoolName(schoolName);
        achieveUserInfo.setStudentName(studentName);
        return achieveUserInfo;
    }
}

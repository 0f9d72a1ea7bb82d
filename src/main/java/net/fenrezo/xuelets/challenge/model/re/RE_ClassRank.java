/*
 * Holds a class leaderboard reply from ChallengeApi.getChallengeClassRank: the user's own class
 * entry plus a list of class entries, read and written through plain getters and setters. Each
 * entry keeps a name, a school, a top student, icons, a total score and four ranks, all as
 * strings, so any numeric comparison needs parsing first.
 */
package net.fenrezo.xuelets.challenge.model.re;

import java.util.List;

import net.fenrezo.android.common.model.M_EmptyHolderFeature;
import net.fenrezo.android.core.http.RE_Result;

/**
 * 班级排行Bean
 */

public class RE_ClassRank extends RE_Result {

    /**
     * Uses the same type as each list entry.
     */
    private ClassStatisticsListBean userClassInfo;
    private List<ClassStatisticsListBean> classStatisticsList;

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes to it show up in
     * this object.
     */
    public List<ClassStatisticsListBean> getClassStatisticsList() {
        return classStatisticsList;
    }

    public ClassStatisticsListBean getUserClassInfo() {
        return userClassInfo;
    }

    public void setClassStatisticsList(List<ClassStatisticsListBean> classStatisticsList) {
        this.classStatisticsList = classStatisticsList;
    }

    public void setUserClassInfo(ClassStatisticsListBean userClassInfo) {
        this.userClassInfo = userClassInfo;
    }

    /**
     * One class on the board; it extends M_EmptyHolderFeature, so it can stand wherever that type
     * is expected.
     */
    public static class ClassStatisticsListBean extends M_EmptyHolderFeature {

        private String className;
        /**
         * Unlike the other fields this one is public, so it can be set directly as well as through
         * setSmallIcon.
         */
        public String smallIcon;
        private String topStuName;
        private String totalScore;
        /**
         * Ranks are text: compared as strings, "10" sorts before "9", so parse them to int before
         * ordering.
         */
        private String classRank;
        private String schoolName;
        private String topStuIcon;
        private String areaRank;
        private String schoolRank;
        private String globalRank;

        public String getClassName() {
            return className;
        }

        public String getSmallIcon() {
            return smallIcon;
        }

        public String getTopStuName() {
            return topStuName;
        }

        public String getTotalScore() {
            return totalScore;
        }

        public String getClassRank() {
            return classRank;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getTopStuIcon() {
            return topStuIcon;
        }

        public String getAreaRank() {
            return areaRank;
        }

        public String getSchoolRank() {
            return schoolRank;
        }

        public String getGlobalRank() {
            return globalRank;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setSmallIcon(String smallIcon) {
            this.smallIcon = smallIcon;
        }

        public void setTopStuName(String topStuName) {
            this.topStuName = topStuName;
        }

        public void setTotalScore(String totalScore) {
            this.totalScore = totalScore;
        }

        public void setClassRank(String classRank) {
            this.classRank = classRank;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public void setTopStuIcon(String topStuIcon) {
            this.topStuIcon = topStuIcon;
        }

        public void setAreaRank(String areaRank) {
            this.areaRank = areaRank;
        }

        public void setSchoolRank(String schoolRank) {
            this.schoolRank = schoolRank;
        }

        public void setGlobalRank(String globalRank) {
            this.globalRank = globalRank;
        }
    }
}

/*
 * Holds a ranking result: a list of per-student entries and one separate entry for the current
 * user, both of the nested bean type. The outer class only stores and returns these references. It
 * does no sorting, copying or lookup, so a getter returns the same object its setter received. The
 * bean mixes public fields (achievement texts, three rank scopes and isEmptyData) with private
 * fields behind accessors. Rank and score are kept as strings, so they must be parsed before being
 * ordered.
 */
package net.fenrezo.xuelets.challenge.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Ranking list plus the current user's own entry, which uses the same bean type; either may be
 * null.
 */
public class RE_StudentRank extends RE_Result {
    /**
     * Kept in whatever order it was set; nothing here sorts, filters or removes duplicates, and it
     * may be null or empty.
     */
    private List<StuStatisticsListBean> stuStatisticsList;
    /**
     * Stored apart from the list: setting it does not add it to stuStatisticsList, and replacing
     * the list leaves it unchanged.
     */
    private StuStatisticsListBean userInfo;

    public List<StuStatisticsListBean> getStuStatisticsList() {
        return stuStatisticsList;
    }

    public StuStatisticsListBean getUserInfo() {
        return userInfo;
    }

    public void setStuStatisticsList(List<StuStatisticsListBean> stuStatisticsList) {
        this.stuStatisticsList = stuStatisticsList;
    }

    public void setUserInfo(StuStatisticsListBean userInfo) {
        this.userInfo = userInfo;
    }



    /**
     * Static nested, so either constructor can be called without an RE_StudentRank instance.
     */
    public static class StuStatisticsListBean {
        /**
         * Set by neither constructor, so it is false unless a caller sets it.
         */
        public boolean isEmptyData;

        /**
         * Public and also reachable through getUserAchieve and setUserAchieve; both paths share
         * the same field.
         */
        public String userAchieve;
        public String achieveName;
        /**
         * The three rank scopes are plain public strings with no accessors and no link to the
         * private rank field below, so setRank changes none of them.
         */
        public String nationalRank;
        public String regionalRank;
        public String schoolRank;

        private String studentId;
        private String studentName;
        private String studentIcon;
        /**
         * Compared as text, "10" sorts before "9", so parse it to an int before ordering entries.
         */
        private String rank;
        private String className;
        private String schoolName;
        /**
         * Text like rank, so parse it before comparing or adding scores.
         */
        private String score;

        /**
         * Must stay: declaring the other constructor removes Java's implicit no-argument one.
         */
        public StuStatisticsListBean() {

        }

        /**
         * Leaves studentId and userAchieve null and isEmptyData false.
         */
        public StuStatisticsListBean(String studentName, String studentIcon, String rank, String className, String schoolName, String score) {
            // Each argument is stored exactly as given, null included; nothing is trimmed or
            // validated.
            this.studentName = studentName;
            this.studentIcon = studentIcon;
            this.rank = rank;
            this.className = className;
            this.schoolName = schoolName;
            this.score = score;
        }

        public String getClassName() {
            return className;
        }

        public String getRank() {
            return rank;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getScore() {
            return score;
        }

        public String getStudentIcon() {
            return studentIcon;
        }

        public String getStudentId() {
            return studentId;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getUserAchieve() {
            return userAchieve;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setStudentIcon(String studentIcon) {
            this.studentIcon = studentIcon;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public void setUserAchieve(String userAchieve) {
            this.userAchieve = userAchieve;
        }
    }
}

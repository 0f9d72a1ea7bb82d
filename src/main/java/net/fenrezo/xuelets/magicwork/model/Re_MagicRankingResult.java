/*
 * Holds a ranking response as three lists: an overall top ranking, a ranking within a unit, and
 * class information, each exposed through plain getters and setters with no checks. The two nested
 * row types differ: TopRankListBean keeps its rank as an int, while UnitRankListBean keeps it as a
 * String and is the only one that can be ordered, through compareTo on that String.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class Re_MagicRankingResult extends RE_Result {


    /**
     * Each list getter returns the stored reference itself, so changes made through it, such as
     * sorting, alter this result; any list left unset stays null.
     */
    private List<TopRankListBean> topRankList;
    private List<UnitRankListBean> unitRankList;
    private List<M_ClassInfo> classInfoList;

    public List<M_ClassInfo> getClassInfoList() {
        return classInfoList;
    }

    public List<TopRankListBean> getTopRankList() {
        return topRankList;
    }

    public List<UnitRankListBean> getUnitRankList() {
        return unitRankList;
    }

    public void setClassInfoList(List<M_ClassInfo> classInfoList) {
        this.classInfoList = classInfoList;
    }

    public void setTopRankList(List<TopRankListBean> topRankList) {
        this.topRankList = topRankList;
    }

    public void setUnitRankList(List<UnitRankListBean> unitRankList) {
        this.unitRankList = unitRankList;
    }

    /**
     * One row of the top ranking; every field is a String except rank, so scores such as tGPoint
     * reach callers as text and must be parsed before any arithmetic.
     */
    public static class TopRankListBean {
        private String icon;
        private int rank;
        private String schoolName;
        private String studentName;
        private String tGPoint;
        private String userId;

        public String getIcon() {
            return icon;
        }

        public int getRank() {
            return rank;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getTGPoint() {
            return tGPoint;
        }

        public String getUserId() {
            return userId;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public void setTGPoint(String tGPoint) {
            this.tGPoint = tGPoint;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * One row of the unit ranking; it implements the raw Comparable type, so compareTo takes an
     * Object and checks the type itself.
     */
    public static class UnitRankListBean implements Comparable{
        private String className;
        private String icon;
        private String rank;
        private int sNo;
        private String tScore;
        private String userId;
        private String userName;

        @Override
        public int compareTo(Object o) {
            if (o == null) {
                return -1;
            }
            if (o instanceof UnitRankListBean) {
                return getRank().compareTo(((UnitRankListBean) o).getRank());
            }
            return 0;
        }

        public String getClassName() {
            return className;
        }

        public String getIcon() {
            return icon;
        }

        public String getRank() {
            return rank;
        }

        public int getSNo() {
            return sNo;
        }

        public String getTScore() {
            return tScore;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public void setSNo(int sNo) {
            this.sNo = sNo;
        }

        public void setTScore(String tScore) {
            this.tScore = tScore;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}

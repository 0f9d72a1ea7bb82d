/*
 * Adds to RE_Result a class list and two ranking lists. Top rank entries hold school, student
 * name, points and icon; unit rank entries hold class, student number, score and name. All values
 * are Strings. Only UnitRankListBean defines an order, by comparing rank text, so a list of them
 * can be sorted with Collections.sort.
 */
package net.fenrezo.xuelets.ui.model;

import net.fenrezo.xuelets.magicwork.model.M_ClassInfo;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class Re_MagicRankingResult extends RE_Result {
    private List<M_ClassInfo> classInfoList;
    private List<TopRankListBean> topRankList;
    private List<UnitRankListBean> unitRankList;

    public List<M_ClassInfo> getClassInfoList() {
        return classInfoList;
    }

    public void setClassInfoList(List<M_ClassInfo> classInfoList) {
        this.classInfoList = classInfoList;
    }

    public List<TopRankListBean> getTopRankList() {
        return topRankList;
    }

    public void setTopRankList(List<TopRankListBean> topRankList) {
        this.topRankList = topRankList;
    }

    public List<UnitRankListBean> getUnitRankList() {
        return unitRankList;
    }

    public void setUnitRankList(List<UnitRankListBean> unitRankList) {
        this.unitRankList = unitRankList;
    }

    /**
     * Not Comparable, so a list of these keeps whatever order it was given.
     */
    public static class TopRankListBean {
        private String icon;
        private String rank;
        private String schoolName;
        private String studentName;
        private String tGPoint;
        private String userId;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public String getTGPoint() {
            return tGPoint;
        }

        public void setTGPoint(String tGPoint) {
            this.tGPoint = tGPoint;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * Implements raw Comparable, so compareTo takes Object and the compiler doesn't check the
     * argument type.
     */
    public static class UnitRankListBean implements Comparable {
        private String className;
        private String icon;
        /**
         * Rank is text and compareTo orders by it, so it must be non-null on any entry being
         * compared.
         */
        private String rank;
        private String sNo;
        /**
         * Score as text that compareTo ignores, so entries with equal ranks keep whatever score
         * order a stable sort preserves.
         */
        private String tScore;
        private String userId;
        private String userName;

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getSNo() {
            return sNo;
        }

        public void setSNo(String sNo) {
            this.sNo = sNo;
        }

        public String getTScore() {
            return tScore;
        }

        public void setTScore(String tScore) {
            this.tScore = tScore;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        @Override
        public int compareTo(Object another) {
            if (another == null) return -1;
            if (another instanceof UnitRankListBean) {
                return rank.compareTo(((UnitRankListBean) another).getRank());
            }
            return 0;
        }
    }
}

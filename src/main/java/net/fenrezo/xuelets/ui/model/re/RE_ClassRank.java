/*
 * Response for a class ranking: a list of ClassStatisticsListBean rows plus userClassInfo, one row
 * of the same type held on its own. Names, score and all ranks are strings, and every accessor
 * only reads or writes its field, so nothing here sorts, parses or checks the values.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ClassRank extends RE_Result {


    private List<ClassStatisticsListBean> classStatisticsList;
    /**
     * Same row type as the list entries but stored separately; this class does not link it to any
     * entry in classStatisticsList.
     */
    private ClassStatisticsListBean userClassInfo;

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
     * Static, so rows can be created and held without a RE_ClassRank instance.
     */
    public static class ClassStatisticsListBean {

        private String className;
        /**
         * classRank, globalRank, areaRank and schoolRank are independent strings; no ordering or
         * consistency between them is enforced here.
         */
        private String classRank;
        private String globalRank;
        private String topStuIcon;
        private String totalScore;
        private String topStuName;
        private String areaRank;
        private String schoolName;
        private String schoolRank;
        /**
         * Public field with no accessor, unlike the other fields here; as a primitive boolean it
         * is false unless code sets it.
         */
        public boolean isEmptyData;//本地自定义字段，是否为我的空数据，是为true

        public String getAreaRank() {
            return areaRank;
        }

        public String getClassName() {
            return className;
        }

        public String getClassRank() {
            return classRank;
        }

        public String getGlobalRank() {
            return globalRank;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getSchoolRank() {
            return schoolRank;
        }

        public String getTopStuIcon() {
            return topStuIcon;
        }

        public String getTopStuName() {
            return topStuName;
        }

        public String getTotalScore() {
            return totalScore;
        }

        public void setAreaRank(String areaRank) {
            this.areaRank = areaRank;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setClassRank(String classRank) {
            this.classRank = classRank;
        }

        public void setGlobalRank(String globalRank) {
            this.globalRank = globalRank;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public void setSchoolRank(String schoolRank) {
            this.schoolRank = schoolRank;
        }

        public void setTopStuIcon(String topStuIcon) {
            this.topStuIcon = topStuIcon;
        }

        public void setTopStuName(String topStuName) {
            this.topStuName = topStuName;
        }

        public void setTotalScore(String totalScore) {
            this.totalScore = totalScore;
        }


    }
}

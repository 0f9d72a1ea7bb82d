/*
 * Holds resource statistics by type, subject and grade, together with chart and row lists.
 * viewType tags the instance with one of three section kinds.
 */
package net.fenrezo.app.schoolmanage.model;

import java.util.List;

import net.fenrezo.android.ui.widget.chart.model.BaseChartDataModel;

public class M_ResourceOverviewModel {

    /**
     * View types are consecutive: pie chart is 1, subject is 2 and grade is 3. Inserting a new
     * type between them shifts the later values.
     */
    public static final int VIEW_TYPE_PIE_CHART = 1;
    public static final int VIEW_TYPE_SUBJECT = VIEW_TYPE_PIE_CHART + 1;
    public static final int VIEW_TYPE_GRADE = VIEW_TYPE_SUBJECT + 1;

    public int totalNumByType;
    public int totalNumBySubject;
    public int totalNumByGrade;

    public List<M_ResourceTypeModel> resourceTypeStat;
    public List<BaseChartDataModel> chartDataList;

    public List<M_ResourceSubjectModel> resourceSubjectStat;
    /**
     * Each inner list is one row of DoubleTextIconModel entries, whereas gradeDataList is a single
     * flat list.
     */
    public List<List<DoubleTextIconModel>> subjectDataList;

    public List<M_ResourceGradeModel> resourceGradeStat;
    public List<DoubleTextIconModel> gradeDataList;

    public int viewType = VIEW_TYPE_PIE_CHART;

    public static class M_ResourceTypeModel {
        /**
         * resourceType : 4
         * resourceTypeName : 文档
         * resourceCount : 5.0
         */

        public int resourceType;
        public String resourceTypeName;
        /**
         * This count is a float here, while the subject and grade models use int counts.
         */
        public float resourceCount;
    }

    public static class M_ResourceSubjectModel {
        /**
         * subjectId : 11
         * subjectName : 科学
         * resourceCount : 1
         * percent : 90
         */

        public String subjectId;
        public String subjectName;
        public int resourceCount;
        /**
         * The percent is kept as a String, not as a number.
         */
        public String percent;
    }

    public static class M_ResourceGradeModel {
        /**
         * gradeId : 10
         * gradeName : 初一
         * resourceCount : 1
         * percent : 90
         */

        public String gradeId;
        public String gradeName;
        public int resourceCount;
        public String percent;
    }
}

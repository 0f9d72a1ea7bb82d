/*
 * Models the data analysis report. The wrapper holds overall level statistics with a student
 * total, per-item level breakdowns, and a teacher comment. All level entries use the shared
 * DataLevelDTO form.
 */
package net.fenrezo.xuelets.qualitywork.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_DataAnalysisReport extends RE_Result {
    public DataAnalysisReportWrapper wrapper;

    public static class DataAnalysisReportWrapper {
        public DataAnalysisEvaSta evaSta;
        public List<LevelsItemDetail> levelsCountItemsList;
        public ReportCommentDTO tchInfo;
    }

    public static class DataAnalysisEvaSta {
        public int totalStudentsCount;
        public List<DataLevelDTO> levelsDTOS;

    }

    /**
     * Each item carries its own level list, separate from the overall levelsDTOS above.
     */
    public static class LevelsItemDetail {

        public String itemName;

        public List<DataLevelDTO> levels;


    }


    public static class ReportCommentDTO {
        public String icon;
        public String tchName;
        public long date;
        public String comment;
    }

}

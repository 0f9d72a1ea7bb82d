/*
 * Models a report's page structure: an evaluation name and a list of pages, where each page has
 * its own tabs identified by item id and title.
 */
package net.fenrezo.xuelets.qualitywork.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_DataReportPage extends RE_Result {
    public DataReportPageWrapper wrapper;

    public static class DataReportPageWrapper {
        public String evaName;
        public ArrayList<ReportPageDTO> list;
    }

    /**
     * Pages and tabs implement Serializable and keep their tabs in an ArrayList, so a whole page
     * can go through Java serialization.
     */
    public static class ReportPageDTO implements Serializable {
        public String itemId;
        public String title;
        public ArrayList<ReportPageTabDTO> subjectList;
    }

    public static class ReportPageTabDTO implements Serializable {
        public String itemId;
        public String title;
    }
}

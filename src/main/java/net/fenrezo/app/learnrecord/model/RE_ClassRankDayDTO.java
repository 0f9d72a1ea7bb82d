/*
 * Response for the daily class rank: the student's own row, share data and the full list of rows.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ClassRankDayDTO extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {

        public ClassRankDayBean myself;
        public ShareDTO share;
        public ArrayList<ClassRankDayBean> dataList;

    }
}

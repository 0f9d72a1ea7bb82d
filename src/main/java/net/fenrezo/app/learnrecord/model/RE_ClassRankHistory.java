/*
 * Response for the class rank history: the student's own row, share data and the list of rows.
 * Here WrapperBean is a non-static inner class.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ClassRankHistory extends RE_Result {

    public WrapperBean wrapper;

    public class WrapperBean {

        public ClassRankHistoryBean myself;
        public ShareDTO share;
        public ArrayList<ClassRankHistoryBean> dataList;

    }
}

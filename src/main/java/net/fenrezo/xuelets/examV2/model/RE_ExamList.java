/*
 * Response holding a total count and a list of ExamDTO entries.
 */
package net.fenrezo.xuelets.examV2.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 考试列表接口
 *
 */

public class RE_ExamList extends RE_Result {
    public WrapperBean wrapper;

    /**
     * Non-static inner class, so each instance needs an enclosing RE_ExamList.
     */
    public class WrapperBean {
        public int total;
        public List<ExamDTO> examList;
    }

}

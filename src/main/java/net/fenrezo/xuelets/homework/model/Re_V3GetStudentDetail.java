/*
 * Groups a student's per-question details, attached files and score summaries inside one wrapper,
 * each held as a list.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class Re_V3GetStudentDetail extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {


        public List<M_Question> stuWorkDetailDTOs;

        public List<FileReSourceDTO> itemFiles;


        public List<WorkScoreSummaryDTO> workScoreSummaryDTOs;
    }
}

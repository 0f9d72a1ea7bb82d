/*
 * Result model holding a student's exam entries; each entry extends the empty-holder feature and
 * keeps name, subject, teacher, status, score, timing and remaining time as public fields.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.common.model.M_EmptyHolderFeature;
import net.fenrezo.android.core.http.RE_Result;

public class ExamListModel extends RE_Result {


    public List<StudentExamDTOListBean> studentExamDTOList;

    public static class StudentExamDTOListBean extends M_EmptyHolderFeature {
        public String answerTime;
        public String score;
        public int eType;
        public String subjectId;
        public String subjectName;
        public String examName;
        public int examStatus;
        public String teacherName;
        public String eeId;
        public long remainTime;
        public String sourceType;

        public long beginTime;
        public long endTime;
        public int durationTime;
        public int fullScore;
        public String classAvgScore;


        public static final String EXAM_UNDER_LINE = "2";
    }
}

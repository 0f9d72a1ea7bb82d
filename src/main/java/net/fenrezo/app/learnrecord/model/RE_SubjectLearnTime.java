/*
 * Result type carrying a KnowledgeQuestionDTO, a ClassMasteredQuestionHistoryDTO and per-subject
 * rows. Each row holds the subject's duration and classAvgDuration as ints.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SubjectLearnTime extends RE_Result {

    public KnowledgeQuestionDTO knowledgeQuestionSubjectHistoryDTO;
    public ClassMasteredQuestionHistoryDTO classMasteredQuestionHistoryDTO;
    public ArrayList<SubjectsHistoryBean> studyDurationSubjectsHistoryListDTO;


    public static class SubjectsHistoryBean {

        public int classAvgDuration;
        public String subjectId;
        public String subjectName;
        public int duration;
    }
}

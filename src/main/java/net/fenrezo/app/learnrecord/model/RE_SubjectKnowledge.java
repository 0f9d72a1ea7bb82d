/*
 * Result type carrying two KnowledgeQuestionDTO values, each beside its own list of per-subject
 * SubjectListDTO rows.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SubjectKnowledge extends RE_Result {

    public KnowledgeQuestionDTO knowledgeQuestionSubjectHistoryDTO;
    public KnowledgeQuestionDTO masteredKnowledgeDayDTO;
    public ArrayList<SubjectListDTO> knowledgeStatisticsSubjectsHistoryListDTO;
    public ArrayList<SubjectListDTO> masteredKnowledgeSubjectDayListDTO;



    public static class SubjectListDTO {

        public String subjectId;
        public String subjectName;
        /**
         * The three counts are strings, so arithmetic or sorting on them needs parsing first. In
         * lexical order, for example, "10" sorts before "9".
         */
        public String practicedCount;
        public String masteredCount;
        public String notMasteredCount;
        public boolean isInTerm;
    }

}

/*
 * Result type holding a study-duration history, a KnowledgeQuestionDTO and a
 * ClassMasteredQuestionHistoryDTO.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_LearnTimeList extends RE_Result{

    public ClassStudyDurationHistoryListDTOBean studyDurationHistoryListDTO;
    public KnowledgeQuestionDTO knowledgeQuestionSubjectHistoryDTO;
    public ClassMasteredQuestionHistoryDTO classMasteredQuestionHistoryDTO;


    public static class ClassStudyDurationHistoryListDTOBean {

        /**
         * Both maxima are taken as given; nothing here derives them from dataList.
         */
        public int maxStudyDuration;
        public int maxStudyDurationAvgClass;
        public ArrayList<DataListBean> dataList;

    }

    /**
     * Each row pairs a student value and its long timestamp with a class value and its own
     * timestamp.
     */
    public static class DataListBean {

        public int studentMetricValue;
        public long studentDateTime;
        public int classMetricValue;
        public long classDateTime;
    }
}

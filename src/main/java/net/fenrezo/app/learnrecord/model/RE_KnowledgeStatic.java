/*
 * Result type pairing a KnowledgeQuestionDTO with per-subject history rows and their
 * maxPracticedKpCount.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_KnowledgeStatic extends RE_Result {

    public KnowledgeStatisticsHistoryListDTO knowledgeStatisticsHistoryListDTO;
    public KnowledgeQuestionDTO knowledgeQuestionSubjectHistoryDTO;

    /**
     * This is a non-static inner class, so constructing it needs an enclosing RE_KnowledgeStatic
     * instance.
     */
    public class KnowledgeStatisticsHistoryListDTO {

        public int maxPracticedKpCount;
        public List<KnowledgeSubjectListBean> dataList;
    }
}

/*
 * Holds a knowledge question history object and two lists of KnowledgeSubjectListBean entries, all
 * as public fields.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

public class RE_SubjectKnowledgeStatic {
    public KnowledgeQuestionDTO knowledgeQuestionHistoryDTO;
    public List<KnowledgeSubjectListBean> knowledgeStatisticsHistoryListDTO;
    public List<KnowledgeSubjectListBean> masteredKnowledgeDayListDTO;
}

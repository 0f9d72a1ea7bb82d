/*
 * Holder for one learning-time entry, where type marks which payload is filled. Each constructor
 * fills a different subset of fields: a per-function day list; a subject history list with a date;
 * class averages and knowledge-question counts with a date; or type alone. Every field a
 * constructor does not set stays null, or 0 for date, so readers must check type before reading a
 * payload.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;
import java.util.List;

public class BaseLearnTimeDTO {

    public int type;

    public List<RE_EachModuleLearningTime.StudyDurationFunctionsDayListDTOBean> studyDurationFunctionsDayListDTO;

    public KnowledgeQuestionDTO knowledgeQuestionSubjectHistoryDTO;

    public List<RE_SubjectLearnTime.SubjectsHistoryBean> studyDurationSubjectsHistoryListDTO;

    public ClassMasteredQuestionHistoryDTO classAvgDTO;

    public long date;

    /**
     * Fills only the per-function list, so date stays 0 and the other payloads stay null.
     */
    public BaseLearnTimeDTO(int pType, List<RE_EachModuleLearningTime.StudyDurationFunctionsDayListDTOBean> pDTO) {
        this.type = pType;
        this.studyDurationFunctionsDayListDTO = pDTO;
    }

    /**
     * Requires an ArrayList rather than a List, so a caller holding only a List must copy it
     * first.
     */
    public BaseLearnTimeDTO(int pType, ArrayList<RE_SubjectLearnTime.SubjectsHistoryBean> pDTO, long pTime) {
        this.type = pType;
        this.studyDurationSubjectsHistoryListDTO = pDTO;
        this.date=pTime;
    }

    public BaseLearnTimeDTO() {
    }

    /**
     * Fills the class-average and knowledge-question payloads; the two list fields stay null.
     */
    public BaseLearnTimeDTO(int pType, ClassMasteredQuestionHistoryDTO pClassAvgDTO,
                            KnowledgeQuestionDTO pKnowledgeQuestionDTO, long pTime) {
        this.type = pType;
        this.classAvgDTO = pClassAvgDTO;
        this.knowledgeQuestionSubjectHistoryDTO = pKnowledgeQuestionDTO;
        this.date=pTime;
    }

    /**
     * Sets type only and leaves every payload empty, for entries that carry no data.
     */
    public BaseLearnTimeDTO(int pType) {
        type = pType;
    }
}

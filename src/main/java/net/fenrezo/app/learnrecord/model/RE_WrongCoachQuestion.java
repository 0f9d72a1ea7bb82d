/*
 * Holds a result whose wrapper is a list of question records. Each record carries content text, an
 * ordering number, media links, solution and parent/question ids and a question type. It also
 * carries lists of skills, attached files, knowledge tags and answers.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.M_KnowledgePoint;
import net.fenrezo.android.ui.question.M_QuestSkill;
import net.fenrezo.app.learnrecord.model.dto.FileReSourceDTO;

public class RE_WrongCoachQuestion extends RE_Result {

    public List<QuestionsBean> wrapper;

    /**
     * Also the base type of RE_WrongTaskQuestion.WrongQuestionBean, so any field added here
     * appears in that subclass too.
     */
    public static class QuestionsBean {
        public String content;
        public String contentAbstract;
        public int sort;
        public String wrappedQID;
        public String audioUrl;
        public String audioDuration;
        public String solution;
        public String questionId;
        public String parentId;
        public String solutionId;

        public String videoUrl;


        public int qType;
        public List<M_QuestSkill> qQuestSkillRels;
        public List<FileReSourceDTO> itemFiles;
        public List<M_KnowledgePoint> qTags;
        public List<AnswersBean> answers;
    }
}

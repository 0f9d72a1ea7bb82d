/*
 * Holds one exam question as plain Serializable fields, with the question body in a nested
 * QuestDTOBean. QuestDTOBean turns its raw answer and tag lists into the UI types AnswersBean and
 * M_KnowledgePoint, one converted item per source item and in the same order. The nested classes
 * also implement Serializable, so a question can be serialized together with its body, answers and
 * tags.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.model.RE_CorrectingQuestionModel;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.M_KnowledgePoint;
import net.fenrezo.android.ui.question.solution.SolutionBean;

public class ExamQuestionBean implements Serializable {

    public String desc;
    public QuestDTOBean quest;
    public String qId;
    public String queTime;
    public int rw;
    public int sort;
    public int itemDifficulty;
    public int itemType;
    public int itemScore;
    public RE_CorrectingQuestionModel.CorrectingResultDetail correctingResultDTO;
    public List<String> trueAnswer;
    public List<String> userAnswer;



    public static class QuestDTOBean  implements Serializable {

        public String content;
        public String translate;
        public String tapeFileUrl;
        public String videoTime;
        public List<M_Resource> questFiles;
        public List<QTagDTOsBean> qTagDTOs;
        public List<AnswerDTOsBean> answerDTOs;
        public List<SolutionBean> solutionFiles;

        /**
         * Builds a fresh list on every call, so changes to the result do not touch answerDTOs; a
         * null answerDTOs gives an empty list rather than null.
         */
        public List<AnswersBean> getAnswersBeanList() {
            List<AnswersBean> list = new ArrayList<>();

            if (answerDTOs == null) {
                return list;
            }

            for (AnswerDTOsBean aBean : answerDTOs) {
                list.add(aBean.toAnswersBean());
            }

            return list;
        }

        /**
         * Follows the same pattern as getAnswersBeanList: a null qTagDTOs gives an empty list,
         * otherwise there is one knowledge point per tag, in order.
         */
        public List<M_KnowledgePoint> getKnowledgePointList() {
            List<M_KnowledgePoint> list = new ArrayList<>();

            if (qTagDTOs == null) {
                return list;
            }

            for (QTagDTOsBean aBean : qTagDTOs) {
                list.add(aBean.toKnowledgePoint());
            }

            return list;
        }

        public static class QTagDTOsBean implements Serializable {
            /**
             * tName : 知识点名称1-0
             */

            public String tName;

            /**
             * Copies only the tag name; no other field of the new knowledge point is set here.
             */
            public M_KnowledgePoint toKnowledgePoint() {
                M_KnowledgePoint mKnowledgePoint = new M_KnowledgePoint();
                mKnowledgePoint.settName(tName);

                return mKnowledgePoint;
            }
        }

        public static class AnswerDTOsBean implements Serializable {
            /**
             * iscorrect : true
             * sortid : 1
             * aId : 1
             * aContent : <h_32><nb_1/></h_32> memBasic1
             */

            public boolean iscorrect;
            public int sortid;
            public String aId;
            public String aContent;
            /**
             * 是否学生答案
             */
            public boolean isStuans;

            /**
             * Turns the boolean and int fields into the string form AnswersBean uses: iscorrect
             * true, isStuans false and sortid 3 give isCorrect "1", isStuans "0" and sort "3".
             */
            public AnswersBean toAnswersBean() {
                AnswersBean bean = new AnswersBean();
                bean.answerId = aId;
                bean.answerContent = aContent;
                bean.isCorrect = iscorrect ? "1" : "0";
                bean.isStuans = !isStuans ? "0" : "1";
                bean.sort = String.valueOf(sortid);
                return bean;
            }

        }

    }


}

/*
 * Response model for a list of questions, on top of the RE_Result base. Each QuestionDetailBean
 * holds a question and its answer options as QAnswesBean items. The bean also converts those
 * options into the two list shapes that M_LearnQuestion stores. getServerAnswerList turns every
 * option into an AnswersBean with its boolean and int fields rewritten as Strings.
 * getUserAnswerList picks the student's answers: free text for type 3, and the ids of the options
 * the student chose for every other type. Both builders return a new list, which is empty when
 * there are no options.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.M_KnowledgePoint;
import net.fenrezo.android.ui.question.solution.SolutionBean;
import net.fenrezo.app.learnrecord.model.dto.FileReSourceDTO;

/**
 * wrapper is a flat list of questions, unlike HistoryQuestionDTO, which groups its questions.
 */
public class QuestionDto extends RE_Result {

    /**
     * wrapper : [{"groundTruth":"1;2","audioDuration":"188","audioUrl":"url","challengeId":"课后作业-hc1498556791363","itemFiles":[],"order":1,"analysis":"shsy","qId":"36565a8e-0ef5-4135-9c25-b9ef4e6d71e7","type":0,"content":["测试测试测试"],"knowledge":[{"unitGroupId":"642067763173826560","unitGroupName":"unitGroupName1","unitId":"645120640341168128","unitName":"unitName1","knowledgeName":"name1","knowledgeId":1},{"unitGroupId":"642067981041476593","unitGroupName":"unitGroupName2","unitId":"645120640341168130","unitName":"unitName2","knowledgeName":"name2","knowledgeId":2}],"qAnswers":[{"itemFiles":[],"iscorrect":true,"aContent":"B","sortid":1,"aId":"9a12","isstuans":true},{"itemFiles":[],"iscorrect":false,"aContent":"D","sortid":2,"aId":"7b1f","isstuans":false}],"qTime":111}]
     * errorCode : 0
     * msg : 获取成功
     */

    public ArrayList<QuestionDetailBean> wrapper;

    /**
     * Static nested class, so HistoryQuestionDTO can reuse it as an element type.
     */
    public static class QuestionDetailBean {
        /**
         * groundTruth : 1;2
         * audioDuration : 188
         * audioUrl : url
         * challengeId : 课后作业-hc1498556791363
         * itemFiles : []
         * order : 1
         * analysis : shsy
         * qId : 36565a8e-0ef5-4135-9c25-b9ef4e6d71e7
         * type : 0
         * content : ["测试测试测试"]
         * knowledge : [{"unitGroupId":"642067763173826560","unitGroupName":"unitGroupName1","unitId":"645120640341168128","unitName":"unitName1","knowledgeName":"name1","knowledgeId":1},{"unitGroupId":"642067981041476593","unitGroupName":"unitGroupName2","unitId":"645120640341168130","unitName":"unitName2","knowledgeName":"name2","knowledgeId":2}]
         * qAnswers : [{"itemFiles":[],"iscorrect":true,"aContent":"B","sortid":1,"aId":"9a12","isstuans":true},{"itemFiles":[],"iscorrect":false,"aContent":"D","sortid":2,"aId":"7b1f","isstuans":false}]
         * qTime : 111
         */

        public String audioDuration;
        public String audioUrl;
        public String challengeId;
        //对钩题 排序（多少第几道）
        public int order;
        //原题分几步
        public int sortId;
        /**
         * Set by nothing in this file, and absent from the sample keys.
         */
        public int realPosition;
        public String qId;
        public int type;
        public String content;
        public List<M_KnowledgePoint> qTags;
        public List<SolutionBean> solutions;
        public long qTime;
        //题小项提交（批改）
        public int rw;

        /**
         * Source list for both builders below; if it is null or empty, both return an empty list.
         */
        public List<QAnswesBean> qAnswers;
        public String wrappedQID;
        public List<FileReSourceDTO> itemFiles;

        /**
         * Builds a new list on every call, one AnswersBean per option in the same order. Given the
         * sample option with aContent "B", aId "9a12", iscorrect true, sortid 1 and isstuans true,
         * the result has answerContent "B", answerId "9a12", isCorrect "1", sort "1" and isStuans
         * "1".
         */
        public List<AnswersBean> getServerAnswerList() {
            List<AnswersBean> answerList = new ArrayList<>();

            // Skipping the loop on empty input returns an empty list rather than null, so callers
            // can iterate without a check.
            if (!CommonUtil.isEmpty(qAnswers)) {
                for (QAnswesBean answersBean : qAnswers) {
                    AnswersBean bean = new AnswersBean();
                    bean.answerContent = answersBean.aContent;
                    bean.answerId = answersBean.aId;
                    // Booleans become "1" or "0", which means a false value and an absent one both
                    // read as "0".
                    bean.isCorrect = answersBean.iscorrect ? "1" : "0";
                    bean.sort = String.valueOf(answersBean.sortid);
                    bean.isStuans = answersBean.isstuans ? "1" : "0";
                    answerList.add(bean);
                }
            }
            return answerList;
        }

        /**
         * For type 3, the result has one entry per option, in order. For every other type, it
         * holds only the aId of each option with isstuans true; the two sample options give
         * ["9a12"].
         */
        public List<String> getUserAnswerList() {
            List<String> userAnswerList = new ArrayList<>();
            if (!CommonUtil.isEmpty(qAnswers)) {
                for (QAnswesBean answersBean : qAnswers) {
                    if (type == 3) {
                        // A null scontent becomes "" so that each position still maps to its
                        // option, keeping the list the same length as qAnswers.
                        String scontent = answersBean.scontent == null ? "" : answersBean.scontent;
                        userAnswerList.add(scontent);
                    } else {
                        // For choice-style types, an option the student did not pick adds nothing,
                        // so the result can be shorter than qAnswers or empty.
                        if (answersBean.isstuans) {
                            userAnswerList.add(answersBean.aId);
                        }
                    }
                }
            }
            return userAnswerList;
        }

        /**
         * Non-static inner class, so creating one in Java code needs an enclosing
         * QuestionDetailBean instance.
         */
        public class QAnswesBean {
            public boolean iscorrect;
            public String aContent;
            public int sortid;
            public String aId;
            public boolean isstuans;
            public String scontent;
        }
    }
}

/*
 * Response model for question history, on top of the RE_Result base. Its wrapper holds a list of
 * groups, and each group pairs an order value with the questions in that group. Those questions
 * reuse QuestionDto.QuestionDetailBean, so they expose the same answer-list builders as the items
 * of QuestionDto. In the sample there is one group, with order 0, containing three questions whose
 * sortId runs 1, 2, 3. That lets callers rebuild question lists from a history response with the
 * same code used for a live one.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Field names must match the response keys; renaming wrapper, order or challengeQueList detaches
 * them from the data.
 */
public class HistoryQuestionDTO extends RE_Result{


    /**
     * wrapper : [{"challengeQueList":[{"groundTruth":"1;2","audioDuration":"188","audioUrl":"url","itgNum":0,"challengeId":"课后作业-hc1498556791363","difficulty":1,"itemFiles":[],"sortId":1,"analysis":"shsy","corrected":true,"state":1,"qId":"36565a8e-0ef5-4135-9c25-b9ef4e6d71e7","type":0,"content":"测试测试测试","knowledge":[{"unitGroupId":"642067763173826560","unitGroupName":"unitGroupName1","unitId":"645120640341168128","unitName":"unitName1","knowledgeName":"name1","knowledgeId":1},{"unitGroupId":"642067981041476593","unitGroupName":"unitGroupName2","unitId":"645120640341168130","unitName":"unitName2","knowledgeName":"name2","knowledgeId":2}],"correctDegree":-1,"parentId":0,"qaCorrectNum":0,"solutions":[],"appraise":[{"appraiseId":"app1","aId":"e408","content":"app_1"},{"appraiseId":"app2","aId":"7b1f","content":"app_2"}],"questionWork":[["另是另是另是另是另时光飞逝的"],[""]]},{"groundTruth":"1;2","audioDuration":"189","audioUrl":"url","itgNum":0,"challengeId":"课后作业-hc1498556791363","difficulty":1,"itemFiles":[],"sortId":2,"analysis":"shsy","corrected":true,"state":1,"qId":"ab21ba9c-0f7f-4394-9c3d-4519a5d4efe2","type":3,"content":"测试测试测试","knowledge":[{"unitGroupId":"642067763173826561","unitGroupName":"unitGroupName1","unitId":"645120640341168129","unitName":"unitName3","knowledgeName":"name3","knowledgeId":3},{"unitGroupId":"642067981041476593","unitGroupName":"unitGroupName2","unitId":"645120640341168130","unitName":"unitName2","knowledgeName":"name2","knowledgeId":2}],"correctDegree":-1,"parentId":0,"qaCorrectNum":0,"solutions":[],"appraise":[],"questionWork":[["另是另是另是另是另时光飞逝的"],[""]]},{"groundTruth":"1;2","audioDuration":"190","audioUrl":"url","itgNum":0,"challengeId":"课后作业-hc1498556791363","difficulty":1,"itemFiles":[],"sortId":3,"analysis":"shsy","corrected":true,"state":1,"qId":"40a19581-496f-4813-aa86-5cc7a2f84cd2","type":3,"content":"测试测试测试","knowledge":[{"unitGroupId":"642067763173826561","unitGroupName":"unitGroupName1","unitId":"645120640341168129","unitName":"unitName3","knowledgeName":"name3","knowledgeId":3},{"unitGroupId":"642067981041476593","unitGroupName":"unitGroupName2","unitId":"645120640341168130","unitName":"unitName2","knowledgeName":"name2","knowledgeId":2}],"correctDegree":-1,"parentId":0,"qaCorrectNum":0,"solutions":[],"appraise":[],"questionWork":[[""],[""]]}],"order":0}]
     * errorCode : 0
     * msg : 获取成功
     */

    public ArrayList<WrapperBean> wrapper;

    /**
     * Static nested class, so it can be created without an enclosing HistoryQuestionDTO. Its
     * sample comment lists the keys of a question inside challengeQueList, not of the group
     * itself.
     */
    public static class WrapperBean {
        /**
         * groundTruth : 1;2
         * audioDuration : 188
         * audioUrl : url
         * itgNum : 0
         * challengeId : 课后作业-hc1498556791363
         * difficulty : 1
         * itemFiles : []
         * sortId : 1
         * analysis : shsy
         * corrected : true
         * state : 1
         * qId : 36565a8e-0ef5-4135-9c25-b9ef4e6d71e7
         * type : 0
         * content : 测试测试测试
         * knowledge : [{"unitGroupId":"642067763173826560","unitGroupName":"unitGroupName1","unitId":"645120640341168128","unitName":"unitName1","knowledgeName":"name1","knowledgeId":1},{"unitGroupId":"642067981041476593","unitGroupName":"unitGroupName2","unitId":"645120640341168130","unitName":"unitName2","knowledgeName":"name2","knowledgeId":2}]
         * correctDegree : -1
         * parentId : 0
         * qaCorrectNum : 0
         * solutions : []
         * appraise : [{"appraiseId":"app1","aId":"e408","content":"app_1"},{"appraiseId":"app2","aId":"7b1f","content":"app_2"}]
         * questionWork : [["另是另是另是另是另时光飞逝的"],[""]]
         */

        public int order;
        /**
         * Any code that walks this list should allow for a null or empty value, since the type
         * guarantees nothing about either.
         */
        public ArrayList<QuestionDto.QuestionDetailBean> challengeQueList;
    }
}

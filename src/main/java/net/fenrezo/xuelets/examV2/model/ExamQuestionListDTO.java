/*
 * One row of a question list, tagged by an int type set in the constructor. The image URL and the
 * big- and small-question beans from RE_ExamAnswerDetail stay null until assigned.
 */
package net.fenrezo.xuelets.examV2.model;

public class ExamQuestionListDTO {

    /**
     * item列表类型
     */
    public int itemListType;
    /**
     * 图片地址
     */
    public String examQuestionImgUrl;
    /**
     * 题目实体类
     */
    public RE_ExamAnswerDetail.ExamAnswerDetailDTO bigQuestionBean;
    public RE_ExamAnswerDetail.QuestionItemDTO smallQuestionBean;

    public ExamQuestionListDTO(int itemListType) {
        this.itemListType = itemListType;
    }
}

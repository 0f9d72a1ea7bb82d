/*
 * A question and its answer options as returned by the server. map2Question converts it into the
 * shared M_Question shape: wrappedQID becomes the item id, and each answer becomes an OptionDTO.
 */
package net.fenrezo.xuelets.jiaofuwork.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.model.OptionDTO;

public class M_QJQuestion {
    /**
     * map2Question uses this field as the item id; questionId is not copied.
     */
    public String wrappedQID;
    public String questionId;
    public String content;
    public int qType;
    public int sort;
    public String solutionId;
    public String solution;
    public String videoUrl;
    public List<QJQuestionAnswerDTO> answers;


    public M_Question map2Question(){
        M_Question question = new M_Question();
        question.solutionContent = solution;
        question.solutionVideoURL = videoUrl;
        question.setItemType(String.valueOf(qType));
        question.setItemContent(content);
        question.setItemId(wrappedQID);
        question.isFromQJQuestion = true;

        List<OptionDTO> optionList = new ArrayList<>();
        OptionDTO dto;
        // answers must not be null, and an empty list gives an empty option list. Each option
        // takes answerId as both its sortId and its optionId.
        for (QJQuestionAnswerDTO answerDTO : answers) {
            dto = new OptionDTO();
            dto.sortId = dto.optionId = answerDTO.answerId;
            dto.content = answerDTO.answerContent;
            optionList.add(dto);
        }
        question.setOptionList(optionList);
        return question;
    }


    public static class QJQuestionAnswerDTO {
        public String answerId;
        public String answerContent;
    }
}

/*
 * Converts answer-card items into ScantronQuestionDto records, serialises a student's answer list
 * to JSON, and filters file resources into URL lists. convertAnswerCardToDto maps each item
 * through CollectionUtil.map, choosing a per-type mapper that sets the type code and answer rows.
 * The mappers expect a non-null option list, as repairItem leaves for choice, judgement and
 * fill-in items. The two resource helpers differ on empty input: one returns an empty list, the
 * other null.
 */
package net.fenrezo.xuelets.fastwork.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.xuelets.fastwork.model.AnswerCardItemBean;
import net.fenrezo.xuelets.fastwork.model.ScantronQuestionDto;
import net.fenrezo.xuelets.homework.model.FileReSourceDTO;

public class FastWorkUtil {
    public static final String ACTION_CODE_QUESTION_SUBMIT = "ACTION_CODE_QUESTION_SUBMIT";
    public static final String ACTION_CHECK_NEED_SUBMIT = "ACTION_CHECK_NEED_SUBMIT";
    public static final String FAST_WORK_ANSWER_SPLIT = "、";


    /**
     * Returns an empty list for empty input; otherwise one record per item in input order,
     * labelled with the question number as a string.
     */
    public static ArrayList<ScantronQuestionDto> convertAnswerCardToDto(List<AnswerCardItemBean> itemList) {
        if (CommonUtil.isEmpty(itemList)) {
            return new ArrayList<>(0);
        }
        return (ArrayList<ScantronQuestionDto>) CollectionUtil.map(itemList, new CollectionUtil.Map<AnswerCardItemBean, ScantronQuestionDto>() {
            @Override
            public ScantronQuestionDto map(AnswerCardItemBean item) {
                ScantronQuestionDto dto = new ScantronQuestionDto();
                dto.itemLabel = String.valueOf(item.getQuestionNumber());
                switch (item.getItemType()) {
                    // 空白题，无答案
                    case 3:
                        // Blank items are sent as type "4" with no answers.
                        dto.queType = "4";
                        dto.answers = null;
                        break;
                    // 选择题
                    case 0:
                        mapSelect(item, dto);
                        break;
                    // 判断题
                    case 1:
                        mapJudge(item, dto);
                        break;
                    // 填空题
                    case 2:
                        mapFill(item, dto);
                        break;
                    // Unknown types are only logged, leaving the record with its label but null
                    // type and answers.
                    default:
                        LogManager.d("unknown answer card item: " + item.getItemType());
                        break;
                }
                return dto;
            }

            // Emits every option as an answer row with a 1-based sort and "1"/"0" for
            // correct/incorrect. The type is "12" when more than one option is correct, else "11":
            // e.g. three options with the first and third correct give sorts 1 to 3, flags 1, 0, 1
            // and type "12"; with none correct it is still "11".
            private void mapSelect(AnswerCardItemBean item, ScantronQuestionDto dto) {
                dto.answers = new ArrayList<>(item.getOptionList().size());
                int multiAnswerCount = 0;
                for (int i = 0; i < item.getOptionList().size(); i++) {
                    AnswerCardItemBean.Option option = item.getOptionList().get(i);
                    AnswersBean answer = new AnswersBean();
                    dto.answers.add(answer);
                    answer.answerContent = option.getContent();
                    answer.sort = "" + (i + 1);
                    if (option.isCorrect()) {
                        answer.isCorrect = "1";
                        multiAnswerCount++;
                    } else {
                        answer.isCorrect = "0";
                    }
                }
                dto.queType = multiAnswerCount > 1 ? "12" : "11";
            }

            // Emits one answer row for the first correct option only: content "1" when it sits at
            // index 0 and "0" otherwise, with sort and flag both "1". With no correct option the
            // answer list stays empty; the type is always "2".
            private void mapJudge(AnswerCardItemBean item, ScantronQuestionDto dto) {
                dto.answers = new ArrayList<>(1);
                for (int i = 0; i < item.getOptionList().size(); i++) {
                    AnswerCardItemBean.Option option = item.getOptionList().get(i);
                    if (!option.isCorrect()) {
                        continue;
                    }
                    AnswersBean answer = new AnswersBean();
                    dto.answers.add(answer);
                    if (i == 0) {
                        /*对*/
                        answer.answerContent = "1";
                    } else {
                        answer.answerContent = "0";
                    }
                    answer.sort = "1";
                    answer.isCorrect = "1";
                    break;
                }
                dto.queType = "2";
            }

            // Each blank becomes an answer row marked correct, with the option text as content and
            // a 1-based sort; the type is "3".
            private void mapFill(AnswerCardItemBean item, ScantronQuestionDto dto) {
                dto.answers = new ArrayList<>(item.getOptionList().size());
                for (int i = 0; i < item.getOptionList().size(); i++) {
                    AnswerCardItemBean.Option option = item.getOptionList().get(i);
                    AnswersBean answer = new AnswersBean();
                    dto.answers.add(answer);
                    answer.answerContent = option.getContent();
                    answer.sort = "" + (i + 1);
                    answer.isCorrect = "1";
                }
                dto.queType = "3";
            }
        });
    }


    /**
     * Returns an empty string for empty input. For type 12 the answers are joined without a
     * separator into a one-element list before serialising, e.g. "A" and "C" become a list holding
     * "AC"; any other type serialises the list as given.
     */
    public static String convertUserAnswer(int mQueType, List<String> answerList) {
        if (CommonUtil.isEmpty(answerList)) {
            return "";
        }
        if (mQueType == 12) {
            //多选题，将答案拼起来
            StringBuilder sb = new StringBuilder();
            for (String answer : answerList) {
                sb.append(answer);
            }
            List<String> result = new ArrayList<>(1);
            result.add(sb.toString());
            return JsonUtil.objectToJson(result);
        } else {
            return JsonUtil.objectToJson(answerList);
        }
    }


    /**
     * Keeps each resource's fileUrl in order, skipping those with fileType 5 and fileClass 1;
     * returns an empty list for empty input. Unlike transRes2String, no image-extension check is
     * made.
     */
    public static List<String> gneImageSrcList(List<FileReSourceDTO> resources) {
        if (CommonUtil.isEmpty(resources)) {
            return Collections.emptyList();
        }
        List<String> result = new ArrayList<>(resources.size());
        for (FileReSourceDTO res : resources) {
            if (res.fileType == 5 && res.fileClass == 1)
                continue;
            result.add(res.fileUrl);
        }
        return result;
    }


    /**
     * Returns null, not an empty list, for empty input; otherwise the URLs that
     * XLFileExtension.isImage accepts, in input order, which may be an empty list.
     */
    public static List<String> transRes2String(List<FileReSourceDTO> resources) {
        if (CommonUtil.isEmpty(resources)) {
            return null;
        }
        List<String> result = new ArrayList<>();
        //图片
        for (FileReSourceDTO res : resources) {
            if (XLFileExtension.isImage(res.fileUrl)) {
                result.add(res.fileUrl);
            }
        }

        return result;
    }
}

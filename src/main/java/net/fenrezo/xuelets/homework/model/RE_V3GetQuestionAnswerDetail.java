/*
 * Holds one question's full detail, including content, options, media, score counts and every
 * student's answer, and derives display text and a report payload from it. findUserAnswer picks
 * one student's entry out of stuWorkDetailDTOs, and createJsonForReport combines that entry with
 * the question's own JSON. getRightAnswer turns optionList into answer text according to itemType.
 * The feedback list is private and is set and read only through its accessor pair.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.ui.question.QuestionUtils;

public class RE_V3GetQuestionAnswerDetail extends RE_Result {


    public WrapperBean wrapper;


    public static class WrapperBean {
        /**
         * itemClass : 1
         * itemContent :
         * itemId : 96634452933717956922535115020
         * itemLabel : 7
         * itemSort : 0
         * itemType : 15
         * optionList : [{"content":"0:根本是","id":"966344529337179569922535108","sort":0,"fileList":[]}]
         * solution :
         */

        public int itemClass;
        public String itemContent;
        public String itemId;
        public int itemLabel;
        public int itemSort;
        public int itemType;
        public ScoreNumDTOBean scoreNumDTO;
        public String solution;
        public String solutionId;
        public String userId;
        public List<FileReSourceDTO> itemFiles;
        public List<OptionDTO> optionList;
        public List<StuWorkDetailDTO> stuWorkDetailDTOs;
        public String sort;
        public String audioUrl;
        public String audioKey;
        public String translation;
        public int audioDuration;
        public String videoUrl;
        public int contentType;
        public String identityId;
        public String unitId;
        public String wrappedQID;
        private List<FeedbackModel> mFeedbackDTOList;
        private List<String> answers;

        /**
         * Scans stuWorkDetailDTOs in order and returns the first entry whose studentId matches
         * according to CommonUtil.equalsIgnoreCase, or null when none does; later entries with the
         * same id are never reached.
         */
        public StuWorkDetailDTO findUserAnswer(String userId) {
            for (StuWorkDetailDTO stuWorkDetailDTO : stuWorkDetailDTOs) {
                if (CommonUtil.equalsIgnoreCase(stuWorkDetailDTO.studentId, userId)) {
                    return stuWorkDetailDTO;
                }
            }
            return null;
        }

        public List<FeedbackModel> getFeedbackDTOList() {
            return mFeedbackDTOList;
        }

        /**
         * Uses the label when it is positive, else the sort position: label 7 gives 7, and label 0
         * with sort 3 gives 3. A negative label also falls back to the sort.
         */
        public int getItemLabelOrSort() {
            return itemLabel > 0 ? itemLabel : itemSort;
        }

        public static class ScoreNumDTOBean {

            public int totalNum;
            public int sbjUncorrNum;
            public int objRNum;
            public int objWNum;
            public int undoNum;
            public int sbjCNum;
            public int sbjANum;
            public int sbjDNum;
            public int sbjBNum;
        }

        public void setFeedbackDTOList(List<FeedbackModel> feedbackDTOList) {
            mFeedbackDTOList = feedbackDTOList;
        }

        /**
         * Returns null when optionList is empty, otherwise a string that may be empty, because
         * only item types 2, 3, 11 and 12 add text and any other type yields "".
         */
        public String getRightAnswer() {
            if (CommonUtil.isEmpty(optionList)) {
                return null;
            }
            StringBuilder result = new StringBuilder();

            OptionDTO option;
            int optionSize = optionList.size();
            for (int i = 0; i < optionSize; i++) {
                option = optionList.get(i);

                // Type 3 joins the contents of correct options: options x, y and z with y and z
                // correct give "y、z". Type 2 passes each option's content through
                // QuestionUtils.getJudgeSymbol and appends the results in list order with no
                // separator.
                if (itemType == 3) {
                    if (CommonUtil.isOne(option.isCorrect)) {
                        // The separator goes between correct options only.
                        if (result.length() > 0) {
                            result.append("、");
                        }
                        result.append(option.content);
                    }
                } else if (itemType == 2) {
                    //判断题
                    result.append(QuestionUtils.getJudgeSymbol(option.content));
                } else if (itemType == 12 || itemType == 11) {
                    // Letters come from the option's position, not its content: correct options at
                    // index 0 and 2 give "A C ", with a trailing space after each letter.
                    if (CommonUtil.isOne(option.isCorrect)) {
                        //选项字母 A、B、C...
                        result.append((char) ('A' + i))
                                .append(" ");
                    }
                }

            }
            return result.toString();
        }
    }

    /**
     * 创建提交 问题分析用
     */
    public static String createJsonForReport(WrapperBean data, String studentID) {

        // The question is serialized first, with the name of its per-student answer list passed as
        // an extra argument to JsonUtil.objectToJson.
        String queJson = JsonUtil.objectToJson(data, "stuWorkDetailDTOs");
        StuWorkDetailDTO detail = data.findUserAnswer(studentID);
        // Without a matching answer the plain question JSON is returned. With one, the result is
        // two-element JSON array text with the answer first and the question second, shaped like
        // "[{answer},{question}]".
        if (detail == null) {
            return queJson;
        }

        String answersJson = JsonUtil.objectToJson(detail);
        return String.format("[%s,%s]", answersJson, queJson);
    }
}

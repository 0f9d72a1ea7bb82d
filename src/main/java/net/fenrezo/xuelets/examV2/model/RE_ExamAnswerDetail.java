package net.fenrezo.xuelets.examV2.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

/**
 * {
 * "wrapper": [
 * {
 * "itemType": "1",
 * "sort": "1",
 * "itemDesc": "试题",
 * "score": "50",
 * "eitId": "01580331dfms69cf360x6944beh900q3",
 * "items": [
 * {
 * "itemType": 1,
 * "eitId": 1,
 * "sort": 1,
 * "score": "5",
 * "qId": "01580331ybrm1a5519e8708ec25053",
 * "customHeaderDesc": "11",
 * "customHeaderFlag": 1,
 * "resultInfo": {
 * "itemScore": "5",
 * "resultFileList": [
 *
 * ],
 * "results": [
 * {
 * "rwStatus": 1,
 * "score": "5",
 * "userAnswer": "D"
 * }
 * ]
 * },
 * "questDTO": {
 * "answerDTOs": [
 * {
 * "aContent": "角C的对边与邻边之比，叫做角C的余弦，记作cosC",
 * "aId": "a",
 * "iscorrect": false,
 * "qId": "01580331ybrm1a5519e8708ec25053",
 * "sortId": 1
 * },
 * {
 * "aContent": "角C的对边与斜边之比，叫做角C的正弦，记作sinC",
 * "aId": "b",
 * "iscorrect": false,
 * "qId": "01580331ybrm1a5519e8708ec25053",
 * "sortId": 2
 * },
 * {
 * "aContent": "角C的邻边与斜边之比，叫做角C的正切，记作tanC",
 * "aId": "c",
 * "iscorrect": false,
 * "qId": "01580331ybrm1a5519e8708ec25053",
 * "sortId": 3
 * },
 * {
 * "aContent": "角C的邻边与对边之比，叫做角C的余弦，记作cotC",
 * "aId": "d",
 * "iscorrect": true,
 * "qId": "01580331ybrm1a5519e8708ec25053",
 * "sortId": 4
 * }
 * ],
 * "content": "在△ABC中，∠C=90°，AB、BC、CA分别表示角A、角B、角C的对边，则余切的定义正确的是："
 * },
 * "imageUrls": [
 * ],
 * "smallItemStatistics": {
 * "areaAverage": "3.91",
 * "classAverage": "5.00",
 * "schoolAverage": "4.00",
 * "score": "5",
 * "scoreRate": "1.00"
 * }
 * },
 * {
 * "itemType": 1,
 * "eitId": 2,
 * "sort": 2,
 * "score": "2",
 * "qId": "01580331iyeb7d4319e90e526295",
 * "customHeaderDesc": "dd",
 * "customHeaderFlag": 1,
 * "resultInfo": {
 * "itemScore": "2",
 * "resultFileList": [
 *
 * ],
 * "results": [
 * {
 * "rwStatus": 1,
 * "score": "2",
 * "userAnswer": ""
 * }
 * ]
 * },
 * "questDTO": {
 * "answerDTOs": [
 * {
 * "aContent": "无理数",
 * "aId": "a",
 * "iscorrect": false,
 * "qId": "01580331iyeb7d4319e90e526295",
 * "sortId": 1
 * },
 * {
 * "aContent": "有理数",
 * "aId": "b",
 * "iscorrect": false,
 * "qId": "01580331iyeb7d4319e90e526295",
 * "sortId": 2
 * },
 * {
 * "aContent": "分数",
 * "aId": "c",
 * "iscorrect": true,
 * "qId": "01580331iyeb7d4319e90e526295",
 * "sortId": 3
 * },
 * {
 * "aContent": "整数",
 * "aId": "d",
 * "iscorrect": false,
 * "qId": "01580331iyeb7d4319e90e526295",
 * "sortId": 4
 * }
 * ],
 * "content": "3.1415926是："
 * },
 * "imageUrls": [
 * ],
 * "smallItemStatistics": {
 * "areaAverage": "0.91",
 * "classAverage": "1.00",
 * "schoolAverage": "1.00",
 * "score": "2",
 * "scoreRate": "1.00"
 * }
 * }
 * ],
 * "eitStatistics": {
 * "areaAverage": "3.91",
 * "classAverage": "5.00",
 * "schoolAverage": "4.00",
 * "score": "5",
 * "scoreRate": "1.00"
 * }
 * },
 */

public class RE_ExamAnswerDetail extends RE_Result {

    /**
     * Big questions, each holding its small questions in items. Null or empty here makes both size
     * getters return 0.
     */
    public List<ExamAnswerDetailDTO> wrapper;

    /**
     * One big question. eitId is a String here, but QuestionItemDTO.eitId is an int; the sample
     * sends 1 and 2 there.
     */
    public static class ExamAnswerDetailDTO implements Serializable {
        // 大题类型
        public int itemType;
        public int sort;
        public String itemDesc;
        /**
         * Scores stay strings as sent, for example "50".
         */
        public String score;
        public String eitId;
        public List<QuestionItemDTO> items;
        public EitStatisticsDTO eitStatistics;
    }

    /**
     * One small question. score, resultInfo.itemScore and results[].score are all strings, for
     * example "5".
     */
    public static class QuestionItemDTO implements Serializable {
        public int itemType;
        public int eitId;
        public int sort;
        public String score;
        public String qId;
        public String customHeaderDesc;
        /**
         * customHeaderFlag equal to this means the item has custom header text in
         * customHeaderDesc.
         */
        public static final int CUSTOM_HEADER_FLAG_YES = 1;
        public int customHeaderFlag;//是否有自定义头文字
        public QuestionItemDetailDTO questDTO;
        public ArrayList<ExamAnswerCardDTO> imageUrls;
        public ResultInfoDTO resultInfo;
        public EitStatisticsDTO smallItemStatistics;
    }

    // item答案分析实体类
    public static class ResultInfoDTO implements Serializable {
        public String itemScore;
        public List<M_Resource> resultFileList;
        /**
         * In the sample, userAnswer can be "" while score is still "2", so an empty answer does
         * not imply zero.
         */
        public List<AnswerResultDTO> results;
    }

    // item答案分析结果实体类
    public static class AnswerResultDTO implements Serializable {
        public int rwStatus;
        public String score;
        public String userAnswer;
    }

    // 小题分析实体类
    public static class QuestionItemDetailDTO implements Serializable {
        /**
         * In the sample, choices come in sortId order and iscorrect is true on exactly one of
         * them.
         */
        public List<QuestionAnswerDTO> answerDTOs;
        public String content;
        public String ctentType;
        public List<M_Resource> questFiles;
        public List<SolutionDTO> solutionDTOs;
    }

    // 小题答案分析实体类
    public static class QuestionAnswerDTO implements Serializable {
        public String aContent;
        public String aId;
        public boolean iscorrect;
        public String qId;
        public int sortId;
    }

    // 小题详解
    public static class SolutionDTO implements Serializable {
        public String content;
        public String fileKey;
        public long fileSize;
        public String fileExtension;
    }

    // 统计信息
    public static class EitStatisticsDTO implements Serializable {
        /**
         * Averages and rate are decimal strings, for example areaAverage "3.91" and scoreRate
         * "1.00". The same shape serves a big question and a small one.
         */
        public String areaAverage;
        public String classAverage;
        public String schoolAverage;
        public String score;
        public String scoreRate;
    }

    /**
     * Number of big questions, 0 when wrapper is null or empty.
     */
    public int getBigQuestionSize() {
        if (CommonUtil.isEmpty(wrapper)) {
            return 0;
        }
        return wrapper.size();
    }

    /**
     * Total of small questions over all big questions. A big question with null or empty items
     * adds 0, so items of sizes 2, null and 3 give 5.
     */
    public int getSmallQuestionSize() {
        if (CommonUtil.isEmpty(wrapper)) {
            return 0;
        }
        int smallQuestionSize = 0;
        // Entries of wrapper must be non-null; only their items lists are checked.
        for (ExamAnswerDetailDTO examAnswerDetailDTO : wrapper) {
            if (!CommonUtil.isEmpty(examAnswerDetailDTO.items)) {
                smallQuestionSize += examAnswerDetailDTO.items.size();
            }
        }
        return smallQuestionSize;
    }
}

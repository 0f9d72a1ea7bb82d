/*
 * Static helpers that turn exam server models into the app's question and exam-state objects.
 * parseToQuestionList flattens groups into one M_Question list and marks each option's isStuans
 * flag. The two index lookups find a question's group and its position by qId. The two getExamBean
 * overloads build an ExamBean either from an exam log with its DTO or from a paper analysis
 * result. getRemainTime formats milliseconds as Chinese duration text, and isJudgeAnswerCorrect
 * tests a true/false answer.
 */
package net.fenrezo.xuelets.homework.helper;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.xuelets.homework.model.ExamBean;
import net.fenrezo.xuelets.homework.model.ExamQuestionBean;
import net.fenrezo.xuelets.homework.model.M_ExamDTO;
import net.fenrezo.xuelets.homework.model.M_ExamLog;
import net.fenrezo.xuelets.homework.model.M_ExamQuestionGroup;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.model.Re_PaperAnalysisModel;

public class ExamHelper {

    //创建题目
    public static ArrayList<M_Question> parseToQuestionList(ArrayList<M_ExamQuestionGroup> questionGroups) {
        // Null or empty input gives an empty list, never null.
        ArrayList<M_Question> questions = new ArrayList<>();
        if (CommonUtil.isEmpty(questionGroups)) {
            return questions;
        }
        for (M_ExamQuestionGroup questionGroup : questionGroups) {
            // Groups without questions and entries with a null quest are skipped, so positions in
            // the result do not match positions in the groups.
            if (CommonUtil.isEmpty(questionGroup.questions)) {
                continue;
            }
            for (int i = 0; i < questionGroup.questions.size(); i++) {
                ExamQuestionBean examQuestionBean = questionGroup.questions.get(i);
                if (examQuestionBean.quest == null) {
                    continue;
                }
                M_Question question = new M_Question();
                question.setItemId(examQuestionBean.qId);
                question.setItemType(String.valueOf(examQuestionBean.itemType));
                question.setScore(examQuestionBean.itemScore);
                question.setItemDifficulty(examQuestionBean.itemDifficulty);
                question.setItemSort(examQuestionBean.sort);

                question.setItemContent(examQuestionBean.quest.content);
                question.setAnswersBeanList(examQuestionBean.quest.getAnswersBeanList());
                question.setKnowledgePointList(examQuestionBean.quest.getKnowledgePointList());
                question.setQuestFiles(examQuestionBean.quest.questFiles);
                question.setSolutionFiles(examQuestionBean.quest.solutionFiles);
                question.setAudioUrl(examQuestionBean.quest.tapeFileUrl);
                question.setAudioDuration(examQuestionBean.quest.videoTime);
                question.setTranslation(examQuestionBean.quest.translate);
                // The group index is the entry's position in its group, counting skipped entries.
                question.setGroupIndex(i);
                question.setIsCorrect(examQuestionBean.rw);

                question.setUserAnswerList(examQuestionBean.userAnswer);
                question.setTrueAnswerList(examQuestionBean.trueAnswer);

                question.setDesc(examQuestionBean.desc);

                question.setUseTime(examQuestionBean.queTime);

                //题型3 通过批改结果中的正确答案判断选项是否正确
                if (examQuestionBean.itemType == 3) {
                    if (examQuestionBean.correctingResultDTO != null) {
                        List<String> rightAnswerIds = examQuestionBean.correctingResultDTO.rightAnswerIds;
                        if (!CommonUtil.isEmpty(rightAnswerIds)) {
                            List<AnswersBean> answersBeanList = question.getAnswersBeanList();
                            for (AnswersBean answersBean : answersBeanList) {
                                answersBean.isStuans = rightAnswerIds.contains(answersBean.answerId) ? "1" : "0";
                            }
                        }
                    }
                } else {
                    //其他题型按学生答案标记选中的选项
                    if (!CommonUtil.isEmpty(examQuestionBean.userAnswer)) {
                        List<AnswersBean> answersBeanList = question.getAnswersBeanList();
                        for (AnswersBean answersBean : answersBeanList) {
                            answersBean.isStuans = examQuestionBean.userAnswer.contains(answersBean.answerId) ? "1" : "0";
                        }
                    }
                }
                questions.add(question);
            }
        }
        return questions;
    }

    /**
     * Returns the index of the first group holding a question with the same qId. When none is
     * found it returns 0, which is the same value as a match in the first group.
     */
    public static int getCurrentQuestionGroupIndex(ArrayList<M_ExamQuestionGroup> questionGroups, M_Question question) {
        for (int i = 0; i < questionGroups.size(); i++) {
            M_ExamQuestionGroup questionGroup = questionGroups.get(i);
            if (!CommonUtil.isEmpty(questionGroup.questions)) {
                for (ExamQuestionBean examQuestionBean : questionGroup.questions) {
                    if (examQuestionBean.qId.equals(question.getItemId())) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Same rule within one group, but questions must be non-null because there is no empty check
     * here; no match returns 0.
     */
    public static int getCurrentQuestionIndex(M_ExamQuestionGroup questionGroup, M_Question question) {
        for (int i = 0; i < questionGroup.questions.size(); i++) {
            ExamQuestionBean examQuestionBean = questionGroup.questions.get(i);
            if (examQuestionBean.qId.equals(question.getItemId())) {
                return i;
            }
        }
        return 0;
    }


    public static ExamBean getExamBean(M_ExamLog examLog, M_ExamDTO examDTO) {
        ExamBean examBean = new ExamBean();
        examBean.eeId = examDTO.eeId;
        examBean.esId = examLog.esId;
        examBean.eneId = examDTO.eneId;

        examBean.finishState = examLog.finishState;

        // Duration arrives in minutes and is stored in milliseconds: 90 becomes 5,400,000.
        examBean.durationTime = examDTO.durationTime * 60 * 1000;
        examBean.publishDate = examDTO.publishDate;
        examBean.publishAnswer = examDTO.publishAnswer;

        examBean.examEndTime = examDTO.endTime;

        examBean.currentTime = examLog.timeStamp;

        // finishState 0 measures time up to the log timestamp, anything else up to the log end
        // time. For example, start 1,000 and timestamp 61,000 give 60,000.
        if (examLog.finishState == 0) {
            //未结束：计算到当前时间
            examBean.useTime = examLog.timeStamp - examLog.startTime;
        } else {
            //已结束：计算到结束时间
            examBean.useTime = examLog.endTime - examLog.startTime;
        }
        return examBean;
    }

    public static ExamBean getExamBean(Re_PaperAnalysisModel paperAnalysisModel, String actionBarTitle,
                                       String eeId, String eneId) {
        ExamBean examBean = new ExamBean();
        examBean.eeId = eeId;
        examBean.eneId = eneId;
        // An analysis is always treated as finished and takes useTime as given; esId, currentTime
        // and examEndTime stay unset.
        examBean.finishState = 1;
        examBean.useTime = paperAnalysisModel.answerDuration;
        examBean.durationTime = paperAnalysisModel.examDuration * 60 * 1000;
        examBean.publishDate = paperAnalysisModel.publishDate;
        examBean.publishAnswer = paperAnalysisModel.publishAnswer;
        examBean.actionBarTitle = actionBarTitle;
        return examBean;
    }

    //获取考试剩余时间
    public static String getRemainTime(long remainMills) {
        // Integer division truncates, so 59,999 ms is 0 minutes and gives the under-a-minute text;
        // negative input also lands there.
        long remainSeconds = remainMills / 1000;
        long remainMinute = remainSeconds / 60;
        if (remainMinute < 1) {
            //剩余不到1分钟显示：不到1分钟
            return "不到1分钟";
        } else if (remainMinute < 60) {
            //显示分钟
            return remainMinute + "分钟";
        }
        // At 60 minutes and above, whole hours are shown plus leftover minutes when nonzero: 150
        // gives 2 hours 30 minutes, and 120 gives just 2 hours.
        long remainHour = remainMinute / 60;
        if (remainHour < 24) {
            //剩余时间不足1天，显示小时
            long remainMinuteInHour = remainMinute % 60;
            String timeMinuteInHour = remainMinuteInHour == 0 ? "" : remainMinuteInHour + "分钟";
            return String.format("%d小时%s", remainHour, timeMinuteInHour);
        } else {
            // From 24 hours up, minutes are dropped: 1,500 minutes is 25 hours, shown as 1 day 1
            // hour.
            long remainDay = remainHour / 24;
            long remainHourInDay = remainHour % 24;
            String timeHourInDay = remainHourInDay == 0 ? "" : remainHourInDay + "小时";
            return String.format("%d天%s", remainDay, timeHourInDay);
        }
    }

    /**
     * Null or empty is false; otherwise the answer must match "正确" exactly.
     */
    public static boolean isJudgeAnswerCorrect(String answer) {
        if (TextUtils.isEmpty(answer)) {
            return false;
        }
        return TextUtils.equals("正确", answer);
    }
}

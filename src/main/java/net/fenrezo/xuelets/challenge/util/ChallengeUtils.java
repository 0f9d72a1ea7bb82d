/*
 * Static helpers for the challenge module: challenge type and result constants, a deep copy of a
 * user answer that falls back to the original, a month-name lookup from a year-month key, the JSON
 * text logged for a question and its answer, the mapping of a defender's result into a
 * ChallengeClassmateUserEntity, and the robot view's default image for each state.
 */
package net.fenrezo.xuelets.challenge.util;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.XLErrorReporter;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.ChallengeUserAnswer;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.model.ChallengeAnswerDTO;
import net.fenrezo.xuelets.challenge.model.M_ChallengeQuestion;
import net.fenrezo.xuelets.challenge.model.RE_ChallengeResult;
import net.fenrezo.xuelets.challenge.view.ChallengeQuestionRobotView;

public class ChallengeUtils {

    public static final int TYPE_CHALLENGE_SUBJECT = 0;
    public static final int TYPE_ATTACK_CLASS_MATE = 1;
    public static final int TYPE_DEFINE_CLASS_MATE = 2;
    public static final int CHALLENGE_RESULT_FAIL = 0;
    public static final int CHALLENGE_RESULT_SUCCESS = 1;
    public static final int CHALLENGE_RESULT_SAME = 2;
    private static final String[] MONTH_CHINESE_LIST = new String[]{"一月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "十一月", "十二月"};

    @NonNull
    public static ChallengeUserAnswer cloneUserAnswer(@NonNull ChallengeUserAnswer bean) {
        // When deepClone throws, the failure is reported with the user and question ids and the
        // original bean is returned, so the caller may end up holding the same instance. For a
        // non-null input the result is never null.
        ChallengeUserAnswer cloneAnswer = null;
        try {
            cloneAnswer = (ChallengeUserAnswer) CommonUtil.deepClone(bean);
        } catch (Exception e) {
            String msg = "challenge deepClone failed，userId:" + LoginManager.getInstance().getUserId()
                    + "queId:" + bean.queId + " msg:" + e.getMessage();
            XLChallengeQuestionException exception = new XLChallengeQuestionException(msg);
            XLErrorReporter.get().handle(exception);
        }
        return cloneAnswer != null ? cloneAnswer : bean;
    }

    /**
     * Reads characters 4 and 5 as the month, matching the keys built by getMonthYear and
     * getMonthSubject: a key whose fifth and sixth characters are "03" gives the third entry. Null
     * input, strings shorter than six characters, and months of zero or below give an empty
     * string; the month is expected to be 1 to 12.
     */
    public static String convertSubjectMonthToChineseMonth(String subject) {
        if (subject == null || subject.length() < 6) {
            return "";
        }
        String month = subject.substring(4, 6);
        int monthNum = ConvertUtil.toInt(month);
        if (monthNum <= 0) {
            return "";
        }
        return MONTH_CHINESE_LIST[monthNum - 1];
    }

    /**
     * Only qType 3 gets the detailed form; any other type, and any exception while building that
     * form, logs the whole question as JSON.
     */
    public static String createChallengeJsonLog(M_ChallengeQuestion question, ChallengeUserAnswer useranswer) {
        int qType = ConvertUtil.toInt(question.qType);
        if (qType != 3) {
            return JsonUtil.objectToJson(question);
        }
        try {
            List<ChallengeAnswerDTO> answers = new ArrayList<>();
            int index = 0;
            // Answers are paired with the user's content by position, so the nth answer takes
            // entry n of answerContentList, and a shorter content list throws into the catch. Each
            // entry's result is "1" when its answerId appears in rightAnswerIds.
            for (AnswersBean answer : question.answers) {
                ChallengeAnswerDTO dto = new ChallengeAnswerDTO();
                dto.answerId = answer.answerId;
                dto.answerContent = answer.answerContent;
                dto.sort = answer.sort;
                dto.sortId = answer.sortid;
                dto.isStuans = "1";
                dto.isCorrect = "1";
                dto.sContent = useranswer.answerContentList.get(index);
                dto.userAnswerResult = useranswer.rightAnswerIds.contains(dto.answerId) ? "1" : "0";
                index++;

                answers.add(dto);
            }
            // The output is the text of a two-element JSON array: the entry list, then the
            // question as produced by the two-argument objectToJson call.
            return String.format("[%s,%s]", JsonUtil.objectToJson(answers), JsonUtil.objectToJson(question,
                    "answers"));
        } catch (Exception e) {
            return JsonUtil.objectToJson(question);
        }
    }

    public static ChallengeClassmateUserEntity mapChallengeInfo(RE_ChallengeResult.WrapperBean.DefendInfoBean
                                                                        defendInfoBean) {
        ChallengeClassmateUserEntity entity = new ChallengeClassmateUserEntity();
        entity.avatarUrl = defendInfoBean.userIcon;
        entity.userName = defendInfoBean.userName;
        entity.rank = defendInfoBean.rank;
        entity.correctPercent = defendInfoBean.rate;
        entity.point = defendInfoBean.score;
        entity.isGiveUp = defendInfoBean.isGiveUp();
        entity.achieveIconUrl = defendInfoBean.achieveIcon;
        entity.spendTime = defendInfoBean.spendTime;
        return entity;
    }

    /** The robot's default look: one picture per state. */
    public static HashMap<ChallengeQuestionRobotView.State, Integer> getDefaultSkin() {
        HashMap<ChallengeQuestionRobotView.State, Integer> skin = new HashMap<>();
        skin.put(ChallengeQuestionRobotView.State.NORMAL, R.mipmap.challenge_robot_normal);
        skin.put(ChallengeQuestionRobotView.State.CORRECT, R.mipmap.challenge_robot_correct);
        skin.put(ChallengeQuestionRobotView.State.WRONG, R.mipmap.challenge_robot_wrong);
        skin.put(ChallengeQuestionRobotView.State.ANSWERING, R.mipmap.challenge_robot_answering);
        skin.put(ChallengeQuestionRobotView.State.EMERGENCY, R.mipmap.challenge_robot_emergency);
        return skin;
    }
}

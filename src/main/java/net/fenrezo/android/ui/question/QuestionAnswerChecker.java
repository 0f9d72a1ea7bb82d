/*
 * Builds a display state for each server answer option based on which ids the user picked. Callers
 * chain from(serverList), then optionally setUserAnswerIdList, then go(showColor), which passes
 * the stored lists to getOptionState.
 */
package net.fenrezo.android.ui.question;

import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;

/**
 * 处理用户提交答案并和服务器答案进行对比
 */
public class QuestionAnswerChecker {

    public static CheckerCreator from(List<AnswersBean> serverAnswerList) {
        return new CheckerCreator(serverAnswerList);
    }


    /**
     * Returns null when CommonUtil.isEmpty judges the server list empty; otherwise it returns one
     * entry per server answerId, and a repeated id keeps the last state. User ids not in the
     * server list are ignored, and a null user list leaves every option unselected. For options A,
     * B, C with user [B], showColor true gives A Empty, B Selected, C Empty; false gives A
     * Disable, B Selected_Gray, C Disable.
     */
    private static HashMap<String, QuestionState.OptionStateEnum> getOptionState(List<AnswersBean> serverAnswerList, List<String> userAnswerIdList, boolean showColor) {
        if (CommonUtil.isEmpty(serverAnswerList)) {
            return null;
        }
        HashMap<String, QuestionState.OptionStateEnum> result = new HashMap<>(serverAnswerList.size());

        for (AnswersBean answerInfo : serverAnswerList) {
            boolean isSelected = userAnswerIdList != null && userAnswerIdList.contains(answerInfo.answerId);

            if (showColor) {
                result.put(answerInfo.answerId, isSelected ? QuestionState.OptionStateEnum.Selected : QuestionState.OptionStateEnum.Empty);
            } else {
                result.put(answerInfo.answerId, isSelected ? QuestionState.OptionStateEnum.Selected_Gray : QuestionState.OptionStateEnum.Disable);
            }
        }

        return result;
    }

    public static class CheckerCreator {

        private final List<AnswersBean> mServerAnswerList;
        /**
         * Stays null unless setUserAnswerIdList is called, and go then treats every option as
         * unselected.
         */
        private List<String> mUserAnswerIdList;

        public CheckerCreator(List<AnswersBean> serverAnswerList) {
            mServerAnswerList = serverAnswerList;
        }

        public HashMap<String, QuestionState.OptionStateEnum> go(boolean showColor) {
            return getOptionState(mServerAnswerList, mUserAnswerIdList, showColor);
        }

        public CheckerCreator setUserAnswerIdList(List<String> userAnswerIdList) {
            mUserAnswerIdList = userAnswerIdList;
            return this;
        }
    }

}

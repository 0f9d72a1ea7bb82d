/*
 * Converts stored answer options into the answer entries sent with question feedback. Null or
 * empty input returns null. Otherwise each option gives an entry with its answer id, answer text
 * and correctness. When skipCorrect is set, correct options are dropped: two options with one
 * correct yield one entry, and all-correct input yields an empty list.
 */
package net.fenrezo.android.ui.question;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.FeedBackDTO;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;

public final class QuestionFeedBackUtil {

    private QuestionFeedBackUtil() {

    }


    public static List<FeedBackDTO.UserAnswer> convertFeedBackUserAnswer(List<M_UserAnswerOption> userAnswerOptions, boolean skipCorrect) {
        if (CommonUtil.isEmpty(userAnswerOptions)) {
            return null;
        }
        List<FeedBackDTO.UserAnswer> result = new ArrayList<>(userAnswerOptions.size());
        FeedBackDTO.UserAnswer answer;
        for (final M_UserAnswerOption userAnswerOption : userAnswerOptions) {

            if (skipCorrect && userAnswerOption.isUserCorrect()) {
                continue;
            }
            answer = new FeedBackDTO.UserAnswer();
            result.add(answer);
            answer.setAnswerId(userAnswerOption.getAnswerId());
            answer.setUserAnswer(userAnswerOption.getUserAnswer());
            answer.setCorrect(userAnswerOption.isUserCorrect());
        }
        return result;
    }


}

package net.fenrezo.xuelets.jiaofuwork.answer;

import java.util.List;

/**
 * What a question page hands over for submitGroupItem: the answers to its options or blanks.
 */
public class UserAnswerParam {
    public final List<UserAnswerTiny> answers;

    public UserAnswerParam(List<UserAnswerTiny> answers) {
        this.answers = answers;
    }
}

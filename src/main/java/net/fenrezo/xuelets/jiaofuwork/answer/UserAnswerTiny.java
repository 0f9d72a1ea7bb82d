package net.fenrezo.xuelets.jiaofuwork.answer;

import java.io.Serializable;

/**
 * One answer sent with submitGroupItem: the chosen option's id, or for a blank its id and the
 * text typed into it.
 */
public class UserAnswerTiny implements Serializable {
    public String answerId;
    public String answerContent;

    public UserAnswerTiny(String answerId) {
        this.answerId = answerId;
    }

    public UserAnswerTiny(String answerId, String answerContent) {
        this.answerId = answerId;
        this.answerContent = answerContent;
    }
}

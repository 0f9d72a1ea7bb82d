package net.fenrezo.android.ui.answercard;

import java.io.Serializable;

import net.fenrezo.android.ui.question.QuestionState;

/**
 * One cell of an answer card: the question number shown and the state its colour shows. Both stay
 * null until set.
 */
public class M_CircleNumberGrid implements Serializable {
    private String text;
    private QuestionState.OptionStateEnum optionStateEnum;

    public QuestionState.OptionStateEnum getOptionStateEnum() {
        return optionStateEnum;
    }

    public String getText() {
        return text;
    }

    public void setOptionStateEnum(QuestionState.OptionStateEnum optionStateEnum) {
        this.optionStateEnum = optionStateEnum;
    }

    public void setText(String text) {
        this.text = text;
    }
}

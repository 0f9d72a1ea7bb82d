package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;

import net.fenrezo.xuelets.utils.helper.QuestionUtils;

/**
 * Pairs display text with an option state. Both stay null until set. Enum values serialize by
 * constant name.
 */
public class M_CircleNumberGrid implements Serializable {
    private String text;
    private QuestionUtils.OptionStateEnum optionStateEnum;

    public QuestionUtils.OptionStateEnum getOptionStateEnum() {
        return optionStateEnum;
    }

    public String getText() {
        return text;
    }

    public void setOptionStateEnum(QuestionUtils.OptionStateEnum optionStateEnum) {
        this.optionStateEnum = optionStateEnum;
    }

    public void setText(String text) {
        this.text = text;
    }
}

/*
 * Display states for answer options and input fields. OptionStateEnum covers empty, selected,
 * disabled, graded and teacher-check states, and InputStateEnum covers empty or filled input,
 * graded results and showing the answer.
 */
package net.fenrezo.android.ui.question;

import java.io.Serializable;

public class QuestionState {
    public enum OptionStateEnum implements Serializable {
        Empty,
        Selected,
        /**
         * 灰色 不能填充了,禁用
         */
        Disable,
        Selected_Gray,
        Correct,
        Wrong,
        /**
         * 老师答题没选中
         */
        NOT_CHECK,
        /**
         * 老师选中
         */
        HAS_CHECK
    }

    public enum InputStateEnum implements Serializable {
        /**
         * 无输入
         */
        NoText,
        /**
         * 有文本说明用户输入
         */
        HasText,
        Correct,
        Wrong,
        ShowAnswer
    }
}

/*
 * Contract between question list items and the screen that hosts them: items get the host's
 * context and selection helper through it, and report delete, copy, show, title, close, save, add
 * and count actions back to the host.
 */
package net.fenrezo.xuelets.jiaofuwork.interfaces;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.base.XLBaseContext;
import net.fenrezo.xuelets.homework.model.M_AssignHomeWorkQuestion;

public interface IQuestionOperationListener {

    @NonNull
    XLBaseContext getXLBaseContext();

    QuestionChooseImpl getQuestionChooseImpl();

    void updateTitle();

    void deleteQuestion(M_AssignHomeWorkQuestion item);

    void copyQuestion(M_AssignHomeWorkQuestion item);

    void showNewQuestion(M_AssignHomeWorkQuestion item);

    void onClickClose();

    void onClickSaveQuestion();

    void onClickAddQuestion();

    void onClickQuestionCount();
}

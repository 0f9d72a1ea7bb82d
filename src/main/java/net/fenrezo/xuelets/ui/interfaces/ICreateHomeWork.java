/*
 * Lets a caller ask whether a homework is being created, fetch its question, and save it.
 */
package net.fenrezo.xuelets.ui.interfaces;

import net.fenrezo.xuelets.ui.model.M_CreateHomeWorkQuestion;

public interface ICreateHomeWork {

    boolean isCreateWork();

    M_CreateHomeWorkQuestion getQuestion();

    void saveHomeWork();
}

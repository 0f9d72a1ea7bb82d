/*
 * Contract for a homework-creation screen that exposes its current question, a save action and
 * whether it is in create mode.
 */
package net.fenrezo.xuelets.homework.interfaces;

import net.fenrezo.xuelets.homework.model.M_CreateHomeWorkQuestion;

public interface ICreateHomeWork {

	M_CreateHomeWorkQuestion getQuestion();

	void saveHomeWork();

	boolean isCreateWork();
}

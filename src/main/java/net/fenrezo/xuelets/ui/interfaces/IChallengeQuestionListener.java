/*
 * Callbacks a challenge question uses to store the user's answer and query its host for the
 * current page, book id and answer mode. It also reports submit outcomes and the start of
 * answering.
 */
package net.fenrezo.xuelets.ui.interfaces;

import net.fenrezo.xuelets.ui.model.ChallengeUserAnswer;

public interface IChallengeQuestionListener {

    void putUserAnswer(ChallengeUserAnswer userAnswer);

    boolean isCurrentPage(int position);

    String getBookId();

    boolean isAnswerMode();

    void showSubmitSingleQuestionResult(boolean isSucess, boolean hasResult, boolean isLastQuestion);

    void onAnswering();
}

/*
 * Callback contract through which a challenge question page asks its host about page and answer
 * mode, reports per-position answers and timeouts, shows submit results and toggles a loading
 * window.
 */
package net.fenrezo.xuelets.challenge.imp;

import net.fenrezo.android.ui.question.ChallengeUserAnswer;

public interface IChallengeQuestionListener {

    boolean isCurrentPage( int position );

    boolean isAnswerMode();

    boolean isActivityChallenge();

    void onAnswering();

    void markQuestionTimeOver( int position , boolean isTimeOver );

    String getChallengeVoicePath();

    void showSubmitSingleQuestionResult( boolean isCorrect , boolean useCloudPlantAchieve , boolean isChallengeOver );

    String getReportId();

    String getBookId();

    void putUserAnswer( int position , ChallengeUserAnswer answer );

    void showLoadingWindow();

    void hideLoadingWindow();
}

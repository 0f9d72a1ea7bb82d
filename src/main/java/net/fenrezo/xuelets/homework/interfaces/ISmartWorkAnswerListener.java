/*
 * Contract between paged answer views and their host. Pages ask for the challenge and unit ids and
 * fetch the user's answer by child position. They also check whether they are current or last, and
 * ask the host to slide on or submit.
 */
package net.fenrezo.xuelets.homework.interfaces;

import net.fenrezo.xuelets.homework.model.M_SmartUserSubmitAnswer;

public interface ISmartWorkAnswerListener {
    String getChallengeId();
    String getUnitId();
    M_SmartUserSubmitAnswer getUserAnswer(int childViewPosition);
    boolean isCurrentPage(int childViewPosition);
    boolean isLastPage(int childViewPosition);
    void slideToNext();
    void submitToServer();
}

/*
 * Carries the current question position, which is -1 when created without one.
 */
package net.fenrezo.android.ui.question;

public class QuestionPosChangeEvent {

    public int currentPos = -1;

    public QuestionPosChangeEvent() {
    }

    public QuestionPosChangeEvent(int currentPos) {
        this.currentPos = currentPos;
    }
}

/*
 * Callback interface with a single hook that fires when answering completes.
 */
package net.fenrezo.app.learnrecord.imp;

public interface AnswerResultCallBack {
    void onAnswerComplete();
}

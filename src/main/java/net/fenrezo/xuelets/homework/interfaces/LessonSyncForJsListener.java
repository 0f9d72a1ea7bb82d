/*
 * Native actions a web page can request: record and play recordings, play and stop URL audio, pay,
 * close the web view and log.
 */
package net.fenrezo.xuelets.homework.interfaces;

public interface LessonSyncForJsListener {
    void playRecord();

    void startRecord(String questionnaireId);

    void stopRecord();

    void doPay();

    void stopUrlAudio(String url);

    void playUrlAudio(String url);

    void stopPlayRecord();

    void closeWebView();

    void callLog();
}

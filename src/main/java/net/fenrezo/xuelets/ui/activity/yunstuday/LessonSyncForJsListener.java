/*
 * Callbacks that the web page's JavaScript bridge forwards to the hosting screen.
 */
package net.fenrezo.xuelets.ui.activity.yunstuday;

public interface LessonSyncForJsListener {
    void callLog();

    void closeWebView();

    void doPay();

    void playUrlAudio(String url);

    void stopUrlAudio(String url);
}

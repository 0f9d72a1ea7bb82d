/*
 * Callback contract for logging, closing a web view, and playing or stopping audio by URL.
 */
package net.fenrezo.xuelets.activity.yunstuday;

public interface LessonSyncForJsListener {
    void callLog();

    void closeWebView();

    void playUrlAudio(String url);

    void stopUrlAudio(String url);
}

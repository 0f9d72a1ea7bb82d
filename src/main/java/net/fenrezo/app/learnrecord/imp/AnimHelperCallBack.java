/*
 * Callback interface that is notified once, when a show animation completes.
 */
package net.fenrezo.app.learnrecord.imp;

public interface AnimHelperCallBack {

    void onAnimShowComplete();
}

/*
 * Holds a single public page number carried as an event payload.
 */
package net.fenrezo.android.common.webview;

public class MainJumpEvent {

    public int page;

    public MainJumpEvent(int page){
        this.page = page;
    }
}

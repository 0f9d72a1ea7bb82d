/*
 * Carries one public int page, set through the constructor or directly.
 */
package net.fenrezo.xuelets.ui.widget.event;

public class MainJumpEvent {
    public int page;

    public MainJumpEvent(int page) {
        this.page = page;
    }
}

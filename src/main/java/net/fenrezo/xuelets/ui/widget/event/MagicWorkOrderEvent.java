/*
 * Carries one public flag telling receivers whether to show a prompt.
 */
package net.fenrezo.xuelets.ui.widget.event;

public class MagicWorkOrderEvent {
    public boolean showPrompt;

    public MagicWorkOrderEvent(boolean showPrompt) {
        this.showPrompt = showPrompt;
    }
}

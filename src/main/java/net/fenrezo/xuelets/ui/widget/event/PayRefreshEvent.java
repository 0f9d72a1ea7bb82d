/*
 * Has no fields, so only the event's type carries meaning to receivers.
 */
package net.fenrezo.xuelets.ui.widget.event;

public class PayRefreshEvent {
}

/*
 * Event with no fields; receiving an instance of this type is itself the notification.
 */
package net.fenrezo.xuelets.ui.widget.event;

public class QuitFamilyEvent {
}

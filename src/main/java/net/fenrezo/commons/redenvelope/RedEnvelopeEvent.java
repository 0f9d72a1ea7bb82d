/*
 * Empty event type; RxBusManager uses its class and class name to route red envelope
 * notifications.
 */
package net.fenrezo.commons.redenvelope;

public class RedEnvelopeEvent {
}

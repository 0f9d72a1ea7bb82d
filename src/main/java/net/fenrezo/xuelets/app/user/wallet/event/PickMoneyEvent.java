/*
 * Empty event type with no fields, posted on the event bus after a phone top-up.
 */
package net.fenrezo.xuelets.app.user.wallet.event;

public class PickMoneyEvent {
}

/*
 * An empty class with no fields or methods; instances carry no state.
 */
package net.fenrezo.xuelets.magicwork.event;

public class PayRefreshEvent {
}

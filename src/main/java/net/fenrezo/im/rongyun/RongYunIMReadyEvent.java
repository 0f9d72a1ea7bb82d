/*
 * Empty event type whose class alone signals that Rong IM is ready.
 */
package net.fenrezo.im.rongyun;

public class RongYunIMReadyEvent {
  // 仅用作事件通知
}

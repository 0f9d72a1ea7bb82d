package net.fenrezo.app.learnrecord.event;

/**
 * 购买成功事件
 */
public class BuyTicketSuccessEvent {
}

package net.fenrezo.android.common.eventbus;

import org.greenrobot.eventbus.EventBus;

public class EventBusManager {

    /**
     * 发送一个一次性的事件
     *
     * @param event 事件
     */
    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * 发送一个粘性的事件，无论订阅者是否已经注册，事件都会被保留，等订阅者注册后自动接收到
     *
     * @param event 事件
     */
    public static void postSticky(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    /**
     * 注册订阅者
     *
     * @param subscriber 订阅者
     */
    public static void register(Object subscriber) {
        // register runs only when isRegistered returns false for this subscriber, the reverse of the guard in
        // unregister, so the two calls stay paired.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    /**
     * 当已经发送的事件需要不被传播（如果存在一个优先级更高的订阅者）可以调用这个方法
     *
     * @param event 事件
     */
    private static void cancelEventDelivery(Object event) {
        EventBus.getDefault().cancelEventDelivery(event);
    }

    /**
     * 移除一个事件
     *
     * @param event 事件
     *
     * @return 是否移除成功
     */
    private static boolean removeSticky(Object event) {
        return EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * 移除指定的事件
     *
     * @param eventType 事件的类型
     */
    public static <T> T removeSticky(Class<T> eventType) {
        return EventBus.getDefault().removeStickyEvent(eventType);
    }

    /**
     * 解除订阅者注册
     *
     * @param subscriber 订阅者
     */
    public static void unregister(Object subscriber) {
        // Mirrors register: unregister runs only when isRegistered returns true for this subscriber.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}

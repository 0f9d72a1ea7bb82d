package net.fenrezo.android.common.redpoint;

/**
 * 被观察者类要实现此接口
 */
public interface IRedPointSubject {
    /**
     * 注册观察者对象
     */
    void register(IRedPointObserver observer);

    /**
     * 注销观察者对象
     */
    void unRegister(IRedPointObserver observer);

    /**
     * 通知所有观察者更新红点数据
     */
    void notifyObservers();

    /**
     * In RedPointManager this cancels any pending fetch, then refetches and notifies observers.
     */
    void updateFromServer();
}

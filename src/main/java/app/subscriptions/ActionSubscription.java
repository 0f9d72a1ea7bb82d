/*
 * Wraps an optional Action0 in an AtomicReference, so unsubscribing swaps in the shared
 * EMPTY_ACTION marker and runs the held action at most once. A subscription built with no action
 * reports itself subscribed until unsubscribe marks it, and then it runs nothing.
 */
package app.subscriptions;

import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;
import rx.functions.Action0;

final public class ActionSubscription implements Subscription {

    //取消订阅后action会被置成此值，表示已经unsubscribe
    static final Action0 EMPTY_ACTION = new Action0() {
        @Override
        public void call() {
        }
    };

    /**
     * Holds null, the pending action, or EMPTY_ACTION once unsubscribed; getAndSet on it decides
     * which caller receives the action.
     */
    final AtomicReference<Action0> action;

    //ActionSubscription持有对Action的AtomicReference
    public ActionSubscription() {
        this.action = new AtomicReference<Action0>();
    }

    //返回一个不带Action的ActionSubscription
    public static ActionSubscription create() {
        return new ActionSubscription();
    }

    static public ActionSubscription createWithAction(Action0 action) {
        return new ActionSubscription(action);
    }

    //Action作为参数准备私用的构造方法
    private ActionSubscription(Action0 action) {
        this.action = new AtomicReference<Action0>(action);
    }

    /**
     *
     * @return 该action已经unsubscribe了（即已被置成EMPTY_ACTION）则返回true
     */
    @Override
    public boolean isUnsubscribed() {
        return action.get() == EMPTY_ACTION;
    }

    /**
     * 将action置成EMPTY_ACTION，并执行原有的Action（只会执行一次）
     */
    @Override
    public void unsubscribe() {
        //若已经是EMPTY_ACTION，则啥都不用做了！
        if (action.get() != EMPTY_ACTION) {
            //还不是，则赋值成EMPTY_ACTION(并传参返回原有的Action给origin)
            Action0 origin = action.getAndSet(EMPTY_ACTION);
            //执行原有的Action
            if (origin != null && origin != EMPTY_ACTION) {
                // Only the caller whose getAndSet returned the old action gets here, so concurrent
                // unsubscribe calls cannot run it twice.
                origin.call();
            }
        }
    }
}

package app.subscriptions;

import java.util.concurrent.Future;

import rx.Subscription;
import rx.functions.Action0;

/**
 * A set of Subscription implementations to use out of the box.
 */
public final class Subscriptions {

    /**
     * This is a shared singleton. It reports unsubscribed from the start and its unsubscribe does
     * nothing, so it can be handed to any caller.
     */
    private static final EmptySubscription EMPTY = new EmptySubscription();

    private Subscriptions() {
        throw new IllegalStateException("No instances!");
    }

    static final class EmptySubscription implements Subscription {

        @Override
        public boolean isUnsubscribed() {
            return true;
        }

        @Override
        public void unsubscribe() {
        }
    }


    /**
     * The result holds no action. It reports not unsubscribed until unsubscribe is called, and
     * then it runs nothing.
     */
    public static Subscription create() {
        return ActionSubscription.create();
    }

    public static Subscription empty() {
        return EMPTY;
    }

    /**
     * 依据Action构建一个Subscription
     * 由于ActionSubsciption中持有该Action的引用.因此一旦执行unsubscribe的动作,我们就可以调用该Action的方法.
     */
    public static Subscription create(Action0 action) {
        return ActionSubscription.createWithAction(action);
    }

    /**
     * Convert a Future into a Subscription so that if the Subscription
     * is unsubscribed, the future will be cancelled.
     *
     * @param f the Future to convert
     * @return the Subscription representing the Future
     */
    public static Subscription from(Future<?> f) {
        return new FutureSubscription(f);
    }


    public static CompositeSubscription composite(Subscription... subcriptions) {
        return new CompositeSubscription(subcriptions);
    }

    /**
     * The future is stored as given, and a null future fails on the first call.
     */
    static final class FutureSubscription implements Subscription {
        final Future<?> future;

        public FutureSubscription(Future<?> future) {
            this.future = future;
        }

        @Override
        public boolean isUnsubscribed() {
            return future.isCancelled();
        }

        @Override
        public void unsubscribe() {
            // cancel(true) lets a running task be interrupted. isUnsubscribed follows isCancelled,
            // so a future that completed normally and then had unsubscribe called still reports
            // false.
            future.cancel(true);
        }
    }
}

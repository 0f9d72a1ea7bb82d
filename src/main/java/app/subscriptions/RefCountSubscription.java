/*
 * Shares one underlying subscription among handles from acquire, tracking an immutable
 * RefCountState (unsubscribed flag plus live handle count) swapped by compare-and-set loops. The
 * underlying subscription is unsubscribed only when the flag is set and the count is zero,
 * whichever happens last. Example: two acquires give count 2; unsubscribe makes (true, 2);
 * releasing both handles steps to (true, 1) and then (true, 0), which unsubscribes it.
 */
package app.subscriptions;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;

public final class RefCountSubscription implements Subscription {

    /**
     * Starting state: not unsubscribed and no handles; each change builds a new state object
     * instead of mutating this one.
     */
    static final RefCountState EMPTY_STATE = new RefCountState(false, 0);

    private final Subscription subscription;
    final AtomicReference<RefCountState> state = new AtomicReference<RefCountState>(EMPTY_STATE);

    public RefCountSubscription(Subscription actual) {
        if (actual == null) {
            throw new IllegalArgumentException("s");
        }
        this.subscription = actual;
    }

    public Subscription acquire() {
        AtomicReference<RefCountState> localState = state;
        for (; ; ) {
            RefCountState oldState = localState.get();
            if (oldState.unsubscribed) {
                // After unsubscribe, new callers get the shared empty subscription and the count
                // stays unchanged.
                return Subscriptions.empty();
            }
            RefCountState newState = oldState.increment();
            // A failed compare-and-set means another thread changed the state, so the loop rereads
            // it and retries.
            if (localState.compareAndSet(oldState, newState)) {
                return new RefCountRelease(this);
            }
        }
    }

    void release() {
        AtomicReference<RefCountState> localState = state;
        for (; ; ) {
            RefCountState oldState = localState.get();
            RefCountState newState = oldState.decrement();
            if (localState.compareAndSet(oldState, newState)) {
                // Checked against the state this thread installed, so only the transition that
                // reached (true, 0) unsubscribes.
                unsubscribeIfZero(newState);
                return;
            }
        }
    }


    private void unsubscribeIfZero(RefCountState state) {
        if (state.unsubscribed && state.count == 0) {
            subscription.unsubscribe();
        }
    }

    @Override
    public boolean isUnsubscribed() {
        return state.get().unsubscribed;
    }

    @Override
    public void unsubscribe() {
        AtomicReference<RefCountState> localState = state;

        for (; ; ) {
            RefCountState oldState = localState.get();
            if (oldState.unsubscribed) {
                return;
            }
            // Keeps the count; while handles are still held, the underlying subscription waits for
            // the last release.
            RefCountState newState = oldState.markUnsubscribed();
            //更新状态成功后，若引用数为0则取消订阅
            if (localState.compareAndSet(oldState, newState)) {
                unsubscribeIfZero(newState);
                return;
            }
        }

    }

    static final class RefCountState {
        final boolean unsubscribed;
        final int count;

        RefCountState(boolean u, int c) {
            this.unsubscribed = u;
            this.count = c;
        }

        RefCountState increment() {
            return new RefCountState(unsubscribed, count + 1);
        }

        RefCountState decrement() {
            return new RefCountState(unsubscribed, count - 1);
        }

        RefCountState markUnsubscribed() {
            return new RefCountState(true, count);
        }
    }

    /**
     * Per-handle guard: the AtomicInteger moves from 0 to 1 once, so repeated unsubscribe calls on
     * one handle release the parent only once.
     */
    static final class RefCountRelease extends AtomicInteger implements Subscription {
        private static final long serialVersionUID = 7005765588239987643L;
        final RefCountSubscription parent;

        public RefCountRelease(RefCountSubscription parent) {
            this.parent = parent;
        }

        @Override
        public boolean isUnsubscribed() {
            return get() != 0;
        }

        @Override
        public void unsubscribe() {

            if (compareAndSet(0, 1)) {
                parent.release();
            }
        }
    }
}

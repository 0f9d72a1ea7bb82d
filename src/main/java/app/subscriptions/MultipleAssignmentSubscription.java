/*
 * Holds one current subscription in a SequentialSubscription; set swaps a new one in, and
 * unsubscribe acts on whatever is current.
 */
package app.subscriptions;

import rx.Subscription;

import rx.internal.subscriptions.SequentialSubscription;

public final class MultipleAssignmentSubscription implements Subscription {
    final SequentialSubscription subscription = new SequentialSubscription();

    public void set(Subscription newSubscription) {
        if (newSubscription == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        }
        // replace leaves the previously held subscription running, unlike the update call that
        // SerialSubscription uses.
        subscription.replace(newSubscription);
    }

    @Override
    public boolean isUnsubscribed() {
        return subscription.isUnsubscribed();
    }

    @Override
    public void unsubscribe() {
        subscription.unsubscribe();
    }

    public Subscription getSubscription() {
        return subscription.current();
    }
}

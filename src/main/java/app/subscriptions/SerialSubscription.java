/*
 * Holds one current subscription in a SequentialSubscription and swaps it through replace;
 * unsubscribe acts on whatever is current.
 */
package app.subscriptions;

import rx.Subscription;

import rx.internal.subscriptions.SequentialSubscription;

public final class SerialSubscription implements Subscription {
    final SequentialSubscription subscription = new SequentialSubscription();

    public void replace(Subscription newSubscription) {
        if (newSubscription == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        }
        // update unsubscribes the previously held subscription, unlike the replace call that
        // MultipleAssignmentSubscription uses.
        subscription.update(newSubscription);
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

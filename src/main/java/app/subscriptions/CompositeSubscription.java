/*
 * Keeps a lazily created HashSet of subscriptions guarded by this object's monitor. A volatile
 * flag is read first, so calls after unsubscribe skip the lock. unsubscribe and clear both detach
 * the whole set under the lock and unsubscribe its members outside it. Once unsubscribe has run,
 * add and addAll unsubscribe whatever they are given instead of storing it.
 */
package app.subscriptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;
import rx.exceptions.Exceptions;

/**
 * 为了便于管理一组订阅者(Subscription)而设计的容器,保留内部集合的数量,并允许同时取消掉它们
 *
 * 若有人向已经取消的容器添加Subscription,那么内部会调用unsubscriber的解除订阅.
 */
final public class CompositeSubscription implements Subscription {

    /**
     * Null until the first add and again after clear or unsubscribe; being a HashSet, adding the
     * same subscription twice keeps one entry.
     */
    private Set<Subscription> subscriptions;
    private volatile boolean unsubscribed;

    public CompositeSubscription() {
    }

    public CompositeSubscription(Subscription... subscriptions) {
        // Members are stored as given, including ones already unsubscribed; add filters those out,
        // this constructor does not.
        this.subscriptions = new HashSet<>(Arrays.asList(subscriptions));
    }


    public boolean hasSubscriptions() {
        if (unsubscribed) {
            return false;
        }
        synchronized (this) {
            // Rereads the flag under the lock because another thread may have unsubscribed between
            // the unlocked check and here.
            return !unsubscribed && subscriptions != null && !subscriptions.isEmpty();
        }
    }


    /**
     * 若向已经unsubscribed 的集合添加,那么就将该新增加的subscription的资源释放掉
     */
    public void add(final Subscription sub) {
        // An already unsubscribed sub is dropped even when the container is dead, so its
        // unsubscribe is not called a second time.
        if (sub.isUnsubscribed()) {
            return;
        }
        if (!unsubscribed) {
            synchronized (this) {
                if (!unsubscribed) {
                    if (subscriptions == null) {
                        subscriptions = new HashSet<>(4);
                    }
                    //加入容器
                    subscriptions.add(sub);
                    return;
                }
            }

        }
        //容器已经unsubscribed,直接调用sub.unsubscribe
        sub.unsubscribe();
    }


    public void addAll(Subscription... subcriptions) {
        if (!unsubscribed) {
            synchronized (this) {
                if (!unsubscribed) {
                    if (this.subscriptions == null) {
                        this.subscriptions = new HashSet<>(subcriptions.length);
                    }
                    for (Subscription subc : subcriptions) {
                        if (!subc.isUnsubscribed()) {
                            this.subscriptions.add(subc);
                        }
                    }
                    return;
                }
            }

        }
        // Reached only when the container is unsubscribed; unlike the live branch, every given
        // subscription is unsubscribed, including ones already unsubscribed.
        for (Subscription subc : subcriptions) {
            subc.unsubscribe();
        }
    }

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }

    @Override
    public void unsubscribe() {
        if (unsubscribed) { //若已经unsubscribed，则不用管了！
            return;
        }

        Set<Subscription> unSubscribing;
        synchronized (this) {
            if (unsubscribed) {
                return;
            }
            unsubscribed = true;
            //保留自身的Set<Subscription>,接着去解除订阅！
            unSubscribing = subscriptions;
            // Nulling the field under the lock hands each member to unsubscribeAll once; later
            // remove or clear calls find nothing.
            subscriptions = null;
        }
        //去解除订阅
        unsubscribeAll(unSubscribing);
    }


    /**
     * 从容器中移除该Susbcription的引用,若移除了,那么就调用该Subscription的unsubscribe
     * 同时:若该容器已经被deactivate了,也不要再继续取消了!!
     *
     * @param sub Subscription对象
     */
    public void remove(final Subscription sub) {
        if (unsubscribed) {
            return;
        }
        boolean unsubcriptionNeed = false;
        synchronized (this) {
            if (unsubscribed || subscriptions == null) {
                return;
            }
            // Only a sub that was actually stored gets unsubscribed, and removing an unknown one
            // does nothing; the unsubscribe call runs after the lock is released.
            unsubcriptionNeed = subscriptions.remove(sub);
        }
        if (unsubcriptionNeed) {
            sub.unsubscribe();
        }
    }


    /**
     * 清除该容器中的所有引用
     * 可以使再次添加新的订阅
     * 注意:原来存在的订阅会被unsubscribe
     */
    public void clear() {
        if (unsubscribed) {
            return;
        }
        Set<Subscription> unSubscribedNeed;
        synchronized (this) {
            if (unsubscribed || subscriptions == null) {
                return;
            } else {
                unSubscribedNeed = subscriptions;
                // Unlike unsubscribe, the flag stays false, so later add calls store into a fresh
                // set again.
                subscriptions = null;
            }
        }
        unsubscribeAll(unSubscribedNeed);
    }


    private static void unsubscribeAll(Collection<Subscription> subscriptions) {
        if (subscriptions == null) {
            return;
        }
        // A failing unsubscribe does not stop the loop: every error is collected, and
        // Exceptions.throwIfAny rethrows them after all members were tried, throwing nothing when
        // the list stayed null.
        List<Throwable> exceptions = null;
        for (Subscription subScription : subscriptions) {
            try {
                subScription.unsubscribe();
            } catch (Throwable error) {
                if (exceptions == null) {
                    exceptions = new ArrayList<>();
                }
                exceptions.add(error);
            }
        }
        Exceptions.throwIfAny(exceptions);
    }

}

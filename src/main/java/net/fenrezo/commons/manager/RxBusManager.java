/*
 * Event bus keyed by any object. Each register call creates a new PublishSubject and adds it to
 * the list for its key. post sends the event to every subject in that key's list, and unregister
 * removes one subject. The one-argument forms use the class's fully qualified name as the key, so
 * post(obj) reaches only register calls made with exactly obj's runtime class, not its
 * superclasses.
 */
package net.fenrezo.commons.manager;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * RxJava 事件总线
 */
public class RxBusManager {
    private static final String TAG = RxBusManager.class.getSimpleName();

    /**
     * Maps each key to the subjects registered under it. The lists are CopyOnWriteArrayList, so
     * post can iterate while other threads add or remove.
     */
    private ConcurrentHashMap<Object, List<Subject>> subjectMapper = new ConcurrentHashMap<>();

    private RxBusManager() {
    }

    /**
     * Double-checked lazy creation. The volatile field declared below makes the published instance
     * visible to other threads.
     */
    public static RxBusManager getInstance() {
        if (instance == null) {
            synchronized (RxBusManager.class) {
                if (instance == null) {
                    instance = new RxBusManager();
                }
            }

        }
        return instance;
    }

    private static volatile RxBusManager instance;

    /**
     * 发送一个新事件
     *
     * @param eventObj 事件
     */
    public void post(@NonNull Object eventObj) {
        post(eventObj.getClass().getName(), eventObj);
    }

    /**
     * 发送一个新事件
     *
     * @param eventType 类名
     * @param event     事件
     */
    public void post(@NonNull Object eventType, @NonNull Object event) {
        List<Subject> subjectList = subjectMapper.get(eventType);
        // With no subscribers the event is dropped, not kept. A PublishSubject also delivers only
        // to observers that are subscribed when onNext runs.
        if (subjectList == null || subjectList.isEmpty()) {
            return;
        }

        for (Subject subject : subjectList) {
            subject.onNext(event);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Observable<T> register(@NonNull Class<T> clz) {
        // For example, IndexPageScrollEvent.class registers under
        // "net.fenrezo.commons.event.IndexPageScrollEvent", the same key post(new
        // IndexPageScrollEvent(3)) uses.
        return register(clz.getName(), clz);
    }

    /**
     * 注册
     *
     * @param eventType 类名
     * @param clz       事件类型的类名，new出来的   例如 new Timestamp(1971) --> Timestamp.class
     */
    public <T> Observable<T> register(@NonNull Object eventType, @NonNull Class<T> clz) {

        List<Subject> subjectList = subjectMapper.get(eventType);
        if (null == subjectList) {
            subjectList = new CopyOnWriteArrayList<>();
            // If another thread put a list first, putIfAbsent returns that list and this one is
            // thrown away, so both registrations share one list.
            List<Subject> existing = subjectMapper.putIfAbsent(eventType, subjectList);
            if (existing != null) {
                subjectList = existing;
            }
        }
        PublishSubject<T> subject = PublishSubject.create();
        subjectList.add(subject);
        return subject;
    }

    /**
     * 解除注册
     * @param eventType 事件类型
     * @param observable 订阅者
     */
    public void unregister(@NonNull Object eventType, @NonNull Observable observable) {
        List<Subject> subjects = subjectMapper.get(eventType);
        if (subjects != null) {
            // The removal matches by equality, so pass the exact Observable that register
            // returned. Once the list is empty, the key is dropped from the map.
            subjects.remove(observable);
            if (subjects.isEmpty()) {
                subjectMapper.remove(eventType);
            }
        }

    }
}

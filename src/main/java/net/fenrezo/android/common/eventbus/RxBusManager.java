/*
 * Keeps an in-process publish/subscribe bus as a lazily created singleton. register makes a new
 * PublishSubject for an event class and files it under that class's name. post looks up the list
 * for a key and pushes the event into each subject in it. unregister drops a subject, and drops
 * the key once its list is empty. The map and lists are concurrent collections, so registering,
 * posting and removing can happen on different threads.
 */
package net.fenrezo.android.common.eventbus;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

@Deprecated
public class RxBusManager {

    private static volatile RxBusManager instance;

    private RxBusManager() {
    }

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists.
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


    private ConcurrentHashMap<Object, List<Subject>> subjectMapper = new ConcurrentHashMap<>();

    public <T> Observable<T> register(@NonNull Class<T> eventType) {
        List<Subject> subjectList;
        String tag = eventType.getName();
        subjectList = subjectMapper.get(tag);
        if (subjectList == null) {
            subjectList = new CopyOnWriteArrayList<>();
            // putIfAbsent settles two threads registering the same type at once: the loser adopts
            // the winner's list, so neither subject is lost.
            List<Subject> existing = subjectMapper.putIfAbsent(tag, subjectList);//以事件类名为键存放订阅者列表
            if (existing != null) {
                subjectList = existing;
            }
        }

        //可以被观察的订阅者
        PublishSubject<T> wrappedSubject = PublishSubject.create();
        //把订阅者放入该事件类型的列表中
        subjectList.add(wrappedSubject);
        //返回一个Observable<T>类型的订阅者给使用者
        return wrappedSubject;
    }


    public void post(@NonNull Object content) {
        // Keys by the runtime class name, so an instance of a subclass reaches only subscribers
        // registered with that exact class, not with a supertype.
        post(content.getClass().getName(), content);
    }
    
    /*
     * Posts an event to all Subscribers registered for the given event type.
     *
     * @param eventtype the key the Subscribers were registered with
     * @param event an object representing the event
     */
    public void post(@NonNull Object eventtype, @NonNull Object event) {
        List<Subject> subject
                = subjectMapper.get(eventtype);
        //只是把数据放进去了
        if (subject != null && !subject.isEmpty()) {
            for (Subject item : subject) {
                item.onNext(event);
            }
        }
    }

    //解注册，取消订阅
    @SuppressWarnings("unchecked")
    public void unregister(Class eventType, @NonNull Observable observable) {
        String tag = eventType.getName();

        List<Subject> subjects = subjectMapper.get(tag);
        if (subjects != null) {
            // The subject is found by equals against the object register returned, so callers must
            // pass back that same Observable.
            subjects.remove(observable);
            if (subjects.isEmpty()) {
                subjectMapper.remove(tag);
            }
        }
    }
}

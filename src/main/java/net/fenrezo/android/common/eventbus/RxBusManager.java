package net.fenrezo.android.common.eventbus;

import androidx.annotation.j0;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import n.e_2;
import n.v.c_2;
import n.v.f_2;

/**
 * Keeps one list per event class name; each register call adds a new entry, and a post reaches
 * every entry under that key.
 */
@Deprecated
public class RxBusManager {

    /**
     * Volatile so the double-checked lock never hands another thread a half-built instance.
     */
    private static volatile RxBusManager instance;

    private RxBusManager() {
    }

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


    private ConcurrentHashMap<Object, List<f_2>> subjectMapper = new ConcurrentHashMap<>();

    public <T> e_2<T> register(@j0 Class<T> eventType) {
        List<f_2> subjectList;
        // Keys are class name strings, so post(Object, Object) reaches these entries only when
        // given the same name string.
        String tag = eventType.getName();
        subjectList = subjectMapper.get(tag);
        if (subjectList == null) {
            subjectList = new ArrayList<>();
            subjectMapper.put(tag, subjectList);//以事件类名为键存放订阅者列表
        }

        //可以被观察的订阅者
        c_2<T> wrappedSubject = c_2.create();
        //把订阅者放入该事件类型的列表中
        subjectList.add(wrappedSubject);
        //返回一个Observable<T>类型的订阅者给使用者
        return wrappedSubject;
    }


    public void post(@j0 Object content) {
        post(content.getClass().getName(), content);
    }
    
    /*
     * Posts an event to all Subscribers registered for the given event type.
     *
     * @param eventtype the key the Subscribers were registered with
     * @param event an object representing the event
     */
    public void post(@j0 Object eventtype, @j0 Object event) {
        // With no list for the key the event is dropped; nothing is kept for later registrations.
        List<f_2> subject
                = subjectMapper.get(eventtype);
        //只是把数据放进去了
        if (subject != null && !subject.isEmpty()) {
            for (f_2 item : subject) {
                item.onNext(event);
            }
        }
    }

    //解注册，取消订阅
    @SuppressWarnings("unchecked")
    public void unregister(Class eventType, @j0 e_2 observable) {
        String tag = eventType.getName();

        List<f_2> subjects = subjectMapper.get(tag);
        if (subjects != null) {
            // Removal is by equality with the object register returned; an emptied list drops its
            // key, and the next register starts a new list.
            subjects.remove(observable);
            if (subjects.isEmpty()) {
                subjectMapper.remove(tag);
            }
        }
    }
}

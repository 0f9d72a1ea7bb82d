package net.fenrezo.im.util.helper;

import java.util.HashSet;
import java.util.Set;

import io.rong.imlib.model.Message;

import net.fenrezo.android.common.event.RedPointEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.im.event.MessageEvent;

/**
 * Tells the screens that show unread messages about new ones: a red point event and a message event are posted
 * only while one of the screens registered for them is on top.
 */
public class XLUnReadMessageHelper {
    private static final XLUnReadMessageHelper INSTANCE = new XLUnReadMessageHelper();

    private final Set<Class> mRedPointTopActivities = new HashSet<>();
    private final Set<Class> mMessageTopActivities = new HashSet<>();

    public static XLUnReadMessageHelper getInstance() {
        return INSTANCE;
    }

    public void registerRedPointEventTopActivity(Class cls) {
        mRedPointTopActivities.add(cls);
    }

    public void registerMessageEventTopActivity(Class cls) {
        mMessageTopActivities.add(cls);
    }

    public void notifyRedPointEvent() {
        if (mRedPointTopActivities.contains(ActivityCollector.getTopActivityClass())) {
            EventBusManager.post(new RedPointEvent());
        }
    }

    public void notifyMessageEvent(Message message) {
        if (mMessageTopActivities.contains(ActivityCollector.getTopActivityClass())) {
            EventBusManager.post(new MessageEvent(message));
        }
    }
}

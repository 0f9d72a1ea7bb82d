package net.fenrezo.im.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import net.fenrezo.android.common.event.RedPointEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.extension.messagetip.RedCirclePointImageView;
import net.fenrezo.im.R;
import net.fenrezo.im.activity.MessageActivity;

/**
 * The message entry of a main screen: an icon at the left of its action bar on the bound tabs that
 * opens the messages, and a red point on it (and on every managed view) while messages are unread.
 */
public class MessageTipHelper implements RongIM.OnReceiveUnreadCountChangedListener {
    private final Activity mActivity;
    private final ImageView mMessageView;
    private final String mType;
    private final Set<String> mBoundTabs = new HashSet<>();
    private final List<RedCirclePointImageView> mManagerViews = new ArrayList<>();
    private int mUnreadCount;

    public MessageTipHelper(Activity activity, XLActionbarLayout actionbarLayout, String type) {
        mActivity = activity;
        mType = type;
        mMessageView = actionbarLayout.getTitleLeftImageView();
        mMessageView.setImageResource(R.drawable.selector_message_tip);
        mMessageView.setOnClickListener(v -> MessageActivity.startForResult(mActivity));
    }

    public void bindTab(String pageId) {
        mBoundTabs.add(pageId);
    }

    public void onTabChange(String pageId) {
        mMessageView.setVisibility(mBoundTabs.contains(pageId) ? View.VISIBLE : View.GONE);
    }

    public void addManagerView(RedCirclePointImageView view) {
        mManagerViews.add(view);
        view.setShowPoint(mUnreadCount > 0);
    }

    public void removeManagerView(RedCirclePointImageView view) {
        mManagerViews.remove(view);
    }

    public void registerObservable() {
        EventBusManager.register(this);
        RongIM.getInstance().setOnReceiveUnreadCountChangedListener(this, Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.GROUP, Conversation.ConversationType.SYSTEM);
        refreshRedPoint();
    }

    public void unRegisterObservable() {
        EventBusManager.unregister(this);
    }

    @Override
    public void onMessageIncreased(int count) {
        mUnreadCount = count;
        refreshRedPoint();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedPointEvent(RedPointEvent event) {
        refreshRedPoint();
    }

    /** Shows the point while messages are unread ("0": the main screen's own tip, on its icon too). */
    public void refreshRedPoint() {
        boolean show = mUnreadCount > 0;
        mMessageView.setSelected(show && "0".equals(mType));
        for (RedCirclePointImageView view : mManagerViews) {
            view.setShowPoint(show);
        }
    }
}

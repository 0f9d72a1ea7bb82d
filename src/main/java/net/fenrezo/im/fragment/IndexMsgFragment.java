/*
 * Message home tab that merges two row sources into one time-sorted list. The sources are private
 * and group conversations from the RongIM client and the server's message list. fetchData starts
 * both requests independently. Each result replaces only its own list and re-renders through
 * sortMixData, so whichever result arrives last shows the full merge. The server list is also
 * cached under a key per child or user, and bindDatas renders that cache first. A refresh comes
 * from pull-to-refresh, onResume, a child change, the refresh action, or a MessageEvent;
 * MessageEvent reloads chats only. Returning from a message screen marks that category read and
 * posts a red-point event.
 */
package net.fenrezo.im.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.XLConstant;
import net.fenrezo.android.common.constant.XLChatUtil;
import net.fenrezo.android.common.event.ChangeChildEvent;
import net.fenrezo.android.common.event.RedPointEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLErrorReporter;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.utils.FabUtil;
import net.fenrezo.im.R;
import net.fenrezo.im.activity.ContactGroupListActivity;
import net.fenrezo.im.activity.ContactListV2Activity;
import net.fenrezo.im.activity.InteractiveMsgActivity;
import net.fenrezo.im.activity.NotificationSendActivity;
import net.fenrezo.im.activity.SystemMessageActivity;
import net.fenrezo.im.adapter.IndexMsgAdapter;
import net.fenrezo.im.event.MessageEvent;
import net.fenrezo.im.model.GetMessageList;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.IMConstant;
import net.fenrezo.im.util.helper.XLUnReadMessageHelper;
import net.fenrezo.im.util.push.XLRongYunHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IndexMsgFragment extends BaseMainFragment implements IMConstant.IDirtyMessageCallBack, IMConstant.IRefreshMsgCallback {

    /**
     * Each request code maps to one markAllRead category in onActivityResult.
     */
    public static final int REQUEST_CODE_INTERACTIVE_MSG = 10;
    public static final int REQUEST_CODE_CHECK_ON_MSG = 11;
    public static final int REQUEST_CODE_SYSTEM_MESSAGE = 12;

    /**
     * Chat rows. They are replaced as a whole by onMsgComplete, or emptied when no conversations
     * come back.
     */
    private ArrayList<MessageList> mArrayListChat = new ArrayList<>();
    /**
     * Server rows. They are replaced by each list response and by the cached copy.
     */
    private ArrayList<MessageList> mArrayListSystem = new ArrayList<>();
    private Observable<ChangeChildEvent> mChangeChildEventObservable;

    /**
     * Menu ids from FabUtil, handled in onFabClicked.
     */
    public static final int FAB_MENU_ID_MSG_CONTACT = 1;
    public static final int FAB_MENU_ID_MSG_NOTIFY_COLLEAGUE = 2;
    public static final int FAB_MENU_ID_MSG_NOTIFY_STUDENT = 3;
    public static final int FAB_MENU_ID_MSG_GROUP_CHAT = 4;
    public static final int FAB_MENU_ID_MSG_NOTIFY_SCHOOL = 5;
    /**
     * Lets the anonymous listeners pass the fragment where a bare this would mean the listener.
     */
    private final IndexMsgFragment mThis = this;

    private XLRecyclerViewHelper mRecyclerViewHelper;

    /**
     * One shared callback for every conversation query. Errors are ignored, so the chat rows keep
     * their last value.
     */
    private final RongIMClient.ResultCallback<List<Conversation>> mCallMsgBack = new RongIMClient.ResultCallback<List<Conversation>>() {
        @Override
        public void onSuccess(List<Conversation> conversationList) {
            fitConversation(conversationList);
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {

        }
    };

    private IndexMsgAdapter mAdapter;
    private XLRecyclerView mXRecyclerView;

    /**
     * 组装数据
     */
    private void fetchData() {
        // A no-op until initViews creates the helper, because both result paths render through it.
        if (mRecyclerViewHelper == null) {
            return;
        }
        getSystemMessageList();
        // The two requests are independent, and their callbacks may arrive in either order.
        getConversationListFormRongIm(mCallMsgBack);
    }

    private void fitConversation(List<Conversation> conversationList) {
        // With no conversations, the chat rows are emptied and the list re-rendered.
        if (CommonUtil.isEmpty(conversationList)) {
            mArrayListChat = new ArrayList<>();
            mRecyclerViewHelper.handleDataSuccess(sortMixData());
            mXRecyclerView.refreshComplete();
            return;
        }
        // Passes this as both callbacks. Unread rows go to onDirtyMessageFound, and the built rows
        // return through onMsgComplete.
        IMConstant.refreshMessage(conversationList, mThis, this);
    }

    private void getConversationListFormRongIm(RongIMClient.ResultCallback<List<Conversation>> callback) {

        // When IM is switched off, or the user is an education or school manager, nothing is
        // queried and the chat rows keep their current value.
        if (XLConstant.IS_RONG_YUN_CLOSE) {
            return;
        }
        if (LoginManager.getInstance().isEducationManager()
                || LoginManager.getInstance().isSchoolManager()) {
            return;
        }
        // Only private and group conversations are requested.
        IMConstant.getConversationsFormRongIm(callback, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP);
    }

    public static IndexMsgFragment newInstance() {
        return new IndexMsgFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index_msg;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {

    }

    @Override
    protected void initViews() {

        mXRecyclerView = bindView(R.id.rv_message);
        mAdapter = new IndexMsgAdapter();
        // Pull-to-refresh reruns both fetches.
        mXRecyclerView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchData();
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MessageList messageList = mAdapter.getItem(position);
                if (messageList == null) {
                    return;
                }
                // The row is marked read locally and redrawn before navigation, so the unread mark
                // clears at once.
                messageList.setIsRead("1");
                mAdapter.notifyDataSetChanged();
                Conversation.ConversationType chatType = messageList.getConversationType();
                // Rows with a conversation type are chats. Other rows are server messages, routed
                // by their message type string.
                if (chatType != null) {
                    if (chatType == Conversation.ConversationType.PRIVATE) {
                        //单聊
                        XLChatUtil.startPrivateChat(getActivity(), messageList.getMessageId(), messageList.getMessageTitle());
                    } else {
                        //群聊
                        XLRongYunHelper.startGroupChat(getActivity(), messageList.getMessageId(), messageList.getMessageTitle());
                    }
                    return;
                }
                // Types not listed do nothing. For example, "2" opens the interactive screen with
                // code 10, and returning from it marks category "2" read.
                switch (messageList.getMessageType()) {
                    case "0":
                        XLRouteHelper.want("im/notificationManage").param("FROM_TYPE", "已收通知").go(IndexMsgFragment.this);
                        break;
                    case "2":
                        InteractiveMsgActivity.start(mThis, REQUEST_CODE_INTERACTIVE_MSG, "2");
                        break;
                    case "1":
                        SystemMessageActivity.start(mThis, REQUEST_CODE_SYSTEM_MESSAGE);
                        break;
                    case "11":
                        InteractiveMsgActivity.start(mThis, REQUEST_CODE_CHECK_ON_MSG, "11");
                        break;
                }

            }
        });

        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                final MessageList msg = mAdapter.getItem(position);

                // Only chat rows can be deleted. Returning true in every case consumes the long
                // press.
                if (msg == null || msg.getConversationType() == null) {
                    return true;
                }
                IMConstant.showMsgDeleteWindow(view, new IMConstant.IMsgDeletePopWindow() {
                    @Override
                    public void onDeleteMsg() {
                        deleteMessage(msg);
                    }
                });
                return true;
            }
        });
        mXRecyclerView.setAdapter(mAdapter);
        // Unregistered in onDestroy, together with the child-change observable.
        EventBusManager.register(this);
        registerObservableChangeChild();
        // Created last, so a fetchData call made before this point does nothing.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mXRecyclerView, mAdapter, this);
        // The cache key depends on the current child or user, so each one keeps its own cached
        // list.
        mRecyclerViewHelper.openCache(getCacheKey());
    }

    private static String getCacheKey() {
        // Includes the id from getChildrenStudentIdOrUserId, so switching child switches the
        // cache.
        return "message2/getMessageList_" + LoginManager.getInstance().getChildrenStudentIdOrUserId();
    }

    private void registerObservableChangeChild() {
        mChangeChildEventObservable = RxBusManager.getInstance().register(ChangeChildEvent.class);
        mChangeChildEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ChangeChildEvent>() {
            @Override
            public void call(ChangeChildEvent event) {
                if (mRecyclerViewHelper != null) {
                    // Reopens the cache under the new child's key before refetching, so results
                    // are stored separately.
                    mRecyclerViewHelper.openCache(getCacheKey());
                }
                fetchData();
            }
        });
    }

    /**
     * The null check covers a destroy that happens before initViews registered the observable.
     */
    private void unregisterObservableChangeChild() {
        if (mChangeChildEventObservable != null) {
            RxBusManager.getInstance().unregister(ChangeChildEvent.class, mChangeChildEventObservable);
        }
    }

    @Override
    public void bindDatas() {
        // Renders the cached server list merged with whatever chat rows are already held.
        mRecyclerViewHelper.loadCache(new XLRecyclerViewHelper.IDataConvert<GetMessageList>() {
            @Override
            public List getRenderList(GetMessageList data) {
                mArrayListSystem = data.getMessageList();
                return sortMixData();
            }
        });
    }


    public void getSystemMessageList() {
        // On success, replaces the server rows and re-renders the merge. On failure, only the
        // loading animation stops and the current rows stay.
        mRecyclerViewHelper.query(Api.ready.getMessageList("4",
                null,
                null,
                null,
                null,
                null,
                null),
                new ReqCallBackV2<GetMessageList>() {
                    @Override
                    public void onReqSuccess(GetMessageList getMessageList) {
                        mArrayListSystem = getMessageList.getMessageList();
                        mRecyclerViewHelper.handleDataSuccess(sortMixData());
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mRecyclerViewHelper.completeAnim();
                    }
                });
    }

    /**
     * Builds a new list each time from chat rows then server rows, and IMConstant sorts it by
     * time.
     */
    private List<MessageList> sortMixData() {
        ArrayList<MessageList> list = new ArrayList<>();
        list.addAll(mArrayListChat);
        list.addAll(mArrayListSystem);
        IMConstant.sortMessageListTimeRank(list);
        return list;
    }

    // 删除消息
    public void deleteMessage(MessageList msg) {
        Conversation.ConversationType chatType = msg.getConversationType();
        String id = msg.getMessageId();
        // Any non-private type is removed as a group conversation.
        if (chatType == Conversation.ConversationType.PRIVATE) {
            RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, id, null);
        } else {
            RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, id, null);
        }
        // Removed from the chat list as well as the adapter, so a later local re-render does not
        // bring the row back.
        mArrayListChat.remove(msg);
        mAdapter.getData().remove(msg);
        mAdapter.notifyDataSetChanged();
        // Shows the empty state once the last row is gone.
        if (CommonUtil.isEmpty(mAdapter.getData())) {
            mXRecyclerView.indicatorEmpty();
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        // Unknown actions are ignored, and false is returned in every case.
        switch (action) {
            case "ACTION_REFRESH":
                fetchData();
                break;
            case "ACTION_ON_FAB_CLICK":
                onFabClicked(FabUtil.getFabMenuId(data));
                break;
        }
        return false;
    }

    private void onFabClicked(int fabMenuId) {
        switch (fabMenuId) {
            case FAB_MENU_ID_MSG_CONTACT: {
                // show contact
                ContactListV2Activity.showContactList(getActivity());
                break;
            }
            // The colleague, student and school menus share NotificationSendActivity and differ
            // only in the type string passed.
            case FAB_MENU_ID_MSG_NOTIFY_COLLEAGUE: {
                NotificationSendActivity.show(getActivity(), "4");
                break;
            }
            case FAB_MENU_ID_MSG_NOTIFY_STUDENT: {
                NotificationSendActivity.show(getActivity(), "1");
                break;
            }
            case FAB_MENU_ID_MSG_GROUP_CHAT: {
                ContactGroupListActivity.start(getActivity());
                break;
            }
            case FAB_MENU_ID_MSG_NOTIFY_SCHOOL:
                NotificationSendActivity.show(getActivity(), "5");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only the chat source reloads; the server rows stay as they are.
        getConversationListFormRongIm(mCallMsgBack);
    }

    @Override
    public void onResume() {
        super.onResume();
        /**
         * 返回以后重新获取未读数据
         */
        fetchData();
    }

    @Override
    public void scrollToTop() {
        mXRecyclerView.scrollToTop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers the host Activity class with the unread helper for both red-point and message
        // events.
        if (context instanceof Activity) {
            Class<? extends Activity> cls = ((Activity) context).getClass();
            XLUnReadMessageHelper.getInstance().registerRedPointEventTopActivity(cls);
            XLUnReadMessageHelper.getInstance().registerMessageEventTopActivity(cls);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shared by all three categories. Success posts RedPointEvent(false), and failure is
        // ignored.
        ReqCallBackV2<RE_Result> callBackV2 = new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                //将全部未读改为已读，发送红点事件
                EventBusManager.post(new RedPointEvent(false));
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {

            }
        };
        // Runs for any result code, so backing out of a screen still marks its category read.
        if (requestCode == REQUEST_CODE_INTERACTIVE_MSG) {
            Api.ready.markAllRead("2").requestV2(this, callBackV2);
        } else if (requestCode == REQUEST_CODE_SYSTEM_MESSAGE) {
            Api.ready.markAllRead("1").requestV2(this, callBackV2);
        } else if (requestCode == REQUEST_CODE_CHECK_ON_MSG) {
            Api.ready.markAllRead("11").requestV2(this, callBackV2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations made in initViews.
        EventBusManager.unregister(this);
        unregisterObservableChangeChild();
    }

    @Override
    public void onDirtyMessageFound(ArrayList<MessageList> list) {
        // Clears the unread status of each reported conversation, then posts one red-point event.
        // Any Throwable goes to the error reporter instead of propagating.
        try {
            for (MessageList msg : list) {
                RongIM.getInstance().clearMessagesUnreadStatus(msg.getConversationType(), msg.getMessageId(), null);
            }
            EventBusManager.post(new RedPointEvent(false));
        } catch (Throwable t) {
            XLErrorReporter.get().handle(t);
        }
    }

    @Override
    public void onMsgComplete(ArrayList<MessageList> arrayListChat) {
        // Takes over the given list as the chat rows and re-renders the merge with the current
        // server rows.
        mArrayListChat = arrayListChat;
        mRecyclerViewHelper.handleDataSuccess(sortMixData());
    }
}

package net.fenrezo.xuelets.activity.im;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.task.Priority;
import com.lidroid.xutils.task.PriorityAsyncTask;

import io.rong.imkit.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.ResultCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.task.TaskManager;
import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.commons.widget.custom.VPullListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.momentscircle.CircleMessageActivity;
import net.fenrezo.xuelets.activity.notification.NotificationCenterActivity;
import net.fenrezo.xuelets.adapters.ConversationsAdapter;
import net.fenrezo.xuelets.adapters.ConversationsAdapter.OnUpdateConversationsListener;
import net.fenrezo.xuelets.base.BackGroudTimer;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_Conversation;
import net.fenrezo.xuelets.model.re.RE_GetNewNotifyMessage;
import net.fenrezo.xuelets.view.ConversationView;
import net.fenrezo.xuelets.view.ConversationView.ConversationViewListener;

/**
 * 会话列表界面
 */
public class ConversationsActivity extends IMBaseActivity implements
        OnUpdateConversationsListener, ConversationViewListener {

    /**
     * Pull-to-refresh list; each successful update sets the adapter on it again, and mCallback
     * ends its refreshing state on both success and error.
     */
    VPullListView conversation_list;
    /**
     * Empty-state label, made visible only when the latest IM fetch returned null or an empty
     * list.
     */
    TextView conversation_list_null;
    /**
     * Shared by mCallback and both polls, so it carries the IM conversations as well as the notify
     * and circle-notify entries.
     */
    ConversationsAdapter adapter;
    /**
     * Conversation types named in the refresh URI; initConversation appends to it, and when it is
     * non-empty the IM fetch is limited to the types it holds.
     */
    private ArrayList<ConversationType> mSupportConversationList = new ArrayList<ConversationType>();

    /**
     * 圈子获取最新消息
     */
    final void circleGetNewNotifyMessage(final String type) {
        // Asks the server about new circle messages for the given type (onResume passes "5") and
        // builds the circle entry on success; failures do nothing, so the current entry stays.
        XLApiHelper.getInstance(this).circleGetNewNotifyMessage(type,
                new ReqCallBack<RE_GetNewNotifyMessage>() {
                    @Override
                    public void onReqFailed(String errorMsg) {

                    }

                    @Override
                    public void onReqSuccess(RE_GetNewNotifyMessage result) {
                        M_Conversation conversation = new M_Conversation();
                        conversation.setUserName("圈子消息");
                        // Uses flag "2" where the notification-center entry built in
                        // getNewNotifyMessage uses "1".
                        conversation.setIsNotify("2");
                        conversation.setHasNew(result.getHaveNewMessage());
                        // With no newest message, head and content become empty strings; otherwise
                        // the content gets a prefix, so "hi" becomes "新消息：hi".
                        if (result.getNewMessage() != null) {
                            conversation.setHead(result.getNewMessage()
                                    .getUserIcon());
                            conversation.setContent("新消息："
                                    + result.getNewMessage().getContent());
                        } else {
                            conversation.setHead("");
                            conversation.setContent("");
                        }

                        // Redraws only when content or avatar differ from the current entry; if
                        // only hasNew changes, the adapter keeps the old entry.
                        if (!adapter.getCircleNotify().getContent()
                                .equals(conversation.getContent())
                                || !adapter.getCircleNotify().getHead()
                                .equals(conversation.getHead())) {
                            adapter.setCircleNotify(conversation);
                            adapter.notifyDataSetChanged();
                            conversation_list.setAdapter(adapter);
                        }
                    }
                });
    }

    /**
     * 获取最新通知
     */
    final void getNewNotifyMessage() {
        // Same flow as circleGetNewNotifyMessage, but for the notification-center entry, which is
        // read and replaced through getNotify and setNotify.
        XLApiHelper.getInstance(this).getNewNotifyMessage(
                new ReqCallBack<RE_GetNewNotifyMessage>() {
                    @Override
                    public void onReqFailed(String errorMsg) {

                    }

                    @Override
                    public void onReqSuccess(RE_GetNewNotifyMessage result) {
                        M_Conversation conversation = new M_Conversation();
                        conversation.setUserName("通知中心");
                        conversation.setIsNotify("1");
                        conversation.setHasNew(result.getHaveNewMessage());
                        if (result.getNewMessage() != null) {
                            conversation.setHead(result.getNewMessage()
                                    .getUserIcon());
                            conversation.setContent("新消息："
                                    + result.getNewMessage().getContent());
                        } else {
                            conversation.setHead("");
                            conversation.setContent("");
                        }

                        if (!adapter.getNotify().getContent()
                                .equals(conversation.getContent())
                                || !adapter.getNotify().getHead()
                                .equals(conversation.getHead())) {
                            adapter.setNotify(conversation);
                            adapter.notifyDataSetChanged();
                            conversation_list.setAdapter(adapter);
                        }
                    }
                });
    }

    /**
     * 更新会话列表
     */
    final void initConversation(Uri mUri) {
        // Candidate types checked against the URI's query parameters; a type missing from the URI
        // is neither selected nor given a gather state.
        ConversationType[] conversationTypes = new ConversationType[]{
                ConversationType.PRIVATE, ConversationType.GROUP,
                ConversationType.DISCUSSION, ConversationType.SYSTEM,
                ConversationType.CUSTOMER_SERVICE, ConversationType.CHATROOM,
                ConversationType.PUBLIC_SERVICE,
                ConversationType.APP_PUBLIC_SERVICE};

        RLog.d(this, "ConversationListFragment", "initFragment");
        // Without a URI, the full list is requested with no type filter.
        if (mUri == null) {
            RongIM.getInstance().getRongIMClient()
                    .getConversationList(mCallback);
        } else {
            for (ConversationType conversation : conversationTypes) {
                // A parameter's presence selects its type, and its value sets the gather state:
                // "true" or "false" apply, any other value leaves the state unchanged. With the
                // URI from initConversationlist, six types are selected and only GROUP and
                // DISCUSSION are gathered.
                if (mUri.getQueryParameter(conversation.getName()) != null) {
                    mSupportConversationList.add(conversation);
                    if ("true".equals(mUri.getQueryParameter(conversation.getName()))) {
                        RongContext.getInstance().setConversationGatherState(conversation.getName(), true);
                    } else if ("false".equals(mUri.getQueryParameter(conversation.getName()))) {
                        RongContext.getInstance().setConversationGatherState(conversation.getName(), false);
                    }
                }
            }
            // If RongIM or its client is missing, no request is made and only a debug line is
            // logged.
            if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
                if (mSupportConversationList.size() > 0) {
                    RongIM.getInstance().getRongIMClient().getConversationList(mCallback, mSupportConversationList.toArray(new ConversationType[mSupportConversationList.size()]));
                } else {
                    RongIM.getInstance().getRongIMClient().getConversationList(mCallback);
                }
            } else {
                Log.d("ConversationListFr", "RongCloud haven't been connected yet, so the conversation list display blank !!!");
            }
        }
    }

    /**
     * 会话更新回调
     */
    ResultCallback<List<Conversation>> mCallback = new ResultCallback<List<Conversation>>() {
        // The adapter is not touched here, so the list keeps its previous rows and only the
        // refresh indicator closes.
        @Override
        public void onError(ErrorCode errorCode) {
            RLog.d(this, "ConversationListFragment", "initFragment onError callback, e=" + errorCode);
            conversation_list.onRefreshComplete();
        }

        @Override
        public void onSuccess(List<Conversation> conversationList) {
            // The empty label depends only on the IM list; the notify and circle entries do not
            // count toward it.
            adapter.addRYConversations(conversationList);
            if (conversationList == null || conversationList.isEmpty()) {
                conversation_list_null.setVisibility(View.VISIBLE);
            } else {
                conversation_list_null.setVisibility(View.GONE);
            }
            conversation_list.setAdapter(adapter);
            RLog.d(this, "ConversationListFragment", "initFragment onSuccess callback : list = " +
                    (conversationList != null ? conversationList.size() : "null"));
            conversation_list.onRefreshComplete();
        }
    };

    /**
     * 获取更新信息
     */
    final void initConversationlist() {
        // Runs on the shared TaskManager executor at UI_TOP priority, so building the URI and
        // starting the IM request both happen off the main thread.
        PriorityAsyncTask<Object, String, Void> task = new PriorityAsyncTask<Object, String, Void>() {

            @Override
            protected Void doInBackground(Object... params) {
                Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName)
                        .buildUpon().appendPath("conversationlist")
                        .appendQueryParameter(
                                ConversationType.PRIVATE.getName(), "false")
                        .appendQueryParameter(ConversationType.GROUP.getName(),
                                "true")
                        .appendQueryParameter(
                                ConversationType.DISCUSSION.getName(), "true")
                        .appendQueryParameter(
                                ConversationType.APP_PUBLIC_SERVICE.getName(),
                                "false")
                        .appendQueryParameter(
                                ConversationType.PUBLIC_SERVICE.getName(),
                                "false")
                        .appendQueryParameter(ConversationType.SYSTEM.getName(),
                                "false").build();

                initConversation(uri);
                return null;
            }
        };
        task.setPriority(Priority.UI_TOP);
        task.executeOnExecutor(TaskManager.getExecutor());
    }

    // =======================================protect & override=====================================================

    @Override
    protected void initParams() {

    }

    /**
     * Binds the title bar with its back and contacts buttons, creates the adapter, and connects
     * the list's refresh gesture.
     */
    @Override
    protected void initViews() {
        //title-----------------------------------------
        TextView title = (TextView) bindView(R.id.title);
        ImageButton back = (ImageButton) bindViewWithClick(R.id.back);
        TextView contacts = (TextView) bindViewWithClick(R.id.contacts);
        title.setText("聊天");
        title.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        contacts.setVisibility(View.VISIBLE);
        contacts.setText("通讯录");
        back.setImageResource(R.mipmap.back);

        conversation_list_null = (TextView) bindView(R.id.conversation_list_null);
        conversation_list = (VPullListView) bindView(R.id.conversation_list);
        adapter = new ConversationsAdapter(this);
        // Row taps come back through onClick(ConversationView), and adapter update requests come
        // back through onUpdate.
        adapter.setListener(this);
        adapter.setOnUpdateConversationsListener(this);
        conversation_list.setAdapter(adapter);
        // With load-more locked, pull-down refresh is the only gesture that has any effect, since
        // onLoadMore is empty.
        conversation_list.lockLoadMore();
        conversation_list
                .setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {
                    @Override
                    public void onRefresh() {
                        initConversationlist();
                    }

                    @Override
                    public void onLoadMore() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // back finishes the screen, contacts opens ChooseGroupActivity with request code 0, and
        // any other id goes to the base handler.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.contacts:
                ChooseGroupActivity.show(this, 0);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_conversation);
        // onResume also calls initConversationlist, so creating the screen triggers two fetches in
        // a row.
        initConversationlist();
        // Refreshes IM infos when DatetimeUtils.getDay between the time stored under
        // "<userId>_im_update" and now is greater than 1; a missing value counts as 0.
        if (DatetimeUtils.getDay(SettingUtil.getSpAsLong(XLLoginHelper.getInstance().getUserId() + "_im_update", 0), System.currentTimeMillis()) > 1) {
            IMContext.getInstance().updateInfos(null);
        }
    }

    @Override
    protected void onPause() {
        // Removing both listeners by the keys registered in onResume stops the polls while the
        // screen is paused.
        BackGroudTimer.getInstance().removeBackGroudListener("getNewNotifyMessage");
        BackGroudTimer.getInstance().removeBackGroudListener("circleGetNewNotifyMessage");
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Period 10 * 60 * 1000 = 600000 ms, i.e. ten minutes; re-adding on every resume pairs
        // with the removal in onPause.
        BackGroudTimer.getInstance().addBackGroudListener("getNewNotifyMessage", 10 * 60 * 1000, new BackGroudTimer.BackGroudListener() {
            @Override
            public void run() {
                getNewNotifyMessage();
            }
        });
        BackGroudTimer.getInstance().addBackGroudListener("circleGetNewNotifyMessage", 10 * 60 * 1000, new BackGroudTimer.BackGroudListener() {
            @Override
            public void run() {
                circleGetNewNotifyMessage("5");
            }
        });
        // Refreshes the IM list each time the screen returns to the front.
        initConversationlist();
    }

    /**
     * Opens this screen through the base class helper, using an empty Intent and the caller's
     * request code.
     */
    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), ConversationsActivity.class);
    }

    @Override
    public void onClick(ConversationView conversationView) {
        // The notify and circle entries are checked first; only the last branch reads the wrapped
        // IM conversation.
        if (conversationView.getConversation().isNotify()) {
            NotificationCenterActivity.show(this, 0);
        } else if (conversationView.getConversation().isCircleNotify()) {
            CircleMessageActivity.show(this, 0);
        } else {
            ConversationType type = conversationView.getConversation().getConversation().getConversationType();
            // A gathered type opens the grouped sub-list for that type; otherwise a single chat
            // opens by target id, with the entry's user name as its title.
            if (RongContext.getInstance().getConversationGatherState(type.getName())) {
                RongIM.getInstance().startSubConversationList(this, type);
            } else {
                RongIM.getInstance().startConversation(
                        this,
                        type,
                        conversationView.getConversation().getConversation().getTargetId(),
                        conversationView.getConversation().getUserName());
            }
        }
    }

    /**
     * Update requests from the adapter trigger the same full refresh as pull-down.
     */
    @Override
    public void onUpdate() {
        initConversationlist();
    }
}

/*
 * Builds the message tab's conversation list from two kinds of rows: rows for the notification
 * center and circle messages, fetched over HTTP, and conversations from the RongIM library. Each
 * refresh (on resume, on pull-down, or when the adapter asks) builds a settings URI on a
 * background task. initConversation then reads that URI to choose the conversation types and their
 * gather state, and requests the list. mCallback hands the result to the shared
 * ConversationsAdapter. The two notification polls are registered with BackGroudTimer in onResume
 * and removed by the same keys in onPause.
 */
package net.fenrezo.xuelets.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lidroid.xutils.task.Priority;
import com.lidroid.xutils.task.PriorityAsyncTask;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.task.TaskManager;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.momentscircle.CircleMessageActivity;
import net.fenrezo.xuelets.activity.notification.NotificationCenterActivity;
import net.fenrezo.xuelets.adapters.ConversationsAdapter;
import net.fenrezo.xuelets.adapters.ConversationsAdapter.OnUpdateConversationsListener;
import net.fenrezo.xuelets.base.BackGroudTimer;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.M_Conversation;
import net.fenrezo.xuelets.model.re.RE_GetNewNotifyMessage;
import net.fenrezo.xuelets.view.ConversationView;
import net.fenrezo.xuelets.view.ConversationView.ConversationViewListener;

public class IndexMsgFragment extends XLBaseFragment implements
        OnClickListener, OnUpdateConversationsListener,
        ConversationViewListener {
    public static final String className = IndexMsgFragment.class.getName();
    VPullListView vPullListView;
    TextView conversationListNullView;
    ConversationsAdapter adapter;
    /**
     * Conversation types picked from the refresh URI's query parameters; initConversation appends
     * to it and passes it as the type filter for the conversation query.
     */
    private ArrayList<ConversationType> mSupportConversationList = new ArrayList<ConversationType>();

    /**
     * No-argument factory; unlike the Bundle overload it also calls setIsNeedReset(true).
     */
    public static IndexMsgFragment newInstance() {
        IndexMsgFragment froum = new IndexMsgFragment();
        froum.setIsNeedReset(true);
        return froum;
    }

    /**
     * Only stores the given arguments; setIsNeedReset is not called on this path.
     */
    public static IndexMsgFragment newInstance(Bundle args) {
        IndexMsgFragment froum = new IndexMsgFragment();
        froum.setArguments(args);
        return froum;
    }

    /**
     * 获取通知中心新消息
     */
    final void getNewNotifyMessage() {

        // Builds the notification-center row from the response. It uses marker "1", plus the
        // newest message's head and its content with a prefix, or empty strings for both when
        // there is no newest message. Failures are ignored, so the current row stays.
        XLApiHelper.getInstance(getActivity()).getNewNotifyMessage(
                new ReqCallBack<RE_GetNewNotifyMessage>() {

                    @Override
                    public void onReqFailed(String errorMsg) {

                    }

                    @Override
                    public void onReqSuccess(RE_GetNewNotifyMessage result) {
                        M_Conversation conversation = new M_Conversation();
                        conversation.setUserName("通知中心");
                        conversation.setIsNotify("1");// 1是通知中心 2是圈子消息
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

                        // The row is replaced only when content or head differs from the current
                        // one, so a change in hasNew alone does not redraw. This relies on the
                        // adapter's current notify row having non-null content and head.
                        if (!adapter.getNotify().getContent()
                                .equals(conversation.getContent())
                                || !adapter.getNotify().getHead()
                                .equals(conversation.getHead())) {
                            adapter.setNotify(conversation);
                            adapter.notifyDataSetChanged();
                            vPullListView.setAdapter(adapter);
                        }
                    }
                });
    }

    /**
     * 获取圈子新消息
     */
    final void circleGetNewNotifyMessage(final String type) {
        // Same flow as getNewNotifyMessage, but it fills the circle-message row with marker "2".
        // The type is passed unchanged to the request.
        XLApiHelper.getInstance(getActivity()).circleGetNewNotifyMessage(type,
                new ReqCallBack<RE_GetNewNotifyMessage>() {
                    @Override
                    public void onReqFailed(String errorMsg) {

                    }

                    @Override
                    public void onReqSuccess(RE_GetNewNotifyMessage result) {
                        M_Conversation conversation = new M_Conversation();
                        conversation.setUserName("圈子消息");
                        conversation.setIsNotify("2");// 1是通知中心 2是圈子消息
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

                        if (!adapter.getCircleNotify().getContent()
                                .equals(conversation.getContent())
                                || !adapter.getCircleNotify().getHead()
                                .equals(conversation.getHead())) {
                            adapter.setCircleNotify(conversation);
                            adapter.notifyDataSetChanged();
                            vPullListView.setAdapter(adapter);
                        }
                    }
                });
    }

    /**
     * Receives the library's conversations for a refresh. It passes them to the adapter, toggles
     * the empty-state text, re-attaches the adapter and closes the pull indicator.
     */
    private RongIMClient.ResultCallback<List<Conversation>> mCallback = new RongIMClient.ResultCallback<List<Conversation>>() {
        @Override
        public void onSuccess(List<Conversation> conversations) {
            // 融云 当前列表 会话显示 返回集

            adapter.addRYConversations(conversations);
            // The empty view follows only the library result; the notification rows held by the
            // adapter do not hide it.
            if (conversations ==null ||conversations.isEmpty()) {
                conversationListNullView.setVisibility(View.VISIBLE);
            } else {
                conversationListNullView.setVisibility(View.GONE);               
            }
            vPullListView.setAdapter(adapter);
            vPullListView.onRefreshComplete();//通知更新完成
        }

        @Override
        public void onError(RongIMClient.ErrorCode e) {
        	
        	// On error the adapter is left unchanged; only the pull indicator is closed.
        	vPullListView.onRefreshComplete();//通知更新完成
        }
    };

    /**
     * 初始化ConversationList
     */
    final void initConversationlist() {

        // Resolved before the task starts, so the background code only uses the captured string.
        final String packageName = getActivity().getApplicationInfo().packageName;
        PriorityAsyncTask<Object, String, Void> task = new PriorityAsyncTask<Object, String, Void>() {

            @Override
            protected Void doInBackground(Object... params) {

                // The URI carries settings only: each query parameter names a type and whether it
                // is gathered. Here GROUP and DISCUSSION are "true", while PRIVATE,
                // APP_PUBLIC_SERVICE, PUBLIC_SERVICE and SYSTEM are "false".
                Uri uri = Uri.parse("rong://" + packageName).buildUpon()
                        .appendPath("conversationlist")
                        .appendQueryParameter(ConversationType.PRIVATE.getName(), "false")//会话类型，此处为设置 该会话非聚合显示
                        .appendQueryParameter(ConversationType.GROUP.getName(), "true")//会话类型，此处为设置 该会话聚合显示
                        .appendQueryParameter(ConversationType.DISCUSSION.getName(), "true")//会话类型
                        .appendQueryParameter(ConversationType.APP_PUBLIC_SERVICE.getName(), "false")//会话类型
                        .appendQueryParameter(ConversationType.PUBLIC_SERVICE.getName(), "false")//会话类型
                        .appendQueryParameter(ConversationType.SYSTEM.getName(), "false")//会话类型
                        .build();

                initConversation(uri);

                return null;
            }
        };
        // Runs at UI_TOP priority on the shared TaskManager executor.
        task.setPriority(Priority.UI_TOP);
        task.executeOnExecutor(TaskManager.getExecutor());
    }


    /**
     * 初始化Conversation
     */
    final void initConversation(Uri uri) {

        // Candidate types checked against the URI. CUSTOMER_SERVICE and CHATROOM are listed, but
        // the URI from initConversationlist has no parameter for them, so that path never selects
        // them.
        ConversationType[] conversationTypes = {
                ConversationType.PRIVATE,
                ConversationType.GROUP,
                ConversationType.DISCUSSION,
                ConversationType.SYSTEM,
                ConversationType.CUSTOMER_SERVICE,
                ConversationType.CHATROOM,
                ConversationType.PUBLIC_SERVICE,
                ConversationType.APP_PUBLIC_SERVICE,
        };

        // With no URI, all conversations are requested with no type filter, and no gather state
        // changes.
        if (uri == null) {
            RongIM.getInstance().getRongIMClient()
                    .getConversationList(mCallback);
        } else {
            // A type with a parameter joins the filter, and its value sets the gather state:
            // "true" gathers, "false" does not, and any other value leaves the state alone. The
            // URI from initConversationlist selects six types this way.
            for (ConversationType type : conversationTypes) {
                // 此处为判断调用融云 该会话列表

                if (uri.getQueryParameter(type.getName()) != null) {
                    mSupportConversationList.add(type);

                    if ("true".equals(uri.getQueryParameter(type.getName()))) {
                        //聚合显示
                        RongContext.getInstance().setConversationGatherState(
                                type.getName(), true);
                    } else if ("false".equals(uri.getQueryParameter(type
                            .getName()))) {
                        //非聚合显示
                        RongContext.getInstance().setConversationGatherState(
                                type.getName(), false);
                    }
                }

            }

            // A request is made only when the library instance and its client exist; otherwise
            // mCallback does not run.
            if (RongIM.getInstance() != null
                    && RongIM.getInstance().getRongIMClient() != null) {
                // 获取 通过类型获取 会话列表集
                if (mSupportConversationList.size() > 0) {
                    // Only the selected types are requested; an empty selection falls back to the
                    // unfiltered list.
                    RongIM.getInstance().getRongIMClient()
                            .getConversationList(mCallback, mSupportConversationList.toArray(new ConversationType[mSupportConversationList.size()]));
                } else {
                    //通过UI逻辑得到相关  会话列表 返回集
                    RongIM.getInstance().getRongIMClient()
                            .getConversationList(mCallback);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_list_view;
    }

    @Override
    protected void initViews() {
        conversationListNullView = bindView(R.id.tv_frag_list_empty);
        vPullListView = bindView(R.id.v_pull_list_view);
        // The adapter reports taps through onClick(ConversationView) and asks for reloads through
        // onUpdate.
        adapter = new ConversationsAdapter(getActivity());
        adapter.setListener(this);
        adapter.setOnUpdateConversationsListener(this); //设置 adapter
        vPullListView.setAdapter(adapter);  // 设置 列表 显示内容
        // Load-more is locked, so only pull-down refresh is used and onLoadMore does nothing.
        vPullListView.lockLoadMore();       //设置 加载方式

        //设置下拉加载
        vPullListView
                .setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {

                    @Override
                    public void onRefresh() {
                        // 刷新数据
                        initConversationlist();
                    }

                    @Override
                    public void onLoadMore() {
                    }
                });
    }

    @Override
    public void bindData() {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean doAction(String key, Object obj) {
        return true;
    }

    @Override
    public void onClick(ConversationView v) {
        // Taps are routed in this order: the notification-center row, then the circle-message row,
        // then a library conversation. A gathered type, such as GROUP after initConversation sets
        // it true, opens that type's sub-list. Other types open the single conversation with its
        // target id, using the row's user name.
        if (v.getConversation().isNotify()) {
            NotificationCenterActivity.show(getActivity(), 0);
        } else if (v.getConversation().isCircleNotify()) {
            CircleMessageActivity.show(getActivity(), 0);
        } else {
            // 打开聊天界面
            ConversationType type = v.getConversation().getConversation()
                    .getConversationType();
            if (RongContext.getInstance().getConversationGatherState(
                    type.getName())) {
                RongIM.getInstance().startSubConversationList(getActivity(),
                        type);
            } else {
                RongIM.getInstance().startConversation(
                        getActivity(),
                        type,
                        v.getConversation().getConversation().getTargetId(),
                        v.getConversation().getUserName());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both polls use fixed keys with an interval of 60 * 10 * 1000 = 600000 ms, which is ten
        // minutes. onPause removes them by the same key strings, so the two places must match.
        BackGroudTimer.getInstance().addBackGroudListener("getNewNotifyMessage", 60 * 10 * 1000, new BackGroudTimer.BackGroudListener() {
            @Override
            public void run() {
                getNewNotifyMessage();
            }
        });

        BackGroudTimer.getInstance().addBackGroudListener("circleGetNewNotifyMessage", 60 * 10 * 1000, new BackGroudTimer.BackGroudListener() {
            @Override
            public void run() {
                // The fixed "5" is passed straight through as the request type.
                circleGetNewNotifyMessage("5");
            }
        });

        //更新会话列表
        initConversationlist();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onPause() {
        // Unregisters the two listeners added in onResume before the superclass pause runs.
        BackGroudTimer.getInstance().removeBackGroudListener(
                "getNewNotifyMessage");
        BackGroudTimer.getInstance().removeBackGroudListener(
                "circleGetNewNotifyMessage");
        super.onPause();
    }

    @Override
    public void onUpdate() {
        // When the adapter asks for a refresh, the whole list reloads through the same path as
        // pull-to-refresh.
        initConversationlist();
    }
}

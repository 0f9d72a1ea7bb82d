/*
 * Lists received notification messages page by page and lets the user open, mark read or delete
 * them. Paging uses a cursor: after each successful load, the send time and sort index of the last
 * message returned are kept and sent with the next load-more request. A refresh or error reload
 * clears both, so the first page is fetched again. XLRecyclerViewHelper is told before each query
 * whether it is a refresh and receives the result. A tap marks an unread item read before opening
 * its detail, and a long press offers deletion; removing the last row closes the screen.
 */
package net.fenrezo.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.MessageAllAdapter;
import net.fenrezo.im.model.GetMessageList;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.IMConstant;

public class ReceiveNotifityActivity extends XLBaseSwipeBackActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {

    private XLRecyclerView mRecyclerView;
    private MessageAllAdapter mAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    /**
     * Paging cursor taken from the last message of the previous page; both are null when asking
     * for the first page.
     */
    private String mSortIndex;
    private String mSendTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_receive_notifity_msg);
        setStatusBarColor();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ReceiveNotifityActivity.class));
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.rv_receive_msg);
        initAdapter();
        // Initial load runs as a refresh, so the cursor starts cleared.
        getReceiveNotifity(true);
    }

    private void initAdapter() {
        mAdapter = new MessageAllAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                getReceiveNotifity(true);
            }
        });
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getReceiveNotifity(true);
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getReceiveNotifity(false);
            }
        });
    }

    public void getReceiveNotifity(boolean isRefresh) {
        // Clearing the cursor makes the request start from the first page instead of continuing
        // after the old last item.
        if (isRefresh) {
            mSendTime = null;
            mSortIndex = null;
        }
        // Set before query so the helper handles this response as a refresh or as a load-more.
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        mRecyclerViewHelper.query(Api.ready.getMessageList("0", mSendTime, mSortIndex, null, null, null, null), new ReqCallBackV2<GetMessageList>() {
            @Override
            public void onReqSuccess(GetMessageList result) {
                ArrayList<MessageList> messageList = result.getMessageList();
                // Cursor advances only on a non-empty page, e.g. a page of 20 messages takes its
                // values from index 19. An empty page or a failure leaves the cursor as it was, so
                // the next load-more sends the same request again.
                if (!CommonUtil.isEmpty(messageList)) {
                    int i = messageList.size() - 1;
                    mSortIndex = messageList.get(i).getSortIndex();
                    mSendTime = messageList.get(i).getSendTime();
                }
                mRecyclerViewHelper.handleDataSuccess(messageList);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mRecyclerViewHelper.handleDataFail(null, errorMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    //删除消息
    public void deleteMessage(@NonNull final MessageList msgObj, final String flag) {
        // Loading dialog is shown before the request and dismissed in both callbacks.
        displayLoadingDlg();
        Api.ready.deleteMessage(msgObj.getInboxId(), flag, 0).requestV2(ReceiveNotifityActivity.this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // Row is removed only after the server reports success; once the adapter holds no
                // data the screen closes.
                mAdapter.removeItem(msgObj);
                if (CommonUtil.isEmpty(mAdapter.getData())) {
                    finish();
                }
            }

            @Override
            public void onReqFailed(String errMsg, String errCode) {
                dismissLoadingDlg();
                ToastUtil.shortShow(ReceiveNotifityActivity.this, "删除失败");
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MessageList item = (MessageList)adapter.getItem(position);
        if (item != null) {
            // Read flag is set on the local item and the list redrawn at once. The markRead
            // request is sent with no callback, so its result is not checked.
            if (CommonUtil.isZero(item.getIsRead())) {
                //标记已读
                item.setIsRead("1");
                mAdapter.notifyDataSetChanged();
                Api.ready.markRead(item.getInboxId(), "0").requestV2(this, null);
            }

            // Detail screen opens for every non-null item, read or not.
            NotificationDetailActivity.show(this, item.getMessageId(), item.getMessageType());
        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        final MessageList object = (MessageList) adapter.getItem(position);
        if (object != null) {
            // Deletion runs only when the user confirms in the popup, and always with flag "0".
            IMConstant.showMsgDeleteWindow(view, new IMConstant.IMsgDeletePopWindow() {
                @Override
                public void onDeleteMsg() {
                    deleteMessage(object, "0");
                }
            });
        }
        // Returning true reports the long press as consumed, so no item click follows.
        return true;
    }
}

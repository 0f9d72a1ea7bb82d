/*
 * Shows a paged list of messages of type "3", fetched with a cursor made of the last item's send
 * time and sort index. Pull-to-refresh and every resume after the first reset the cursor and
 * reload from the start, while load-more reuses the cursor. Tapping an item opens its details, a
 * long press deletes one message, and the title's right text clears them all after confirmation.
 */
package net.fenrezo.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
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

public class SendNotificationMsgActivity extends XLBaseSwipeBackActivity implements ILoadingIndicatorImp.IListener {

    private XLRecyclerView mXRecyclerView;
    private MessageAllAdapter mAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    /**
     * Together with mSortIndex this forms the paging cursor, taken from the last item of the
     * latest page and sent with the next request; null means start from the beginning.
     */
    private String mSendTime;
    private String mSortIndex;

    /**
     * False until the first resume, which hands loading to the recycler view's own refresh; later
     * resumes reload directly.
     */
    private boolean mFlag;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SendNotificationMsgActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_send_notification_msg);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mXRecyclerView = (XLRecyclerView) bindView(R.id.rv_notification_msg);
        mAdapter = new MessageAllAdapter();
        mXRecyclerView.setAdapter(mAdapter);
        mXRecyclerView.setErrorReloadListener(this);
        mXRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing the cursor makes the request return the first page instead of
                // continuing after the last loaded item.
                mSendTime = null;
                mSortIndex = null;
                getSendMessage(true);
            }
        });

        mXRecyclerView.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getSendMessage(false);
            }
        });

        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is captured final so the delete callback removes exactly this row
                // later.
                final MessageList item = (MessageList) adapter.getItem(position);
                if (item != null) {
                    //弹出删除菜单
                    IMConstant.showMsgDeleteWindow(view, new IMConstant.IMsgDeletePopWindow() {
                        @Override
                        public void onDeleteMsg() {
                            //调用删除接口
                            deleteMessage(item.getMessageId(), "3",item);
                        }
                    });
                }
                // Returning true consumes the long press, so no click is delivered afterwards.
                return true;
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MessageList messageList = (MessageList) adapter.getItem(position);
                // Items whose type is "-1" are not opened.
                if (messageList != null && !messageList.getMessageType().equals("-1")) {
                    NotificationDetailActivity.show(SendNotificationMsgActivity.this, messageList.getMessageId(), messageList.getMessageType());
                }
            }
        });

        mRecyclerViewHelper = new XLRecyclerViewHelper(mXRecyclerView, mAdapter, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        RedEnvelopeUtils.getRedEnvelope(this, 15);
        if (!mFlag) {
            mXRecyclerView.refresh();
            mFlag = true;
        } else {
            // Each later resume reloads the first page, so messages changed elsewhere show when
            // returning here.
            mSendTime = null;
            mSortIndex = null;
            getSendMessage(true);
        }
    }

    public void getSendMessage(boolean isRefresh) {
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        // The helper's refresh flag decides whether the result replaces the list or is appended;
        // the remaining filter arguments are passed as null.
        mRecyclerViewHelper.query(Api.ready.getMessageList("3", mSendTime, mSortIndex, null, null, null, null), new ReqCallBackV2<GetMessageList>() {
            @Override
            public void onReqSuccess(GetMessageList result) {
                ArrayList<MessageList> messageList = result.getMessageList();
                // For example, a page of 20 messages moves the cursor to the item at index 19; an
                // empty page leaves the cursor unchanged.
                if (!CommonUtil.isEmpty(messageList)) {
                    int lastIndex = messageList.size() - 1;
                    mSendTime = messageList.get(lastIndex).getSendTime();
                    mSortIndex = messageList.get(lastIndex).getSortIndex();
                }
                // Called for empty pages too, so the helper can show the empty or no-more state.
                mRecyclerViewHelper.handleDataSuccess(messageList);

            }

            @Override
            public void onReqFailed(String errorMsg, String requestUrl) {
                // Failure handling, such as the error view, is left to the helper.
                mRecyclerViewHelper.handleDataFail(null, errorMsg);
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        getSendMessage(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            showClearMessageConfirm(v);
        }
    }

    private void showClearMessageConfirm(View v) {
        new XLAlertPopup
                .Builder(this, v)
                .setTitle("确认清空")
                .setContent("清空后内容将无法恢复，是否确认清空？")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isConfirm) {
                        if (isConfirm) {
                            clearSendMessage();
                        }
                    }
                })
                .build()
                .show();
    }

    private void clearSendMessage() {
        // Passes no message id and flag 1 to clear all type "3" messages, whereas a single delete
        // sends an id and flag 0.
        Api.ready.deleteMessage(null, "3", 1).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                // Passing null makes the helper show the list as empty after clearing.
                mRecyclerViewHelper.handleDataSuccess(null);
            }

            @Override
            public void onReqFailed(String errorMsg, String requestUrl) {
                ToastUtil.xToast(errorMsg,"清空失败");
            }
        });
    }

    public void deleteMessage(String messageId, String messageType, final MessageList message) {
        Api.ready.deleteMessage(messageId, messageType, 0).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                // The row is removed locally only after the server confirms the delete.
                mAdapter.removeItem(message);
                // When the last row is gone, the helper is told so that the empty state appears.
                if (mAdapter.getDataSize() <= 0) {
                    mRecyclerViewHelper.handleDataSuccess(null);
                }
            }

            @Override
            public void onReqFailed(String errorMsg, String requestUrl) {
                ToastUtil.xToast(errorMsg,"删除失败");
            }
        });
    }
}

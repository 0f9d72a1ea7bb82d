/*
 * Shows a paged list of one message type, read from the launching intent, and routes a tapped
 * message to the screen it points at. getInteractiveMessage feeds each page through
 * XLRecyclerViewHelper. It uses the last received item's sort index and send time as the cursor
 * for the next page, and a refresh clears that cursor. A tap marks an unread item read, both
 * locally and on the server, then runs an ordered series of checks on the function type, the
 * function id and user limits before routing. A long press deletes one message, and the title's
 * right text clears all messages after confirmation and then closes the screen.
 */
package net.fenrezo.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouterCreator;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.common.JsonUtil;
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

public class InteractiveMsgActivity extends XLBaseSwipeBackActivity implements BaseQuickAdapter.OnItemClickListener
        , BaseQuickAdapter.OnItemLongClickListener {

    /**
     * Intent extra key; start writes it and initParams reads it.
     */
    public static final String PARAM_MESSAGE_TYPE = "PARAM_MESSAGE_TYPE";

    private MessageAllAdapter mAdapter;

    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    /**
     * Paging cursor, together with mSendTime: both are copied from the last item of the latest
     * non-empty page and both are reset to null on refresh, so a query with nulls asks for the
     * first page.
     */
    private String mSortIndex;
    private String mSendTime;

    /**
     * Kept only when getIntent() is null; with an intent present, the extra's value replaces this
     * default.
     */
    private String mMessageType = "2";//默认是互动消息类型


    @Override
    protected void initParams() {
        if (getIntent() != null) {
            mMessageType = getIntent().getStringExtra(PARAM_MESSAGE_TYPE);
        }
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.rv_interactive);
        ((TextView) bindView(R.id.title_text)).setText(CommonUtil.equals(mMessageType, "11") ? "考勤消息" : "互动消息");

        initAdapter();
        // The first load runs here, after initAdapter, because getInteractiveMessage needs
        // mRecyclerViewHelper to exist.
        getInteractiveMessage(true);
    }

    private void initAdapter() {
        mAdapter = new MessageAllAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);

        // The helper wraps the view and the adapter. All three listeners below reload through
        // getInteractiveMessage: error reload and pull-to-refresh restart from the first page, and
        // load-more continues from the cursor.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);

        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                getInteractiveMessage(true);
            }
        });

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getInteractiveMessage(true);
            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getInteractiveMessage(false);
            }
        });
    }

    /**
     * With isRefresh true the cursor is cleared before querying; with false the current cursor is
     * sent. Example: if the last page ended with sortIndex "s9" and sendTime "t9", a load-more
     * requests with those two values.
     */
    public void getInteractiveMessage(final boolean isRefresh) {
        if (isRefresh) {
            mSendTime = null;
            mSortIndex = null;
        }
        // The mode is set on the helper before the query is issued, so both callbacks below run
        // under the mode of this request.
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        mRecyclerViewHelper.query(Api.ready.getMessageList(mMessageType, mSendTime, mSortIndex, null, null, null, null), new ReqCallBackV2<GetMessageList>() {

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                mRecyclerViewHelper.handleDataFail(errorMessage, errorCode);
            }

            @Override
            public void onReqSuccess(GetMessageList responseInfo) {
                ArrayList<MessageList> data = responseInfo.getMessageList();
                // The cursor only advances on a non-empty page; an empty page leaves it unchanged,
                // so another load-more resends the same cursor.
                if (!CommonUtil.isEmpty(data)) {
                    int lastIndex = data.size() - 1;
                    mSortIndex = data.get(lastIndex).getSortIndex();
                    mSendTime = data.get(lastIndex).getSendTime();
                }
                mRecyclerViewHelper.handleDataSuccess(data);
            }
        });
    }

    /**
     * The back arrow finishes the screen. The right text asks for confirmation and then clears the
     * whole type through deleteMessage, with a null id and isCleanAll 1.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // With nothing in the list, no dialog is shown.
            if (CommonUtil.isEmpty(mAdapter.getData())) {
                return;
            }
            // Type "2" gets one prompt; any other type gets the second one.
            String tip = CommonUtil.equals(mMessageType, "2") ? "请确认清空互动消息" : "请确认清空考勤消息";
            new XLAlertPopup.Builder(this, v)
                    .setTitle("提示")
                    .setContent(tip)
                    .setPositiveText("确定")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean isPositive) {
                            if (isPositive) {
                                deleteMessage(null, mMessageType, 1, null);
                            }
                        }
                    }).build().show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_interactive_msg);
        setStatusBarColor();
    }

    // =====================事件回调
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The checks below run in a fixed order, and each route returns as soon as it matches.
        // Moving a check changes which items reach the limit checks and the generic routing at the
        // end.
        final MessageList item = (MessageList) adapter.getItem(position);
        if (item == null) {
            return;
        }
        // The item is flagged read locally first so the list redraws at once; the server call
        // passes a null callback, so its result is not handled here.
        if (!CommonUtil.isOne(item.getIsRead())) {
            item.setIsRead("1");
            mAdapter.notifyDataSetChanged();
            Api.ready.markRead(item.getInboxId(), mMessageType).requestV2(this, null);
        }

        // For type "256" the resourceId parameter overwrites functionId before the empty-id check,
        // so such an item can still be routed when it arrives without a functionId.
        if (CommonUtil.equals(item.getFunctionType(), "256") && !CommonUtil.isEmpty(item.getParameters())) {
            item.setFunctionId(item.getParameters().get("resourceId"));
        }

        // Type "615" is routed before the functionId check, so it needs no id.
        if (CommonUtil.equals(item.getFunctionType(), "615")) {//热力统计界面
            XLRouteHelper.want("oa/checkOnManageNew").param("PARAM_TYPE", "PARAM_TYPE_SHOW_HEAT_STATISTIC").go(this);
            return;
        }

        // Every branch from here on needs a functionId; without one, the item's functionMessage is
        // shown if present and nothing opens.
        if (TextUtils.isEmpty(item.getFunctionId())) {

            if (!TextUtils.isEmpty(item.getFunctionMessage())) {
                ToastUtil.xToast(item.getFunctionMessage());
            }
            return;
        }

        boolean isSchool = CommonUtil.equals(ConfigManager.getAppType(), "3");
        // When the app type is "3", a "610" item skips this branch and falls through to the limit
        // checks and generic routing.
        if (CommonUtil.equals(item.getFunctionType(), "610") && !isSchool) {//考勤汇总界面
            XLRouteHelper.want("oa/checkOnManageNew").param("PARAM_TYPE", "PARAM_TYPE_SHOW_CHECK_SUMMARY").go(this);
            return;
        }

        if (CommonUtil.equals(item.getFunctionType(), "612")) {
            if (TextUtils.isEmpty(item.getFunctionId())) return;
            XLRouteHelper.want("oa/checkOnFaceDetail").param("PARAM_COMMON_ID", item.getFunctionId()).go(this);
            return;
        }

        if (CommonUtil.equals(item.getFunctionType(), "611")) {
            XLRouteHelper.want("oa/outTicketDetail").param("PARAM_COMMON_ID", item.getFunctionId()).go(this);
            return;
        }

        // The limit checks only reach items that no earlier branch took, that is "256", "613" and
        // the generic types.
        if (isSpaceLimit(item)) {
            return;
        }

        if (isSocialLimit(item)) {
            return;
        }

        // Type "256" is routed with its id only; its parameters are not forwarded.
        if (CommonUtil.equals(item.getFunctionType(), "256")) {
            XLRouteHelper.want(item.getFunctionType(), item.getFunctionId()).go(this);
            return;
        }

        if (CommonUtil.equals(item.getFunctionType(), "613")) {
            // The route is dropped when the parameters carry a studentId for which
            // isNeedAlignChild returns true.
            if (!CommonUtil.isEmpty(item.getParameters())
                    && XLRouteHelper.isNeedAlignChild(item.getParameters().get("studentId"))) {
                return;
            }

            XLRouteHelper.want(item.getFunctionType(), item.getFunctionId())
                    .go(this);
            return;
        }

        // Generic route: every parameter is forwarded. Types "301" and "251" also receive the
        // whole item serialized to JSON under "invitationBean".
        XLRouterCreator creator = XLRouteHelper.want(item.getFunctionType(), item.getFunctionId())
                .param(item.getParameters());
        if ("301".equals(item.getFunctionType()) || "251".equals(item.getFunctionType())) {
            creator.param("invitationBean", JsonUtil.objectToJson(item));
        }
        creator.go(this);
    }

    /**
     * @return true 有限制
     */
    private boolean isSpaceLimit(MessageList item) {
        // Blocks only when the "400010" limit is active and the type maps to a route path starting
        // with "circle/" or "space/"; a type with no path is never blocked.
        if (item != null && UserLimitManager.getInstance().isUserLimit("400010")) {
            String path = XLRouteConfig.getPath(item.getFunctionType());
            if (!TextUtils.isEmpty(path) &&
                    (path.startsWith("circle/") || path.startsWith("space/"))) {
                ToastUtil.xToast("学校已关闭空间功能");
                return true;
            }
        }
        return false;
    }

    /**
     * @return true 有限制
     */
    private boolean isSocialLimit(MessageList item) {
        // Same path test as isSpaceLimit but gated by XLInfoSyncManager's social limit; the toast
        // shows the limit window's start and end from UserLimitManager.
        String path = XLRouteConfig.getPath(item.getFunctionType());
        boolean isSpaceRoute = !TextUtils.isEmpty(path) &&
                (path.startsWith("circle/") ||
                        path.startsWith("space/"));
        if (isSpaceRoute && XLInfoSyncManager.getInstance().isSocialLimit()) {
            ToastUtil.xToast(String.format("学校在%s至%s关闭空间功能", UserLimitManager.getInstance().getLimitStartTime(), UserLimitManager.getInstance().getLimitEndTime()));
            return true;
        }
        return false;
    }

    /**
     * Starts this screen for a result from a fragment, passing the message type that initParams
     * reads.
     */
    public static void start(XLBaseFragment fragment, int requestCode, @NonNull String type) {
        Intent intent = new Intent(fragment.getActivity(), InteractiveMsgActivity.class);
        intent.putExtra(PARAM_MESSAGE_TYPE, type);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        final MessageList message = (MessageList) adapter.getItem(position);
        if (message == null) {
            return false;
        }
        IMConstant.IMsgDeletePopWindow iMsgDeletePopWindow = new IMConstant.IMsgDeletePopWindow() {
            @Override
            public void onDeleteMsg() {
                // Single delete: sends isCleanAll 0 with type "2", whatever mMessageType is, and
                // passes the item so it can be removed on success.
                deleteMessage(message.getMessageId(), "2", 0, message);
            }
        };
        IMConstant.showMsgDeleteWindow(view, iMsgDeletePopWindow);
        // Returns true, so the long press is reported as consumed.
        return true;
    }

    /**
     * The loading dialog is shown before the request and dismissed in both callbacks. isCleanAll 1
     * empties the adapter and closes the screen, and any other value removes item, so item may be
     * null only for a clear-all.
     */
    public void deleteMessage(String messageId, String messageType, final int isCleanAll, final MessageList item) {
        displayLoadingDlg();
        Api.ready.deleteMessage(messageId, messageType, isCleanAll).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                if (isCleanAll == 1) {
                    mAdapter.clear();
                    finish();
                } else {
                    mAdapter.removeItem(item);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.shortShow(InteractiveMsgActivity.this, "删除失败");
            }
        });
    }

}

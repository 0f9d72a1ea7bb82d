/*
 * Shows the logged-in user's system messages as a paged list and lets the user open, mark read and
 * delete them. getSystemMessage loads a page through XLRecyclerViewHelper. Refresh and
 * error-reload clear the paging cursor. Load-more continues from the sort index and send time of
 * the last item of the previous page. A tap routes to a screen chosen from the item's function
 * type, id and parameters, then marks the item read. A long press deletes one message, and the
 * title's right button clears all messages after a confirm popup and then finishes the activity.
 */
package net.fenrezo.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.constant.OAConstant;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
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

public class SystemMessageActivity extends XLBaseSwipeBackActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener{
    
    /**
     * Function type that onItemClick rewrites to PARAM_STUDENT_DO_HOMEWORK when the message's
     * workSubmited parameter passes CommonUtil.isZero.
     */
    private final static String PARAM_STUDENT_COMMUCATE = "120";
    private final static String PARAM_STUDENT_DO_HOMEWORK = "1201";
    private final static String PARAM_WORK_SUBMITED = "workSubmited";
    /**
     * Read once in initParams; when true, onItemClick opens only messages whose studentId matches
     * the child currently selected in LoginManager.
     */
    private boolean isParent;
    
    private XLRecyclerView mRecyclerView;
    private MessageAllAdapter mAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    
    /**
     * Paging cursor, together with mSendTime: both are copied from the last item of the latest
     * non-empty page, and both are null when the first page is requested.
     */
    private String mSortIndex;
    private String mSendTime;
    
    /**
     * A refresh nulls the cursor first, so the request asks for the first page; a load-more reuses
     * the cursor left by the previous page.
     */
    private void getSystemMessage(boolean isRefresh) {
        if (isRefresh) {
            mSendTime = null;
            mSortIndex = null;
        }
        // The mode is handed to the helper before the query is started, so it applies to the
        // result of this request.
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        mRecyclerViewHelper.query(Api.ready.getMessageList("1", mSendTime, mSortIndex, null, null, null, null),
                new ReqCallBackV2<GetMessageList>() {
                    @Override
                    public void onReqSuccess(GetMessageList result) {
                        ArrayList<MessageList> list = result.getMessageList();
                        // An empty or null page leaves the cursor unchanged; for example, after a
                        // 20-item page the cursor comes from index 19, and it stays there until a
                        // later non-empty page arrives.
                        if (!CommonUtil.isEmpty(list)) {
                            int index = list.size() - 1;
                            mSortIndex = list.get(index).getSortIndex();
                            mSendTime = list.get(index).getSendTime();
                        }
                        
                        // The list is passed on unchanged, including when it is empty or null.
                        mRecyclerViewHelper.handleDataSuccess(list);
                    }
                    
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                    }
                });
    }
    
    /**
     * Must run before getSystemMessage, because that method dereferences mRecyclerViewHelper,
     * which is created here; initViews keeps this order. Error-reload and pull-down both restart
     * from the first page, while pull-up continues from the cursor.
     */
    private void initAdapter() {
        mAdapter = new MessageAllAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);   //列表条目的点击监听
        mAdapter.setOnItemLongClickListener(this);   //列表条目的长点击监听
        
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        //加载失败时重新刷新数据
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                getSystemMessage(true);
            }
        });
        //下拉刷新
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getSystemMessage(true);
            }
        });
        
        //上拉加载
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getSystemMessage(false);
            }
        });
        
    }
    
    public static void start(Context context) {
        Intent intent = new Intent(context, SystemMessageActivity.class);
        context.startActivity(intent);
    }
    
    public static void start(XLBaseFragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), SystemMessageActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }
    
    
    /**
     * isCleanAll == 1 empties the adapter and closes the screen; any other value removes only the
     * given message, so the clear-all call may pass a null message. The loading dialog is
     * dismissed on both success and failure.
     */
    public void deleteMessage(String messageId, String functionType, final int isCleanAll, final MessageList message) {
        displayLoadingDlg();
        Api.ready.deleteMessage(messageId, functionType, isCleanAll)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result omsBaseResult) {
                        dismissLoadingDlg();
                        if (isCleanAll == 1) {
                            mAdapter.clear();
                            finish();
                        } else {
                            mAdapter.removeItem(message);
                        }
                    }
                    
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        // On failure the list is left as it was and only a short toast is shown.
                        ToastUtil.shortShow(SystemMessageActivity.this, "删除失败");
                    }
                });
        
        
    }
    
    @Override
    protected void initParams() {
        isParent = LoginManager.getInstance().isParent();
    }
    
    @Override
    protected void initViews() {
        
        mRecyclerView = bindView(R.id.recycler_system_message);
        initAdapter();
        getSystemMessage(true);

    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // No confirm popup is shown when there is nothing to clear.
            if (CommonUtil.isEmpty(mAdapter.getData())) {
                return;
            }
            new XLAlertPopup.Builder(this, v)
                    .setTitle("提示")
                    .setContent("请确认清空系统消息")
                    .setPositiveText("确定")
                    .setNegativeText("取消")
                    .setDialogClickListener((view, isPositive) -> {
                        if (isPositive) {
                            // Clear-all passes no message id, function type "1" and isCleanAll 1.
                            deleteMessage(null, "1", 1, null);
                        }
                    })
                    .build().show();
        }
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_system_message);
        setStatusBarColor();
    }
    
    
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MessageList data = (MessageList) adapter.getItem(position);
        if (data == null) {
            return;
        }
        // Without a function id there is nowhere to route, so the item's function message is
        // toasted if present, and the item is not marked read.
        if (TextUtils.isEmpty(data.getFunctionId())) {
            if (!TextUtils.isEmpty(data.getFunctionMessage())) {
                ToastUtil.xToast(data.getFunctionMessage());
            }
            return;
        }
        //家长处理
        Map<String, String> parameters = data.getParameters();
        // For parents, a message without a studentId is ignored, and a message for a different
        // child only prompts the user to switch to that child by name.
        if (isParent) {
            if (CommonUtil.isEmpty(parameters) || TextUtils.isEmpty(parameters.get("studentId"))) {
                return;
            }
            if (!LoginManager.getInstance().getChildrenStudentId().equals(parameters.get("studentId"))) {
                ToastUtil.xToast(String.format("请选择%s后查看该消息详情", parameters.get("studentName")));
                return;
            }
        }

        // The parameter checks below are skipped for types "501" and "621"; for every other type,
        // an item without parameters stops here.
        if (!CommonUtil.equals(data.getFunctionType(), "501") && !CommonUtil.equals(data.getFunctionType(), "621")) {
            if (CommonUtil.isEmpty(parameters)) {
                return;
            }
            //为作业且未提交时 功能类型有变化
            if (PARAM_STUDENT_COMMUCATE.equals(data.getFunctionType()) && CommonUtil.isZero(parameters.get(PARAM_WORK_SUBMITED))) {
                // The type is rewritten on the item itself, so later taps and the routing below
                // see the rewritten value.
                data.setFunctionType(PARAM_STUDENT_DO_HOMEWORK);
            }
            // Type "601" whose applyType OAConstant does not support only shows an upgrade hint,
            // and the item is neither opened nor marked read.
            if (CommonUtil.equals(data.getFunctionType(), "601")
                    && !OAConstant.supportOaApplyType(parameters.get("applyType"))) {
                ToastUtil.toastBottom(this, "当前版本不支持查看此消息，请至“我”栏目升级新版本");
                return;
            }
        }

        //自评 可参评
        if (CommonUtil.equals(data.getFunctionType(), "701")) {
            String type = data.getParameters().get("evalType");
            String title = data.getParameters().get("evalTitle");
            String evalSchoolId = data.getParameters().get("schoolId");
            //教师自评的type=1
            if (CommonUtil.equals(type, "1")) {
                // evalType "1" opens the self-evaluation route; any other value, including null,
                // opens the evaluate-others route, and both receive the same three parameters.
                XLRouteHelper.want("schoolmanage/teacherEvalSelfIng")
                        .param("PARAM_EVAL_ID", data.getFunctionId())
                        .param("PARAM_EVAL_SCHOOL_ID", evalSchoolId)
                        .param("PARAM_EVAL_TITLE", title)
                        .go(this);
            } else {
                //评价他人
                XLRouteHelper.want("schoolmanage/teacherEvalOtherIng")
                        .param("PARAM_EVAL_ID", data.getFunctionId())
                        .param("PARAM_EVAL_SCHOOL_ID", evalSchoolId)
                        .param("PARAM_EVAL_TITLE", title)
                        .go(this);
            }
        } else {
            // Other types route by function type and id and forward the whole parameter map.
            XLRouteHelper.want(data.getFunctionType(), data.getFunctionId())
                    .param(parameters)
                    .go(this);
        }
        //点击后标记消息已读
        if (!CommonUtil.isOne(data.getIsRead())) {
            data.setIsRead("1");
            mAdapter.notifyDataSetChanged();

            Api.ready.markRead(data.getInboxId(), "1").requestV2(this, null);
        }
        
    }
    
    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        MessageList data = (MessageList) adapter.getItem(position);
        if (data == null) {
            // Returning false leaves a long press on a missing item unhandled; the true below
            // marks it as handled.
            return false;
        }
        IMConstant.showMsgDeleteWindow(view, new IMConstant.IMsgDeletePopWindow() {
            @Override
            public void onDeleteMsg() {
                // Single delete: isCleanAll 0 plus the item, so the item is removed from the
                // adapter on success.
                deleteMessage(data.getMessageId(), "1", 0, data);
            }
        });
        return true;
    }
}

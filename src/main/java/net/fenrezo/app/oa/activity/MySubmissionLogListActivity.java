/*
 * Lists the current user's own submitted logs in a paged recycler with pull-to-refresh and
 * load-more, filtered by log type and a time range. Every load goes through fetchData, which
 * builds the request from the three filter fields and the helper's page index, then hands success
 * rows or failures back to the helper. Tapping a row's menu icon stores that row in mSelectLogItem
 * and shows an edit/forward popup; onMenuClick then acts on that stored row. The filter, detail,
 * edit and forward screens are all launched for a result, and a RESULT_OK from any of them
 * triggers a reload in refresh mode.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.LogListAdapter;
import net.fenrezo.app.oa.model.IdNameModel;
import net.fenrezo.app.oa.model.RE_LogList;
import net.fenrezo.app.oa.util.Api;

/**
 * 我的提交
 */
@Route("oa/logListMySubmission")
public class MySubmissionLogListActivity extends XLBaseSwipeBackActivity implements XLMenuPopup.IMenuOptionListener {
    /**
     * Request codes used both when launching child screens and in the onActivityResult switch, so
     * each value must stay distinct for results to be routed correctly.
     */
    public static final int REQUEST_FILTER_CODE = 1;
    public static final int REQUEST_EDIT_CODE = 2;
    public static final int REQUEST_DETAIL_CODE = 3;
    public static final int REQUEST_REPORT = 4;

    //日志筛选
    private IdNameModel currentLogType;
    /**
     * Both stay null until the filter screen returns them, and are passed as-is to the request;
     * the type is sent as null whenever currentLogType is null.
     */
    private Long currentLogTimeBegin;
    private Long currentLogTimeEnd;

    private LogListAdapter mLogListAdapter;
    private XLRecyclerView mXLRecyclerView;
    private XLRecyclerViewHelper mXLRecyclerViewHelper;

    /**
     * Row whose child view was last tapped; it is set before the popup opens so that onMenuClick
     * acts on that row.
     */
    private RE_LogList.WrapperDTO.LogListDTO mSelectLogItem;

    /**
     * Menu keys compared in onMenuClick with CommonUtil.equals; the second argument of each
     * KeyValuePair is the label shown in the popup.
     */
    private static final String MENU_KEY_EDIT = "1";
    private static final String MENU_KEY_REPOST = "2";

    /**
     * The anonymous subclass's instance initializer fills the list once for each activity
     * instance.
     */
    private List<KeyValuePair> menuOptions = new ArrayList<KeyValuePair>() {
        {
            add(new KeyValuePair(MENU_KEY_EDIT, "修改"));
            add(new KeyValuePair(MENU_KEY_REPOST, "转发"));
        }
    };

    /**
     * isRefresh is passed to the helper before its page index is read, so the requested page
     * matches the chosen mode: true for the first load, error reload and pull-to-refresh, false
     * for load-more.
     */
    private void fetchData(boolean isRefresh) {
        mXLRecyclerViewHelper.setIsRefresh(isRefresh);
        mXLRecyclerViewHelper.query(Api.ready.getMySubmissionLogList(
                currentLogTimeBegin,
                currentLogTimeEnd,
                currentLogType == null ? null : currentLogType.getType(),
                mXLRecyclerViewHelper.getPageIndex()),
                new ReqCallBackV2<RE_LogList>() {
                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        mXLRecyclerViewHelper.handleDataFail(errCode, errMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_LogList logList) {
                        // Only wrapper.rows is handed to the helper; the rest of the response is
                        // not used here.
                        mXLRecyclerViewHelper.handleDataSuccess(logList.wrapper.rows);
                    }
                });
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, MySubmissionLogListActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // The first load runs in refresh mode.
        fetchData(true);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        TextView filterTextView = bindView(R.id.title_right_text);
        filterTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.oa_icon_approvelist_applyfilter),
                null,
                null,
                null);
        filterTextView.setCompoundDrawablePadding(10);


        mXLRecyclerView = bindView(R.id.rv_my_submission);
        mLogListAdapter = new LogListAdapter(0);
        mXLRecyclerView.setAdapter(mLogListAdapter);
        // The helper is built after the adapter is attached. fetchData and every listener below
        // depend on this field being set.
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mLogListAdapter, this);

        mLogListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is stored before the view-id check, so a tap on any child view updates
                // the selection; only the menu icon opens the popup.
                mSelectLogItem = mLogListAdapter.getItem(position);

                if (mSelectLogItem == null) {
                    return;
                }
                if (view.getId() == R.id.iv_my_log_item_menu) {
                    XLMenuPopup.Builder builder = new XLMenuPopup.Builder(MySubmissionLogListActivity.this, view);
                    builder.setOptionList(menuOptions)
                            .setMenuOptionListener(MySubmissionLogListActivity.this)
                            .setStyle(XLMenuPopup.Style.DROPDOWN)
                            .build()
                            .show();
                }
            }
        });

        mLogListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RE_LogList.WrapperDTO.LogListDTO logItem = mLogListAdapter.getItem(position);
                if (logItem == null) {
                    return;
                }
                // Detail is opened for a result so that a RESULT_OK from it reloads the list.
                LogDetailActivity.startForResult(MySubmissionLogListActivity.this, logItem.id, logItem.logType, false, REQUEST_DETAIL_CODE);
            }
        });

        // Error reload and pull-to-refresh both restart from a refresh; only load-more passes
        // false.
        mXLRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                fetchData(true);
            }
        });
        mXLRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchData(true);
            }
        });
        mXLRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                fetchData(false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_FILTER_CODE:
                if (resultCode == RESULT_OK) {
                    // All three filter fields are overwritten, so an extra that comes back absent
                    // clears that part of the filter before the reload.
                    currentLogType = (IdNameModel) data.getSerializableExtra("PARAM_LOG_TYPE_SELECTED");
                    currentLogTimeBegin = (Long) data.getSerializableExtra("PARAM_LOG_TIME_BEGIN");
                    currentLogTimeEnd = (Long) data.getSerializableExtra("PARAM_LOG_TIME_END");
                    fetchData(true);
                }
                break;
            case REQUEST_DETAIL_CODE:
                if(resultCode == RESULT_OK){
                    fetchData(true);
                }
            case REQUEST_EDIT_CODE:
                if(resultCode == RESULT_OK){
                    fetchData(true);
                }
                break;
            case REQUEST_REPORT:
                if(resultCode == RESULT_OK){
                    fetchData(true);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            // The current filter values are handed to the filter screen, which returns its choice
            // under REQUEST_FILTER_CODE.
            LogFilterActivity.start(this, REQUEST_FILTER_CODE, currentLogType, currentLogTimeBegin, currentLogTimeEnd);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_my_submission_log_list);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    public void onMenuClick(String key, String value) {
        // Guards against a menu callback when no row has been stored.
        if (mSelectLogItem == null) {
            return;
        }
        if (CommonUtil.equals(key, MENU_KEY_REPOST)) {
            //转发
            ApproveSelectPersonActivity.startFromLogForward(this, mSelectLogItem.id,
                    mSelectLogItem.userId,
                    mSelectLogItem.getReceiverUids(),
                    REQUEST_REPORT);

        } else if (CommonUtil.equals(key, MENU_KEY_EDIT)) {
            // Opened for a result under REQUEST_EDIT_CODE, so a successful edit reloads the list.
            LogEditActivity.startForEdit(this, mSelectLogItem.logType, mSelectLogItem.id, false, REQUEST_EDIT_CODE);
        }
    }
}

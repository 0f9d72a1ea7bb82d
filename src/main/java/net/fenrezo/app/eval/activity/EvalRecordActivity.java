/*
 * Lists the records of one evaluation for a given indicator, user and school, under a header line
 * that shows the total count. All four ids come from the extras set by start. Every load (first
 * bind, pull-to-refresh and error reload) goes through fetchData. fetchData requests the list
 * without any page index and passes the outcome to the recycler helper.
 */
package net.fenrezo.app.eval.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.eval.adapter.EvalRecordAdapter;
import net.fenrezo.app.eval.model.RE_EvalRecordList;
import net.fenrezo.app.eval.util.EvalApi;
import net.fenrezo.app.schoolmanage.R;

public class EvalRecordActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener, OnRefreshListener {
    private static final String PARAM_EVAL_ID = "PARAM_EVAL_ID";
    private static final String PARAM_TOC_ID = "PARAM_TOC_ID";
    private static final String PARAM_SCHOOL_ID = "PARAM_SCHOOL_ID";
    private static final String PARAM_USER_ID = "PARAM_USER_ID";

    private String mEvalId;
    private String mTocId;
    private String mSchoolId;
    private String mUserId;

    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mHelper;
    private EvalRecordAdapter mAdapter;
    private TextView mTvAllCount;

    public static void start(Context context, String evalId, String tocId, String userId, String schoolId) {
        Intent intent = new Intent(context, EvalRecordActivity.class);
        intent.putExtra(PARAM_EVAL_ID, evalId);
        intent.putExtra(PARAM_TOC_ID, tocId);
        intent.putExtra(PARAM_USER_ID, userId);
        intent.putExtra(PARAM_SCHOOL_ID, schoolId);
        context.startActivity(intent);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // The first load; it uses mHelper and mTvAllCount, so initViews must already have created
        // them.
        fetchData();
    }

    private void fetchData() {
        mHelper.query(EvalApi.ready.queryEvalRecordList(mEvalId, mTocId, mUserId, mSchoolId), new ReqCallBackV2<RE_EvalRecordList>() {
            @Override
            public void onReqFailed(String errCode, String errMessage) {
                mHelper.handleDataFail(errCode, errMessage);
                ToastUtil.toastOnError(errCode, errMessage);
            }

            @Override
            public void onReqSuccess(RE_EvalRecordList result) {
                // A success with no wrapper is routed to the failure branch with an empty code and
                // message. The helper then shows its failure state and the error toast is raised
                // as well.
                if (result.wrapper == null) {
                    onReqFailed("", "");
                    return;
                }

                // The count is written before the rows are handed over. For example, totalSize 37
                // gives "共37条". %d needs an integral totalSize.
                mTvAllCount.setText(String.format("共%d条", result.wrapper.totalSize));
                mHelper.handleDataSuccess(result.wrapper.resultLogList);
            }
        });
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        mEvalId = intent.getStringExtra(PARAM_EVAL_ID);
        mTocId = intent.getStringExtra(PARAM_TOC_ID);
        mUserId = intent.getStringExtra(PARAM_USER_ID);
        mSchoolId = intent.getStringExtra(PARAM_SCHOOL_ID);
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.rv_eval_record_list);

        mAdapter = new EvalRecordAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // Built after the adapter is attached; every fetchData call depends on this helper.
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);

        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setOnRefreshListener(this);


        initHeadView();
    }

    /**
     * The header is created in code rather than in the layout, and it stays blank until the first
     * successful load sets its text. setTextSize(12) is in sp, and the colour is opaque grey.
     */
    private void initHeadView() {
        mTvAllCount = new TextView(this);
        int contentPadding = DisplayUtil.dip2px(15);
        mTvAllCount.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
        mTvAllCount.setTextSize(12);
        mTvAllCount.setTextColor(0xFF757575);

        // Added as an adapter header, so it scrolls with the rows instead of staying fixed.
        mAdapter.addHeaderView(mTvAllCount);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_activity_eval_record);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData();
    }

}

/*
 * Lists the recent operation records for the single space id passed as SPACE_ID. initParams reads
 * the id, and initViews builds the adapter with a fixed footer note, wires the helper, and sets
 * the empty-state indicator. bindDatas shows the loading indicator and fetches the records, and
 * pull-to-refresh repeats the same request. There is no load-more handler, so every fetch is a
 * full refresh handled by mXLRecyclerViewHelper.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.OperationRecordAdapter;
import net.fenrezo.space.model.re.RE_ApplyRecord;
import net.fenrezo.space.util.Api;

/**
 * 操作记录
 */

public class OperationRecordActivity extends XLBaseActivity implements OnRefreshListener {

    public static final String SPACE_ID = "SPACE_ID";
    private XLRecyclerView mXLRecyclerView;
    private OperationRecordAdapter mOperationRecordAdapter;
    private XLRecyclerViewHelper mXLRecyclerViewHelper;
    private String mSpaceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_record);
        StatusBarUtil.setTransparent(this);
    }


    private void getOperationRecord() {
        // Every fetch is flagged as a refresh because this screen has no load-more path.
        mXLRecyclerViewHelper.setIsRefresh(true);
        Api.ready.getApplyRecord(mSpaceId).requestV2(this, new ReqCallBackV2<RE_ApplyRecord>() {
            @Override
            public void onReqFailed(String errMessage, String errCode) {
                mXLRecyclerViewHelper.handleDataFail(errMessage, errCode);
            }

            @Override
            public void onReqSuccess(RE_ApplyRecord result) {
                // result.wrapper carries the record list handed to the helper, which also drives
                // the empty state.
                mXLRecyclerViewHelper.handleDataSuccess(result.wrapper);
            }
        });
    }

    /**
     * Builds a footer TextView spanning the row width with 16dp padding above and below, telling
     * the user that only the last seven days of records are kept.
     */
    private View initFootView() {
        TextView textView = new TextView(this);
        // RecyclerView.LayoutParams is used because the view is added inside the list as a footer.
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setPadding(0, DisplayUtil.dip2px(16), 0, DisplayUtil.dip2px(16));
        textView.setGravity(Gravity.CENTER);
        textView.setText("---仅提供最近七天的操作记录---");
        return textView;
    }

    @Override
    protected void initParams() {
        // Null if the caller did not pass SPACE_ID; start() always sets it.
        mSpaceId = getIntent().getStringExtra(SPACE_ID);
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = (XLRecyclerView) findViewById(R.id.rv_operation_record);

        // 初始化adapter
        mOperationRecordAdapter = new OperationRecordAdapter();
        mOperationRecordAdapter.addFooterView(initFootView());
        mXLRecyclerView.setAdapter(mOperationRecordAdapter);
        // Created only after the adapter is attached, tying this list and adapter together for the
        // success and failure handling in getOperationRecord.
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mOperationRecordAdapter);

        mXLRecyclerView.setOnRefreshListener(this);
        mXLRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.sp_ic_operation_empty), "最近七天没有任何操作记录");
    }

    @Override
    public void bindDatas() {
        mXLRecyclerView.indicatorLoading();
        getOperationRecord();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        getOperationRecord();
    }

    /**
     * Started without a request code because this screen only reads data and returns nothing.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, OperationRecordActivity.class);
        intent.putExtra(SPACE_ID, id);
        context.startActivity(intent);
    }
}

/*
 * Shows the user's cloud balance and tasks. bindDatas requests getUserTaskPoint, then fills the
 * balance text and replaces the task list. Tapping a task's collect button posts receiveIntegral
 * and reloads everything on success. Tapping another child of a task opens its web page when it
 * has a URL. Tapping the balance opens the ledger screen.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.cloudflower.RE_GetUserIntegral;
import net.fenrezo.xuelets.app.user.cloudflower.UserIntegralInfo;
import net.fenrezo.xuelets.app.user.personinfo.adapter.MyCloudAdapter;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_ReceiveIntegral;
import net.fenrezo.xuelets.app.user.util.Api;

/** My clouds: the cloud balance and the cloud tasks; a finished task's clouds are collected here. */
public class MyCloudActivity extends XLBaseActivity {
    private TextView mTvCount;
    private MyCloudAdapter mAdapter;

    public static void show(Context context) {
        context.startActivity(new Intent(context, MyCloudActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.us_activity_my_cloud);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        mTvCount = (TextView) bindView(R.id.tv_myCloud_count);
        // The balance text also opens the monthly ledger.
        mTvCount.setOnClickListener(v -> MyCloudDetailActivity.show(this));
        RecyclerView recyclerView = (RecyclerView) bindView(R.id.rv_myCloud_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MyCloudAdapter();
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Positions with no item are ignored.
            UserIntegralInfo item = mAdapter.getItem(position);
            if (item == null) {
                return;
            }
            // The collect button takes priority; any other child view opens the task page.
            if (view.getId() == R.id.tv_getCloud) {
                receive(item);
            } else if (item.getUserTaskUrl() != null) {
                CommonWebViewActivity.start(this, item.getTaskName(), item.getUserTaskUrl());
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void bindDatas() {
        // Both the balance and the task list come from this one request, and requestV2 is tied to
        // this activity.
        Api.ready.getUserTaskPoint().requestV2(this, new ReqCallBackV2<RE_GetUserIntegral>() {
            @Override
            public void onReqSuccess(RE_GetUserIntegral result) {
                // The balance is placed into the us_my_cloud_count string resource.
                mTvCount.setText(getString(R.string.us_my_cloud_count, result.getBalIntegral()));
                // Replaces the whole list rather than appending, so reloading shows no duplicates.
                mAdapter.clearAndAddAll(result.getIntegralTasks());
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.xToast(errorMessage);
            }
        });
    }

    private void receive(UserIntegralInfo item) {
        Api.ready.receiveIntegral(item.getUserTaskId()).requestV2(this, new ReqCallBackV2<RE_ReceiveIntegral>() {
            @Override
            public void onReqSuccess(RE_ReceiveIntegral result) {
                // Reloads the whole screen rather than editing the row, so the balance and task
                // states come from the server.
                bindDatas();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.xToast(errorMessage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back image is handled.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}

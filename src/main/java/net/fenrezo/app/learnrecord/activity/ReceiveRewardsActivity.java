/*
 * Lists the rewards available to the current student, or to the user when no child student
 * applies, and lets each be claimed. The list loads all at once with no paging. Every refresh
 * clears and refills the adapter from enhanceAward. Tapping the receive button on an unclaimed
 * item calls receiveReward. On success, that reloads the list and posts
 * SmartCompetRewardsChangeEvent on the event bus so other screens can react.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.ReceiveRewardsAdapter;
import net.fenrezo.app.learnrecord.event.SmartCompetRewardsChangeEvent;
import net.fenrezo.app.learnrecord.model.RE_ReceiveReward;
import net.fenrezo.app.learnrecord.model.ReceiveRewardsDTO;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

public class ReceiveRewardsActivity extends XLBaseSwipeBackActivity implements ILoadingIndicatorImp.IListener {

    private XLRecyclerView mRecyclerView;
    private ReceiveRewardsAdapter mRecordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_rewards);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initParams() {

    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        mRecyclerView.refresh();
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.xrv_receive_rewards);
        // The adapter is built with this activity as its argument.
        mRecyclerView.setAdapter(mRecordAdapter = new ReceiveRewardsAdapter(this));
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                enhanceAward();
            }

        });
        mRecyclerView.setErrorReloadListener(this);
        mRecordAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ReceiveRewardsDTO data = mRecordAdapter.getItem(position);
                // Only taps on the receive button of items not yet received send a request.
                // Tapping an already-received item does nothing.
                if (view.getId() == R.id.tv_rewards_receive && !data.isReceive) {
                    receiveReward(data);
                }
            }
        });
    }

    /**
     * Fetches the whole reward list in one request. Both callbacks end the refresh spinner and
     * clear the adapter before showing anything new.
     */
    public void enhanceAward() {
        LearnRecordApi.ready.enhanceAward(LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .requestV2(new ReqCallBackV2<RE_ReceiveReward>() {

                    @Override
                    public void onReqSuccess(RE_ReceiveReward result) {
                        mRecyclerView.refreshComplete();
                        List<ReceiveRewardsDTO> datas = result.wrapper;
                        mRecordAdapter.clear();
                        // An empty or missing list leaves the adapter empty and shows the empty
                        // indicator.
                        if (CommonUtil.isEmpty(datas)) {
                            mRecyclerView.indicatorEmpty();
                            return;
                        }
                        mRecordAdapter.addAll(datas);
                    }

                    @Override
                    public void onReqFailed(String errorTitle, String errorMsg) {
                        mRecyclerView.refreshComplete();
                        mRecordAdapter.clear();
                        mRecyclerView.indicatorError(errorTitle, errorMsg);
                    }
                });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onErrorReLoadData() {
        mRecyclerView.refresh();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ReceiveRewardsActivity.class);
        context.startActivity(intent);
    }

    public void receiveReward(final ReceiveRewardsDTO data) {
        // The loading dialog stays up until one of the callbacks dismisses it. Both callbacks do
        // so first.
        displayLoadingDlg("领取中...");
        LearnRecordApi.ready.receiveAward(data.id)
                .requestV2(new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.shortShow(ReceiveRewardsActivity.this, "领取成功");
                        // Reloading fetches the updated isReceive flags from the server; the
                        // clicked item is not changed locally.
                        mRecyclerView.refresh();
                        // Posted after every successful claim.
                        EventBusManager.post(new SmartCompetRewardsChangeEvent());
                    }

                    @Override
                    public void onReqFailed(String errorTitle, String errorMsg) {
                        dismissLoadingDlg();
                        // The server's error title is shown when it has text. Otherwise a generic
                        // retry message is used.
                        if (TextUtils.isEmpty(errorTitle)) {
                            ToastUtil.shortShow(ReceiveRewardsActivity.this, "领取失败，请重试");
                        } else {
                            ToastUtil.shortShow(ReceiveRewardsActivity.this, errorTitle);
                        }
                    }
                });
    }
}

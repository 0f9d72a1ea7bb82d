package net.fenrezo.xuelets.app.user.vip.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.vip.RE_GetPayHisByPage;
import net.fenrezo.android.common.vip.VipApi;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.decoration.ThinDividerItemDecoration;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.app.user.R;

/**
 * Has no route annotation, so it is opened through start.
 */
public class VipBuyHistoryActivity extends XLBaseActivity implements OnRefreshListener, ILoadingIndicatorImp.IListener {

    XLRecyclerView mRecyclerView;
    /**
     * Starts with an empty list; every load replaces the whole content through clearAndAddAll,
     * with no paging.
     */
    XLBaseAdapter<RE_GetPayHisByPage.BuyHistoryItemDTO, XLBaseViewHolder> mAdapter;

    @Override
    protected void initParams() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_buy_history);
        setStatusBarColor(getResources().getColor(R.color.md_gray));
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.rv_vipBuyHistory_list);
        mRecyclerView.addItemDecoration(new ThinDividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mAdapter = new XLBaseAdapter<RE_GetPayHisByPage.BuyHistoryItemDTO, XLBaseViewHolder>(R.layout.vip_buy_history_item, new
                ArrayList<RE_GetPayHisByPage.BuyHistoryItemDTO>()) {
            @Override
            protected void convert(XLBaseViewHolder holder, RE_GetPayHisByPage.BuyHistoryItemDTO item) {
                // Refunds get a dash before the formatted amount and also show the refund tag
                // further down.
                String payPrefix = item.isReimburse() ? "— " : "";
                holder.setText(R.id.tv_vipBuyHistory_title, item.productionName)
                        .setText(R.id.tv_vipBuyHistory_text, String.format("%s  %s", item.userName, DateTimeUtil
                                .toYYYYMMdd(item.notifyTime)))
                        .setText(R.id.tv_vipBuyHistory_price, payPrefix + FormatUtils.formatWithMoney(item.payMoney, 0));

                holder.bindImage(R.id.iv_vipBuyHistory_avatar, item.userIcon, ImageManager.getCommonProvider()
                        .getCircleAvatarOption());
                // GONE rather than INVISIBLE, so non-refund rows keep no space for the tag; the
                // value is set for every row, which resets recycled ones.
                holder.setVisibility(R.id.tv_vipBuyHistory_isReimburse, item.isReimburse() ? View.VISIBLE :
                        View.GONE);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setErrorReloadListener(this);
        // The first load goes through refresh() rather than a direct fetchData call, the same way
        // the reload and pull-to-refresh load.
        mRecyclerView.refresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onErrorReLoadData() {
        // The error reload also goes through refresh(), so the refresh indicator is shown before
        // the fetch.
        mRecyclerView.refresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData();
    }


    public static void start(Context context) {
        context.startActivity(new Intent(context, VipBuyHistoryActivity.class));
    }

    private void fetchData() {
        // Passes null where ImproveBasicBuyHistoryActivity passes 3, and requests the whole list
        // in one call.
        VipApi.ready.getPayHisByPage(LoginManager.getInstance().getChildrenStudentIdOrUserId(), null)
                .requestV2(new ReqCallBackV2<RE_GetPayHisByPage>() {
                    @Override
                    public void onReqFailed(String errCode, String errorMessage) {
                        // The refresh is ended before the error state is shown, so the spinner
                        // does not stay running after a failure.
                        mRecyclerView.refreshComplete();
                        mRecyclerView.indicatorError(errCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_GetPayHisByPage result) {
                        // An empty list clears the rows, shows the empty state and returns.
                        if (CommonUtil.isEmpty(result.pUserPayDTOList)) {
                            mRecyclerView.refreshComplete();
                            mAdapter.clearAndAddAll(new ArrayList<RE_GetPayHisByPage.BuyHistoryItemDTO>());
                            mRecyclerView.indicatorEmpty();
                            return;
                        }
                        // With a non-empty list the refresh is ended and the rows are replaced by
                        // the new records.
                        mRecyclerView.refreshComplete();
                        mAdapter.clearAndAddAll(result.pUserPayDTOList);
                    }
                });
    }
}

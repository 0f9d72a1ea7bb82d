/*
 * Lists the user's purchase records for service type 3. initViews builds an adapter that renders
 * each record, wires the recycler view to a XLRecyclerViewHelper and starts the first fetch.
 * fetchData hands the request to the helper, and both callbacks pass their outcome back to it. A
 * reload from the error state runs fetchData again.
 */
package net.fenrezo.xuelets.app.user.vip.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.vip.RE_GetPayHisByPage;
import net.fenrezo.android.common.vip.VipApi;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.app.user.R;

@Route("user/improveBasicBuyHistory")
public class ImproveBasicBuyHistoryActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener {

    /**
     * Created in initViews; fetchData and the reload both use it, so no fetch can happen before
     * initViews.
     */
    XLRecyclerViewHelper mRecyclerViewHelper;


    public static void start(Context context) {
        context.startActivity(new Intent(context, ImproveBasicBuyHistoryActivity.class));
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        XLRecyclerView recyclerView = (XLRecyclerView) bindView(R.id.rv_improveBasic_content);
        XLBaseAdapter adapter = new XLBaseAdapter<RE_GetPayHisByPage.BuyHistoryItemDTO, XLBaseViewHolder>(R.layout.improve_basi_buy_history_item) {
            @Override
            protected void convert(@NonNull XLBaseViewHolder holder, RE_GetPayHisByPage.BuyHistoryItemDTO item) {

                holder.bindImage(R.id.iv_improveBasic_productImg, item.productionIcon);

                holder.setText(R.id.iv_improveBasic_productName, item.productionName);

                // Without a month count only the name is shown; for example payMonth "6" with name
                // X gives "6个月-X".
                if (TextUtils.isEmpty(item.payMonth)) {
                    holder.setText(R.id.tv_improveBasic_productName, item.productionName);
                } else {
                    String text = item.payMonth + "个月-" + item.productionName;
                    holder.setText(R.id.tv_improveBasic_productName, text);
                }

                // The success state is checked before the refund state, and any other state sets
                // an empty text, so a recycled row never keeps an earlier status.
                if (item.isPaySuccess()) {
                    holder.setText(R.id.tv_improveBasic_status, "支付成功");
                } else if (item.isReimburse()) {
                    holder.setText(R.id.tv_improveBasic_status, "退款成功");
                } else {
                    holder.setText(R.id.tv_improveBasic_status, "");
                }

                // Two lines: the deal time formatted by DateTimeUtil, then the order code.
                String desc = String.format("成交时间：%s\n订单编号：%s", DateTimeUtil.toYYYYMMddHHmm(item.notifyTime), item.payCode);
                holder.setText(R.id.tv_improveBasic_desc, desc);
                // The amount is shown exactly as received after the currency sign, with no extra
                // formatting.
                holder.setText(R.id.tv_improveBasic_money, "¥ " + item.payMoney);
            }
        };
        recyclerView.setErrorReloadListener(this);
        recyclerView.setAdapter(adapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(recyclerView, adapter, this);
        fetchData();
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
        setContentView(R.layout.improve_basic_buy_history_activity);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    private void fetchData() {
        // Passes 3 as the second query argument and lets the helper run the request; the results
        // go back to the same helper.
        mRecyclerViewHelper.query(VipApi.ready.getPayHisByPage(LoginManager.getInstance().getChildrenStudentIdOrUserId(), 3), new ReqCallBackV2<RE_GetPayHisByPage>() {
            @Override
            public void onReqFailed(String errCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_GetPayHisByPage result) {
                mRecyclerViewHelper.handleDataSuccess(result.pUserPayDTOList);
            }
        });
    }
}

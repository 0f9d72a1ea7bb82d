/*
 * Shows a purchase sheet for one subscription service and creates an order for the chosen price.
 * initViews starts queryVip, which stores the service id and agreement URL and switches the texts
 * between renew and subscribe. Only after that succeeds does it chain into queryPrice, which fills
 * ProductSelectLayout; the selection comes back through onSelect into mCurrentPrice. A buy click
 * sends those stored values to createOrder and opens VipPayResultActivity with the result. The
 * loading indicator covers both queries, and its reload starts again from queryVip.
 */
package net.fenrezo.xuelets.app.user.vip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import route.compiler.annotation.Route;

import java.util.List;

import net.fenrezo.android.common.dot.BJDotServiceHelper;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.vip.ServiceDetailListDTO;
import net.fenrezo.android.common.vip.ServicePriceDTO;
import net.fenrezo.android.common.vip.VipApi;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.pay.api.PayApi;
import net.fenrezo.android.extension.pay.model.RE_CreateOrderInfo;
import net.fenrezo.android.media.webview.WhiteCloseWebViewActivity;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.vip.view.ProductSelectLayout;

@Route("user/improveBasicBuy")
public class ImproveBasicBuyActivity extends XLBaseNotifyActivity implements ProductSelectLayout.ISelectItemListener, LoadingIndicatorView.IListener {

    /**
     * Keys for the notification parameters, read only when the screen was opened from a
     * notification.
     */
    private static final String KEY_SUBJECT_ID = "subjectId";
    private static final String KEY_SUBJECT_NAME = "subjectName";

    private List<ServicePriceDTO.PriceDTO> mProductList;
    /**
     * Set to 3 in initParams, sent as-is to every request and to the result screen.
     */
    private int mVipType;
    /**
     * Null until queryVip succeeds; queryPrice and createOrder both send it, so they depend on the
     * detail query having run first.
     */
    private String mAsID;
    private String mSubjectId;
    private String mVipDesc;
    private String mSubjectName;

    /**
     * Stays null until a product is selected; doBuyAction does nothing while it is null.
     */
    private ServicePriceDTO.PriceDTO mCurrentPrice;

    private ProductSelectLayout mProductSelectLayout;
    private LoadingIndicatorView mLoadingIndicatorView;

    private TextView mTvTitle;
    private TextView mBtnBuy;
    private TextView mTvNotify;
    private String mServiceUrl;

    @Override
    protected void initParams() {
        super.initParams();
        mVipType = 3;
        // Otherwise subject id and name stay null, and the requests send a null subject id.
        if (mIsFromNotification) {
            mSubjectId = getNotifyParam(KEY_SUBJECT_ID);
            mSubjectName = getNotifyParam(KEY_SUBJECT_NAME);
        }
    }

    @Override
    protected void initViews() {
        mBtnBuy = (TextView) bindViewWithClick(R.id.bt_improveBasic_buyService);
        mTvNotify = (TextView) bindViewWithClick(R.id.tv_improveBasic_notify);

        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.ll_improveBasic_loading);
        mProductSelectLayout = bindView(R.id.ll_improveBasic_productContainer);
        mProductSelectLayout.setItemListener(this);
        bindViewWithClick(R.id.fl_improveBasic_outerWindow);
        mTvTitle = bindView(R.id.tv_improveBasic_title);
        // Registers this activity as the reload listener and hands the indicator the two content
        // containers; this must happen before queryVip, which calls loading() on it.
        mLoadingIndicatorView.readyForWork(this, bindView(R.id.ll_improveBasic_buyContainer), findViewById(R.id.fl_improveBasic_buyBtnContainer));
        queryVip();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 120 and RESULT_OK is passed back to the caller, and the
        // sheet then closes; any other result leaves the sheet open.
        if (requestCode == 120 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.fl_improveBasic_outerWindow) {
            finish();
        } else if (vId == R.id.bt_improveBasic_buyService) {
            doBuyAction();
        } else if (vId == R.id.tv_improveBasic_notify) {
            WhiteCloseWebViewActivity.start(this, mServiceUrl);
        }
    }


    /**
     * Every close path uses the fade transition, including the outer-window tap and the close
     * after a successful payment.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    public void onSelect(ServicePriceDTO.PriceDTO item) {
        mCurrentPrice = item;
    }

    /**
     * 购买动作
     */
    private void doBuyAction() {
        // The pending order call is cancelled before the selection check, so a repeated tap drops
        // the earlier request even when nothing is selected.
        cancelLastCall();
        if (mCurrentPrice == null) {
            return;
        }
        displayLoadingDlg();
        // The call is kept in mXLCall so that cancelLastCall can stop it; both callbacks clear it
        // once the request has ended.
        mXLCall =
                PayApi.ready.createOrder(LoginManager.getInstance().getChildrenStudentIdOrUserId(), mAsID, mVipType + ""
                        , mCurrentPrice.getActiveOrOriginalId(), null, mSubjectId)
                        .request(new ReqCallBack<RE_CreateOrderInfo>() {
                            @Override
                            public void onReqFailed(String errorMessage) {
                                mXLCall = null;
                                dismissLoadingDlg();
                                showOpenApiErrorToast(errorMessage);
                            }

                            @Override
                            public void onReqSuccess(RE_CreateOrderInfo result) {
                                mXLCall = null;
                                dismissLoadingDlg();
                                // A reply without a pay code counts as a failure and goes through
                                // onReqFailed, which shows a server-error toast.
                                if (TextUtils.isEmpty(result.payCode)) {
                                    onReqFailed("服务器错误");
                                    return;
                                }
                                // Passes mVipDesc, which queryPrice filled, together with the
                                // selected product's display name.
                                VipPayResultActivity.show(ImproveBasicBuyActivity.this, mVipType, mCurrentPrice.displayName, result, mVipDesc, null);
                            }
                        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.improve_basic_vip_buy);
        StatusBarUtil.setTransparent(this);
    }

    // region 网络相关
    private XLCall mXLCall;

    /**
     * Does nothing when no call is pending or the call is already cancelled; otherwise it cancels
     * the call and clears the reference.
     */
    private void cancelLastCall() {
        if (mXLCall == null || mXLCall.isCanceled()) {
            return;
        }
        mXLCall.cancel();
        mXLCall = null;
    }

    /**
     * A retry restarts from queryVip rather than queryPrice, because the price query needs the
     * asId that the detail query sets.
     */
    @Override
    public void onErrorReLoadData() {
        queryVip();
    }

    void queryPrice() {
        VipApi.ready.servicePrice(mAsID, mVipType, LoginManager.getInstance().getSchoolId(), LoginManager.getInstance().getChildrenStudentIdOrUserId(), mSubjectId)
                .requestV2(this, new ReqCallBackV2<ServicePriceDTO>() {
                    @Override
                    public void onReqFailed(String errCode, String errorMessage) {
                        mLoadingIndicatorView.error(errCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(ServicePriceDTO result) {
                        // Switches the indicator to success before binding, then binds the price
                        // list and selects the first product as the default choice.
                        mLoadingIndicatorView.success();
                        mVipDesc = result.content;
                        mProductList = result.priceList;
                        BJDotServiceHelper.dotServicePreviousPage("3100005");
                        mProductSelectLayout.bindData(mProductList, 0x40 | 0x1, true);
                        mProductSelectLayout.selectItem(0);
                    }
                });
    }

    void queryVip() {
        mLoadingIndicatorView.loading();
        VipApi.ready.serviceDetail(LoginManager.getInstance().getSchoolId(), mVipType, LoginManager.getInstance().getChildrenStudentIdOrUserId(), mSubjectId)
                .requestV2(this, new ReqCallBackV2<ServiceDetailListDTO>() {
                    @Override
                    public void onReqFailed(String errCode, String errorMessage) {
                        mLoadingIndicatorView.error(errCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(ServiceDetailListDTO result) {
                        mAsID = result.asId;
                        mServiceUrl = result.documentUrl;
                        // If isVIP counts as one, the renew texts are chosen; otherwise the
                        // subscribe texts are used. In both cases the button label is inserted
                        // into the agreement notice, so the notice names the button actually
                        // shown.
                        if (CommonUtil.isOne(result.isVIP)) {
                            mTvTitle.setText("续订服务—" + mSubjectName);
                            mBtnBuy.setText("立即续订");
                            mTvNotify.setText(Html.fromHtml(String.format("点击%s即表示您已阅读并同意<font color='#3B82FF'>《服务协议》</font>", "立即续订")));
                        } else {
                            mTvTitle.setText("订阅服务—" + mSubjectName);
                            mBtnBuy.setText("立即订阅");
                            mTvNotify.setText(Html.fromHtml(String.format("点击%s即表示您已阅读并同意<font color='#3B82FF'>《服务协议》</font>", "立即订阅")));
                        }
                        // Prices are requested only from this success path, so mAsID and
                        // mServiceUrl are already set when they load.
                        queryPrice();
                    }
                });
    }

    // endregion
}

/*
 * Presents the education VIP sales page and drives the purchase from it. initViews reads nothing
 * from the network itself but ends by requesting the service detail. On success, that request
 * stores the service id and VIP type, starts the price request and adds one intro row per listed
 * right. The buy button hands the service id and price list to the purchase panel, which reports
 * the created order through setOrderInfo. WeChat results arrive on the RxBus subscription made in
 * onCreate, Alipay results through the base pay activity, and both hand off to
 * EducationVipResultActivity; a RESULT_OK from that screen or from the item intro screen ends in
 * paySuccess.
 */
package net.fenrezo.xuelets.app.user.educationvip.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.vip.ServiceDetailListDTO;
import net.fenrezo.android.common.vip.ServicePriceDTO;
import net.fenrezo.android.common.vip.VipApi;
import net.fenrezo.android.common.vip.VipConstant;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.pay.BasePayActivity;
import net.fenrezo.android.extension.pay.alipay.PayResult;
import net.fenrezo.android.extension.pay.event.WXPayResultEvent;
import net.fenrezo.android.extension.pay.model.RE_CreateOrderInfo;
import net.fenrezo.android.ui.widget.custom.CustomScrollView;
import net.fenrezo.android.ui.widget.custom.VipIntroItemLayout;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.educationvip.model.ReIsEiVIP;
import net.fenrezo.xuelets.app.user.educationvip.util.EducationVipHelper;
import net.fenrezo.xuelets.app.user.educationvip.view.EducationProductBuyLayout;
import net.fenrezo.xuelets.app.user.util.Api;

/**
 * Acts as the scroll listener that toggles the guide hint, as the purchase panel's callback that
 * supplies the created order, and as the intro rows' callback that opens an item's detail page.
 */
public class EducationVipBuyActivity extends BasePayActivity implements CustomScrollView.OnScrollListener, EducationProductBuyLayout.IPayCallBack, VipIntroItemLayout.IVipIntroItemCallback {
    private static final String PARAM_USABLE = "PARAM_USABLE";
    private static final String PARAM_CAN_GO_BACK = "PARAM_CAN_GO_BACK";

    /**
     * Request code for the item intro screen; a RESULT_OK from it is handled exactly like a
     * confirmed payment.
     */
    public static final int REQUEST_CODE_VIP_ITEM_INTRO = 302;
    /**
     * Converted to pixels once when the class loads; onScroll hides the guide hint from this
     * scroll offset onward.
     */
    private static final int TEXT_RENDER_MIN_SCROLL_Y = DisplayUtil.dip2px(30);


    /**
     * A value of 1, which is also the default when the extra is missing, makes isUsable false
     * whatever the cached VIP state is.
     */
    private int mUsable;
    private CustomScrollView mScrollView;
    private View mTvVipGuide;
    private TextView mTvTry;
    private EducationProductBuyLayout mProductBuyLayout;
    private Observable<WXPayResultEvent> mWXPayResultObservable;
    private ReIsEiVIP mReIsEiVIP;
    private boolean mCanGoBack;

    /**
     * Set only by a successful service detail request; the buy panel and the item intro screen
     * both read it.
     */
    private String mAsId;
    /**
     * Stays null until the price request succeeds, so a buy click or item click made before then
     * passes no prices.
     */
    private ArrayList<ServicePriceDTO.PriceDTO> mServiceDTOs;
    private int mVipType;
    private String mVipDesc;
    /**
     * Must be set through setOrderInfo before a payment success arrives, because confirmPayResult
     * reads its payCode.
     */
    private RE_CreateOrderInfo mCreateOrderInfo;

    /**
     * Leaves PARAM_CAN_GO_BACK absent, so it reads as false and back navigation goes through the
     * role-based branches in goBack.
     */
    public static void start(Context context, int usable) {
        Intent intent = new Intent(context, EducationVipBuyActivity.class);
        intent.putExtra(PARAM_USABLE, usable);
        context.startActivity(intent);
    }

    public static void start(Context context, int usable, boolean canGoBack) {
        Intent intent = new Intent(context, EducationVipBuyActivity.class);
        intent.putExtra(PARAM_USABLE, usable);
        intent.putExtra(PARAM_CAN_GO_BACK, canGoBack);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        mUsable = getIntent().getIntExtra(PARAM_USABLE, 1);
        mCanGoBack = getIntent().getBooleanExtra(PARAM_CAN_GO_BACK, false);

        // May be null; isUsable checks for that, which is why the reads of it below sit behind
        // isUsable.
        mReIsEiVIP = EducationVipHelper.getReEiVIP();
    }

    @Override
    protected void initViews() {
        mVgVipInfoIntro = bindView(R.id.ll_education_vipIntroContainer);

        bindViewWithClick(R.id.title_left_image);
        mTvVipGuide = bindViewWithClick(R.id.tv_education_vipGuide);

        mProductBuyLayout = bindView(R.id.fl_education_buyProgress);
        mProductBuyLayout.setPayCallBack(this);
        bindViewWithClick(R.id.tv_education_buy);
        mTvTry = bindViewWithClick(R.id.tv_education_try);
        // The try button shows only for a usable page whose cached state has the on-try flag set.
        // When an end time exists, the label adds the trial end date formatted as yyyy/MM/dd;
        // otherwise it keeps the layout's text.
        if (isUsable() && CommonUtil.isOne(mReIsEiVIP.getIsOnTry())) {
            mTvTry.setVisibility(View.VISIBLE);
            if (mReIsEiVIP.getEndTime() > 0){
                mTvTry.setText(Html.fromHtml(String.format("立即试用<br/><small><font color='#b1cdf5'>(试用期至%s)</font></small>",
                        DateTimeUtil.dateToString(new Date(mReIsEiVIP.getEndTime()),"yyyy/MM/dd")
                )));
            }
        } else {
            mTvTry.setVisibility(View.GONE);
        }
        mScrollView = bindView(R.id.sv_education_infoContainer);
        View titleLeftImage = bindView(R.id.title_left_image);
        mScrollView.setOnScrollListener(this);

        // With a transparent status bar the content draws underneath it, so the back button's top
        // margin is pushed down by the bar height.
        if (StatusBarUtil.canPerformEffect()) {
            FrameLayout.LayoutParams leftImageLp = ((FrameLayout.LayoutParams) titleLeftImage.getLayoutParams());
            leftImageLp.topMargin = StatusBarUtil.getStatusBarHeight();
        }

        // One second after setup, the guide hint is nudged 5dp down and back over 800ms. The guard
        // skips this if the view is missing or the page is already closing.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTvVipGuide == null || isFinishing()) {
                    return;
                }
                int offset = DisplayUtil.dip2px(5);
                AnimUtil.generateTranslationYAnim(mTvVipGuide, 0, offset, 0)
                        .setDuration(800)
                        .start();
            }
        }, 1000);

        // Starts the chain: service detail, then prices and intro rows.
        queryVipIntro();
    }


    @Override
    public void onBackPressed() {
        // An open purchase panel is closed first; only a second back press leaves the page.
        if (mProductBuyLayout.getVisibility() == View.VISIBLE) {
            mProductBuyLayout.hide();
        } else {
            goBack();
        }
    }

    private void paySuccess() {
        // A student on a non-usable page is routed to path "10" before this page closes; everyone
        // else just closes it.
        if (LoginManager.getInstance().isStudent() && !isUsable()) {
            XLRouteHelper.want(XLRouteConfig.getPath("10")).by(this).go();
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result screen and the item intro screen signal a completed purchase with
        // RESULT_OK, so both lead to paySuccess.
        if (requestCode == EducationVipResultActivity.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                paySuccess();
            }
        } else if (requestCode == REQUEST_CODE_VIP_ITEM_INTRO) {
            if (resultCode == RESULT_OK) {
                paySuccess();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_education_vipGuide) {
            // Scrolls to the intro container's current Y so the rights list comes into view.
            mScrollView.smoothScrollTo(0, (int) mVgVipInfoIntro.getY());
        } else if (id == R.id.tv_education_try) {
            starTrail();
            finish();
        } else if (id == R.id.title_left_image) {
            goBack();
        } else if (id == R.id.tv_education_buy) {
            // Binds whatever values are loaded at click time, then shows the panel.
            mProductBuyLayout.bindData(mAsId, mServiceDTOs);
            mProductBuyLayout.show();
        }
    }

    private void starTrail() {
        // Sends the trial request only when usable and the cached getIsVIP() equals 2; the null
        // callback means its outcome is not observed here.
        if (isUsable() && mReIsEiVIP.getIsVIP() == 2) {
            Api.ready.startTrial().request(null);
        }
    }

    private void goBack() {
        // Either a caller-granted back or a parent login simply closes the page. Otherwise, a
        // visible try button turns leaving into starting the trial.
        if (mCanGoBack) {
            finish();
        } else {
            if (LoginManager.getInstance().isParent()) {
                finish();
            } else {
                if (mTvTry.getVisibility() == View.VISIBLE) {
                    starTrail();
                    finish();
                } else {
                    // With no other way out, this logs out, finishes every tracked activity and
                    // routes to path "12".
                    LoginManager.getInstance().logout();
                    ActivityCollector.finishAll();
                    XLRouteHelper.want(XLRouteConfig.getPath("12")).by(this).go();
                }
            }
        }
    }

    private boolean isUsable() {
        // False for a usable flag of 1 or when no cached VIP state was found.
        return mUsable != 1 && mReIsEiVIP != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_vip_intro);
        StatusBarUtil.setTransparent(this);
        // Registered here and unregistered in onDestroy, so WeChat results are received for the
        // whole life of this activity.
        registerObservable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterObservable();
    }

    private void unRegisterObservable() {
        if (mWXPayResultObservable != null) {
            RxBusManager.getInstance().unregister(WXPayResultEvent.class, mWXPayResultObservable);
        }
    }

    private void registerObservable() {
        mWXPayResultObservable = RxBusManager.getInstance().register(WXPayResultEvent.class);
        // The handlers start activities and show toasts, so events are moved to the main thread
        // first.
        mWXPayResultObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<WXPayResultEvent>() {
            @Override
            public void call(WXPayResultEvent wxPayResultEvent) {
                BaseResp resp = wxPayResultEvent.resp;
                // WeChat code 0 goes to server-side confirmation on the result screen, and -2
                // shows the cancel toast. Both -1 and every other code open the failure screen.
                switch (resp.errCode) {
                    case 0://支付成功
                        confirmPayResult();
                        break;
                    case -1:
                        onPayFailure(resp.errStr);
                        break;
                    case -2://支付取消
                        onUserCancel();
                        break;
                    default:
                        onPayFailure(resp.errStr);
                        break;
                }
            }
        });
    }

    private void confirmPayResult() {
        // Passes the order's pay code so the result screen can poll the server for the real
        // payment status.
        EducationVipResultActivity.start(this, mCreateOrderInfo.payCode);
    }

    private void onPayFailure(String errorMsg) {
        EducationVipResultActivity.startByFail(this);
    }


    @Override
    public void onScroll(int y) {
        if (y >= TEXT_RENDER_MIN_SCROLL_Y) {
            mTvVipGuide.setVisibility(View.GONE);
        } else {
            mTvVipGuide.setVisibility(View.VISIBLE);
        }
    }


    /* 获取价格详情 */
    private void getPriceDetail(String asId) {
        // Requests prices for the given service id with type 2. Success stores the price list and
        // the description text later passed to the item intro screen; failure leaves both as they
        // were.
        VipApi.ready.servicePrice(asId, 2, LoginManager.getInstance().getSchoolId(), LoginManager.getInstance().getChildrenStudentIdOrUserId(), null).requestV2(this, new ReqCallBackV2<ServicePriceDTO>() {
            @Override
            public void onReqSuccess(ServicePriceDTO result) {
                mServiceDTOs = result.priceList;
                mVipDesc = result.content;
            }

            @Override
            public void onReqFailed(String errCode, String errMsg) {
            }
        });
    }

    @Override
    protected void alipaySuccess(PayResult payResult) {
        // An Alipay success is verified on the server the same way as a WeChat success.
        confirmPayResult();
    }

    @Override
    protected void alipayFail(PayResult payResult) {
        // Closes the loading dialog, opens the failure screen and toasts Alipay's memo, or a
        // generic retry message when the memo is empty.
        dismissLoadingDlg();
        EducationVipResultActivity.startByFail(this);
        ToastUtil.toastBottom(this, TextUtils.isEmpty(payResult.getMemo()) ? "支付失败，请稍后再试！" : payResult.getMemo());
    }

    @Override
    protected void onUserCancel() {
        ToastUtil.toastBottom(this, "您已经取消支付。");
    }


    @Override
    public void setOrderInfo(RE_CreateOrderInfo reCreateOrderInfo) {
        mCreateOrderInfo = reCreateOrderInfo;
    }

    /* 主要权限说明请求 */
    void queryVipIntro() {
        // An error toasts "操作失败" through xToast with the error code.
        VipApi.ready.serviceDetail(LoginManager.getInstance().getSchoolId(), 2, LoginManager.getInstance().getChildrenStudentIdOrUserId(), null).requestV2(this, new ReqCallBackV2<ServiceDetailListDTO>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.xToast(errorCode, "操作失败");
            }


            @Override
            public void onReqSuccess(ServiceDetailListDTO dto) {
                mAsId = dto.asId;
                mVipType = VipConstant.getVipServiceByAppType(dto.appType);

                // A response without rights is treated like a failed request: a toast is shown, no
                // prices are fetched and no rows are added.
                if (CommonUtil.isEmpty(dto.memberServiceList)) {
                    onReqFailed(null, null);
                    return;
                }

                // Both calls start here, but the price request is asynchronous, so the rows are
                // usually rendered before prices arrive.
                getPriceDetail(mAsId);
                renderVipRights(dto.memberServiceList);
            }
        });
    }

    /**
     * Holds one VipIntroItemLayout per right and is also the scroll target of the guide hint.
     */
    private ViewGroup mVgVipInfoIntro;

    /**
     * Pushes the intro list down so it starts just below the first screen. For example, a scroll
     * view 1600px tall with the list at Y 1200 adds 400 to the top margin. It does nothing before
     * layout, when the height is 0, or when the list already starts below the visible height.
     */
    void refreshListTopMargin() {
        int scrollViewHeigh = mScrollView.getHeight();
        if (scrollViewHeigh <= 0) {
            return;
        }
        float vipIntroHeadYScrollTo = scrollViewHeigh - mVgVipInfoIntro.getY();
        if (vipIntroHeadYScrollTo <= 0) {
            return;
        }

        LinearLayout.LayoutParams vipInfoLp = (LinearLayout.LayoutParams) mVgVipInfoIntro.getLayoutParams();
        // The float difference is added into the int margin by the compound assignment, which
        // truncates any fraction.
        vipInfoLp.topMargin += vipIntroHeadYScrollTo;
    }

    void renderVipRights(List<ServiceDetailListDTO.VipFunctionDTO> dtoList) {
        // The margin is adjusted before rows are added, while the container's Y still reflects
        // only the header content.
        refreshListTopMargin();

        if (CommonUtil.isEmpty(dtoList)) {
            return;
        }

        VipIntroItemLayout itemLayout;
        for (ServiceDetailListDTO.VipFunctionDTO vipFunctionDTO : dtoList) {
            itemLayout = new VipIntroItemLayout(this);
            itemLayout.bindData(vipFunctionDTO);
            itemLayout.setIntroItemCallback(this);
            mVgVipInfoIntro.addView(itemLayout);
        }
    }

    @Override
    public void onVipItemClick(ServiceDetailListDTO.VipFunctionDTO functionDTO) {
        // The item intro screen receives everything needed to sell from its own page; prices go as
        // JSON and the VIP type as a decimal string.
        Map<String, String> params = new HashMap<>(5);

        params.put("PARAM_ASDID", functionDTO.asdId);
        params.put("PARAM_SERVICE_NAME", functionDTO.topContent);
        params.put("PARAM_BUY_TEXT", "购买服务");
        params.put("PARAM_ASID", mAsId);
        params.put("PARAM_VIP_DESC", mVipDesc);
        params.put("PARAM_VIP_TYPE", mVipType + "");
        // The product list key is omitted entirely when prices have not loaded or came back empty.
        if (!CommonUtil.isEmpty(mServiceDTOs)) {
            String priceJson = JsonUtil.objectToJson(mServiceDTOs);
            params.put("PARAM_PRODUCT_LIST", priceJson);
        }

        // Started for a result with REQUEST_CODE_VIP_ITEM_INTRO so that a purchase made there
        // closes this page too.
        XLRouteHelper.want("user/vipItemIntro", params)
                .by(this)
                .requestCode(REQUEST_CODE_VIP_ITEM_INTRO)
                .go();
    }
}

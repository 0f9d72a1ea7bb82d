/*
 * Shows the order's price, product name and payment options, and launches an Alipay or WeChat
 * payment for the order passed in by show(). A successful SDK result does not end the flow; the
 * activity then polls the server for the order's status and shows a success or failure panel in
 * the same screen. Alipay results arrive through the BasePayActivity callbacks, while WeChat
 * results arrive as WXPayResultEvent on RxBusManager, subscribed in onCreate and unsubscribed in
 * onDestroy. The mIsSuccess flag, read in finish(), decides whether the caller gets RESULT_OK.
 */
package net.fenrezo.xuelets.app.user.vip.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseResp;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.HtmlUrlProvider;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.pay.BasePayActivity;
import net.fenrezo.android.extension.pay.alipay.PayResult;
import net.fenrezo.android.extension.pay.api.PayApi;
import net.fenrezo.android.extension.pay.event.WXPayResultEvent;
import net.fenrezo.xuelets.ui.model.re.RE_AlipayInfo;
import net.fenrezo.android.extension.pay.model.RE_CreateOrderInfo;
import net.fenrezo.android.extension.pay.model.RE_PayResult;
import net.fenrezo.android.extension.pay.model.RE_WXPayInfo;
import net.fenrezo.android.extension.pay.wxpay.WXPayModel;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.educationvip.util.EducationVipHelper;
import net.fenrezo.xuelets.app.user.vip.view.VipPayView;

public class VipPayResultActivity extends BasePayActivity {
    /**
     * Request code used by show(); the caller matches it in onActivityResult to learn whether
     * payment went through.
     */
    public static final int REQ_CODE_START = 120;
    /**
     * Number of extra status queries after the first one, so the server is asked at most four
     * times.
     */
    public static final int RETRY_COUNT = 3;
    public static final String PARAM_VIP_TYPE = "PARAM_VIP_TYPE";
    public static final String PARAM_PRODUCT_NAME = "PARAM_PRODUCT_NAME";
    public static final String PARAM_VIP_DESC = "PARAM_VIP_DESC";
    public static final String PARAM_ORDER = "PARAM_ORDER";
    public static final String PARAM_DISCOUNT_CODE = "PARAM_DISCOUNT_CODE";

    /**
     * Milliseconds to wait before each status query, including the first one.
     */
    public static final int DELAY_TIME = 3000;

    private TextView mTextViewPrice;
    private TextView mTextViewService;
    private TextView mTextViewPayContent;

    private String mDiscountCode;
    private VipPayView mVipPayViewAliPay;
    private VipPayView mVipPayViewWeChat;

    // 1: 会员, 2: 教育信息化, 3: 强基行动
    private int mVipType;
    /**
     * Replaced in initParams by the intent extra, which may be null if the caller sent none.
     */
    private String mVipDesc = "";

    private XLActionbarLayout mXLActionbarLayout;
    private RE_CreateOrderInfo mOrderInfo;
    private String mProductName;

    /**
     * Kept so that unRegisterObservable can pass the same instance back to RxBusManager.
     */
    private Observable<WXPayResultEvent> mWXPayResultObservable;

    private LinearLayout mllPayResult;
    private ImageView mIvPayResult;
    private Button mBtPayResult;
    private TextView mTvPayResult;
    private TextView mTvPayDesc;
    /**
     * Set true as soon as an SDK reports success, before the server confirms it; showFail sets it
     * back to false.
     */
    private boolean mIsSuccess;

    /**
     * Starts the screen for a result; payInfo must be non-null, since initViews and every request
     * read its fields.
     */
    public static void show(Activity activity, int vipType, String productName, RE_CreateOrderInfo payInfo, String vipDesc, String discountCode) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_VIP_TYPE, vipType);
        intent.putExtra(PARAM_PRODUCT_NAME, productName);
        intent.putExtra(PARAM_VIP_DESC, vipDesc);
        intent.putExtra(PARAM_ORDER, payInfo);
        intent.putExtra(PARAM_DISCOUNT_CODE, discountCode);

        intent.setClass(activity, VipPayResultActivity.class);
        activity.startActivityForResult(intent, REQ_CODE_START);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vip_pay_result);

        setStatusBarColor(getResources().getColor(R.color.md_gray));
        registerObservable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterObservable();
    }

    @Override
    public void finish() {
        if (mIsSuccess) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected void initParams() {
        // Defaults to 1 (member) when the extra is missing; any value other than 1 or 3 is treated
        // like 2 in the branches below.
        mVipType = getIntent().getIntExtra(PARAM_VIP_TYPE, 1);
        mProductName = getIntent().getStringExtra(PARAM_PRODUCT_NAME);
        mVipDesc = getIntent().getStringExtra(PARAM_VIP_DESC);
        mOrderInfo = (RE_CreateOrderInfo) getIntent().getSerializableExtra(PARAM_ORDER);
        mDiscountCode = getIntent().getStringExtra(PARAM_DISCOUNT_CODE);
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.actionBar_pay);
        mXLActionbarLayout.getTitleTextView().setTextColor(getResources().getColor(R.color.color212121));
        mTextViewPrice = (TextView) bindView(R.id.tv_payPrice);
        mTextViewService = (TextView) bindView(R.id.tv_payService);
        mTextViewPayContent = (TextView) bindView(R.id.tv_payContent);
        mTextViewPayContent.setText(mVipDesc);

        TextView textViewKnow = (TextView) bindViewWithClick(R.id.tv_userKnow);

        mVipPayViewAliPay = (VipPayView) bindViewWithClick(R.id.rl_alipay);
        mVipPayViewWeChat = (VipPayView) bindViewWithClick(R.id.rl_weChatPay);

        mllPayResult = (LinearLayout) bindView(R.id.ll_payStatus);
        mIvPayResult = (ImageView) bindView(R.id.iv_payResult);
        mBtPayResult = (Button) bindViewWithClick(R.id.bt_payResult);
        mTvPayResult = (TextView) bindView(R.id.tv_payResult);
        mTvPayDesc = (TextView) bindView(R.id.tv_payResultDesc);

        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray_circle, textViewKnow);

        if (mVipType == 3) {//强基行动隐藏用户须知
            textViewKnow.setVisibility(View.GONE);
        }

        // Money is converted to float and printed with two decimals after a smaller yen sign, e.g.
        // "30" becomes ¥30.00.
        mTextViewPrice.setText(Html.fromHtml(String.format("<small>¥</small>%.2f", ConvertUtil.toFloat(mOrderInfo.money))));
        mTextViewService.setText(mProductName);
        TextView targetText = (TextView) bindView(R.id.tv_payResult_target);
        // Labels the purchase target from the same type codes as mVipType: 1, 3, else the
        // education service.
        if (mVipType == 1) {
            targetText.setText("会员");
        } else if (mVipType == 3) {
            targetText.setText("强基行动");
        } else {
            targetText.setText("教育信息化");
        }
    }

    @Override
    public void bindDatas() {
        mVipPayViewAliPay.bindData(R.mipmap.ic_alipay, "支付宝付款");
        mVipPayViewWeChat.bindData(R.mipmap.ic_wx_pay, "微信付款");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Both the title back icon and the result button just close the screen; finish() sets the
        // result code.
        if (i == R.id.title_left_image) {
            finish();
        } else if (i == R.id.tv_userKnow) {
            CommonWebViewActivity.start(VipPayResultActivity.this, "", HtmlUrlProvider.getInstance().getVipprotocol());
        } else if (i == R.id.bt_payResult) {
            finish();
        } else if (i == R.id.rl_alipay) {
            doAlipay();
        } else if (i == R.id.rl_weChatPay) {
            doWXPay();
        }
    }

    /**
     * Fetches a signed Alipay order string for this pay code and discount code, then hands it to
     * the inherited alipay() call.
     */
    private void doAlipay() {
        displayLoadingDlg();
        PayApi
                .ready
                .getAlipayInfo(mOrderInfo.payCode, mDiscountCode)
                .requestV2(VipPayResultActivity.this, new ReqCallBackV2<RE_AlipayInfo>() {
                    @Override
                    public void onReqFailed(String errCode, String errorMessage) {
                        dismissLoadingDlg();
                        ToastUtil.toastOnError(errCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_AlipayInfo result) {
                        dismissLoadingDlg();
                        // An empty order string is routed to the failure callback with null code
                        // and message.
                        if (!TextUtils.isEmpty(result.orderInfo)) {
                            // Strips every backslash from the server string before passing it to
                            // the SDK.
                            String orderInfo = result.orderInfo.replace("\\", "");
                            alipay(orderInfo);
                        } else {
                            onReqFailed(null, null);
                        }
                    }
                });
    }

    private void doWXPay() {
        displayLoadingDlg();
        PayApi
                .ready
                .getWXPayInfo(mOrderInfo.payCode, mDiscountCode)
                .requestV2(VipPayResultActivity.this, new ReqCallBackV2<RE_WXPayInfo>() {
                    @Override
                    public void onReqFailed(String errCode, String errorMessage) {
                        dismissLoadingDlg();
                        ToastUtil.toastOnError(errCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_WXPayInfo result) {
                        dismissLoadingDlg();
                        // A missing WeChat order object is treated like a failed request.
                        WXPayModel model = result.orderInfoJson;
                        if (model != null) {
                            wxPay(model.appid, model.partnerid, model.prepayid, model.noncestr, model.timestamp, model.packageValue, model.sign, "");
                        } else {
                            onReqFailed(null, null);
                        }
                    }
                });
    }

    /**
     * Called by BasePayActivity when Alipay reports success; starts the same server check as
     * confirmPayResult.
     */
    @Override
    protected void alipaySuccess(PayResult payResult) {
        mIsSuccess = true;
        displayLoadingDlg("支付结果确认中", false);
        // Resets the retry budget so each payment gets its full set of queries.
        mRetryCount = RETRY_COUNT;
        getPayResult();
    }

    @Override
    protected void alipayFail(PayResult payResult) {
        dismissLoadingDlg();
        String memo = TextUtils.isEmpty(payResult.getMemo()) ? "支付失败，请稍后再试！" : payResult.getMemo();
        showFail();
        ToastUtil.xToast(memo);
    }

    /**
     * Remaining status retries; counts down in getPayResult's failure callback.
     */
    private int mRetryCount = RETRY_COUNT;

    /**
     * WeChat counterpart of alipaySuccess: marks success, shows a non-cancellable loading dialog
     * and begins polling.
     */
    private void confirmPayResult() {
        mIsSuccess = true;
        displayLoadingDlg("支付结果确认中", false);
        mRetryCount = RETRY_COUNT;
        getPayResult();
    }

    /**
     * Waits DELAY_TIME, then asks the server for the order status; each failure either retries
     * after another delay or gives up. Starting at 3: fail to 2, 1, 0, then the fourth failure
     * ends polling, about 12 seconds of delays in all.
     */
    private void getPayResult() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PayApi
                        .ready
                        .getPayResult(mOrderInfo.payCode)
                        .request(new ReqCallBack<RE_PayResult>() {
                            @Override
                            public void onReqFailed(String errorMessage) {
                                // At zero the budget is spent, so the confirmation fails instead
                                // of scheduling another query.
                                if (mRetryCount == 0) {
                                    onConfirmPayResultFailure();
                                } else {
                                    mRetryCount--;
                                    getPayResult();
                                }
                            }

                            @Override
                            public void onReqSuccess(RE_PayResult result) {
                                // Only status "1" counts as paid; the loading dialog stays up
                                // during retries and is dismissed only here or on final failure.
                                if ("1".equals(result.payStatus)) {
                                    dismissLoadingDlg();
                                    showSuccess(result.endTime);
                                } else {
                                    // An unpaid status uses up a retry exactly like a network
                                    // error.
                                    onReqFailed(null);
                                }
                            }
                        });
            }
        }, DELAY_TIME);
    }

    /**
     * Replaces the result panel with the failure state and clears mIsSuccess so finish() returns
     * no OK result.
     */
    private void showFail() {
        mIsSuccess = false;
        mXLActionbarLayout.setTitle("支付结果");
        mllPayResult.setVisibility(View.VISIBLE);
        mIvPayResult.setImageResource(R.mipmap.ic_pay_fail);
        if (mVipType == 3) {//强基行动失败重新订阅
            mBtPayResult.setText("重新订阅");
        } else {
            mBtPayResult.setText("重新购买");
        }
        mBtPayResult.setBackgroundResource(R.drawable.round_square_fe802c);
        mTvPayResult.setText("支付失败");
        mTvPayDesc.setText("支付遇到问题，请重新尝试支付");
    }

    /**
     * Fills the result panel for a confirmed payment; endTime from the server is shown as the
     * expiry date.
     */
    private void showSuccess(long endTime) {
        // Only the education service type notifies EducationVipHelper of the purchase.
        if (mVipType == 2) {
            EducationVipHelper.onBuySuccess();
        }
        mXLActionbarLayout.setTitle("支付结果");
        mllPayResult.setVisibility(View.VISIBLE);
        mIvPayResult.setImageResource(R.mipmap.ic_pay_ok);
        mBtPayResult.setText("马上体验");
        mBtPayResult.setBackgroundResource(R.drawable.round_square_007bed);
        String resultStr;
        if (mVipType == 1) {
            if (LoginManager.getInstance().isParent()) {
                resultStr = "恭喜，您已升级为会员家庭！";
            } else {
                resultStr = "恭喜，您已升级为会员！";
            }
        } else if (mVipType == 3) {
            resultStr = "恭喜，订阅成功！";
        } else {
            if (LoginManager.getInstance().isParent()) {
                resultStr = "恭喜，您已成为教育信息化服务家庭！";
            } else {
                resultStr = "恭喜，您已成为教育信息化服务用户！";
            }
        }
        mTvPayResult.setText(resultStr);
        // The expiry line is shown for every type, including type 3.
        mTvPayDesc.setText("有效期至：" + DateTimeUtil.chineseYearMonthDay(endTime));
    }


    @Override
    protected void onUserCancel() {
        ToastUtil.toastBottom(VipPayResultActivity.this, "您已经取消支付。");
    }

    /**
     * The WeChat error string is not shown; every non-cancel failure just switches to the failure
     * panel.
     */
    private void onPayFailure(String msg) {
        showFail();
    }

    /**
     * Dismisses the dialog and closes the screen; the toast uses the application context because
     * the activity is finishing.
     */
    private void onConfirmPayResultFailure() {
        dismissLoadingDlg();
        ToastUtil.toastBottom(XLApp.get(), "获取支付结果失败，请重新登录查看是否生效");
        finish();
    }

    /**
     * Subscribes to WeChat payment results and handles them on the main thread, since the handlers
     * touch views.
     */
    private void registerObservable() {
        mWXPayResultObservable = RxBusManager.getInstance().register(WXPayResultEvent.class);
        mWXPayResultObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WXPayResultEvent>() {
                    @Override
                    public void call(WXPayResultEvent wxPayResultEvent) {
                        BaseResp resp = wxPayResultEvent.resp;
                        // Maps the WeChat response code: OK starts server confirmation, user
                        // cancel only shows a toast, and any other code shows failure.
                        switch (resp.errCode) {
                            case BaseResp.ErrCode.ERR_OK:
                                confirmPayResult();
                                break;
                            case BaseResp.ErrCode.ERR_USER_CANCEL:
                                onUserCancel();
                                break;
                            case BaseResp.ErrCode.ERR_COMM:
                            default:
                                onPayFailure(resp.errStr);
                                break;
                        }
                    }
                });
    }

    /**
     * The null check covers a destroy that runs without a completed registration.
     */
    private void unRegisterObservable() {
        if (mWXPayResultObservable != null) {
            RxBusManager.getInstance().unregister(WXPayResultEvent.class, mWXPayResultObservable);
        }
    }
}

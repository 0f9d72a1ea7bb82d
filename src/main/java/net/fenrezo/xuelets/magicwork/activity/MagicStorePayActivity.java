/*
 * Payment screen for one store item, identified by an app id taken from notification parameters or
 * from the intent extra. It creates an order on the server, shows its name, price and icon, lets
 * the user choose Alipay or WeChat Pay, then fetches payment data for the order's payCode and
 * passes it to the base class's alipay or wxPay. WeChat results arrive through an RxBus
 * subscription that is held from onCreate to onDestroy. Alipay results arrive through the
 * alipaySuccess and alipayFail overrides. Either success then polls the server for the order's
 * status before opening the result screen and finishing with a result code.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import route.compiler.annotation.Route;

import com.google.android.material.snackbar.Snackbar;
import com.tencent.mm.sdk.modelbase.BaseResp;

import rx.Observable;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLNotifyParamManager;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.HtmlUrlProvider;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.pay.BasePayActivity;
import net.fenrezo.android.extension.pay.alipay.PayResult;
import net.fenrezo.android.extension.pay.api.PayApi;
import net.fenrezo.android.extension.pay.event.WXPayResultEvent;
import net.fenrezo.xuelets.ui.model.re.RE_AlipayInfo;
import net.fenrezo.android.extension.pay.model.RE_CreateOrderInfo;
import net.fenrezo.android.extension.pay.model.RE_PayResult;
import net.fenrezo.android.extension.pay.model.RE_WXPayInfo;
import net.fenrezo.android.extension.pay.wxpay.WXPayModel;
import net.fenrezo.android.ui.widget.custom.CheckTextView;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.event.PayRefreshEvent;

@Route(value = {"appCenter/magicStore"})
public class MagicStorePayActivity extends BasePayActivity implements LoadingIndicatorView.IListener {

    // Milliseconds that getPayResult waits before each status query, including the first one.
    public static final int DELAY_TIME = 3 * 1000;
    // The key is stored only as its MD5 hash (see setIsPayContractRead and isPayContractRead).
    private static final String IS_PAY_CONTRACT_READ = "IS_PAY_CONTRACT_READ";
    private static final String PARAM_APP_ID = "appId";
    private static final int PAY_TYPE_ALI = 1;
    private static final int PAY_TYPE_WX = 2;
    // Values passed to setResult for the caller; RESULT_PAY_SUCCESS is also used as a request code
    // by show(Fragment, String).
    public static final int RESULT_CONFIRM_PAY_FAILURE = 2;
    public static final int RESULT_PAY_SUCCESS = 1;
    // Retries after the first status query. With 3, up to four queries run, each 3 s apart, so the
    // timeout message appears after about 12 s.
    public static final int RETRY_COUNT = 3;
    private RadioButton mRbAliPay;
    private RadioButton mRbWxPay;
    private Observable<WXPayResultEvent> mWXPayResultObservable;
    private LoadingIndicatorView mLoadingIndicator;

    private String mAppId;
    // Set only when createOrder returns a non-empty payCode. doAlipay, doWXPay and getPayResult
    // all read payCode from it.
    private RE_CreateOrderInfo mCreateOrderInfo;

    private TextView mTvAppInfo;
    private TextView mTvPrice;
    private TextView mTvConfirmPrice;
    private View mLlConfirmPay;
    private TextView mTvConfirmPay;
    private ImageView mIvAppIcon;
    private boolean mIsPayContractRead;
    XLNotifyParamManager mManager;

    private int payType = PAY_TYPE_ALI;
    // Retries left in the current confirmation; confirmPayResult resets it and each failed query
    // decrements it.
    private int mRetryCount = RETRY_COUNT;

    @Override
    protected void initParams() {
        mManager = new XLNotifyParamManager(this);
        // When started from a notification, the app id comes from the notification parameters;
        // otherwise it comes from the extra put by show().
        if (mManager.isFromNotification()) {
            mAppId = mManager.getNotifyParam(PARAM_APP_ID);
        } else {
            mAppId = getIntent().getStringExtra(PARAM_APP_ID);
        }

        // Reads the stored flag, which is true when nothing has been stored yet.
        mIsPayContractRead = MagicStorePayActivity.isPayContractRead();
    }

    @Override
    protected void initViews() {
        mTvAppInfo = bindView(R.id.tv_magic_store_app_info);
        mTvPrice = bindView(R.id.tv_magic_store_pay_price);
        mTvConfirmPrice = bindView(R.id.tv_magic_store_pay_confirm_price);
        mRbWxPay = bindView(R.id.rb_magic_store_pay_wxpay);
        mRbAliPay = bindView(R.id.rb_magic_store_pay_alipay);
        mLlConfirmPay = bindViewWithClick(R.id.ll_magic_store_pay_confirm_pay);
        mTvConfirmPay = bindView(R.id.tv_confirm_pay_magic_store_pay);
        mIvAppIcon = bindView(R.id.iv_magic_store_pay_appIcon);
        mLoadingIndicator = bindView(R.id.loading_indicator);
        // A refresh on the indicator's error state calls onErrorReLoadData.
        mLoadingIndicator.setErrorRefreshListener(this);

        bindViewWithClick(R.id.rl_magic_store_pay_alipay);
        bindViewWithClick(R.id.rl_magic_store_pay_wxpay);
        bindViewWithClick(R.id.tv_contract_magic_store_pay);

        CheckTextView checkTextView = bindView(R.id.chk_contract_magic_store_pay);
        checkTextView.setStateChangeListener(null, new UIUtils.ICheckOptionListener() {
            @Override
            public void onOptionStateChange(String title, boolean isChecked) {
                // Each toggle updates the pay button and stores the flag at once, so the next
                // visit starts in the same state.
                setConfirmPayButtonStatus(isChecked);
                MagicStorePayActivity.setIsPayContractRead(isChecked);
            }

            @Override
            public void onEditTextChange(String tag, String text) {

            }

            @Override
            public void clearEditTextFocus() {

            }
        });

        // Applies the stored flag to both the checkbox and the pay button, so an unread contract
        // leaves the button gray and unclickable.
        checkTextView.setChecked(mIsPayContractRead);
        setConfirmPayButtonStatus(mIsPayContractRead);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_store_pay);

        initData();
        // WeChat results are received only while this subscription is registered; onDestroy
        // removes it.
        registerObservable();
    }

    private void registerObservable() {
        mWXPayResultObservable = RxBusManager.getInstance()
                .register(WXPayResultEvent.class);

        // Delivered on the main thread because the handlers show dialogs, toasts and snackbars.
        mWXPayResultObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<WXPayResultEvent>() {
                    @Override
                    public void call(WXPayResultEvent wxPayResultEvent) {
                        BaseResp resp = wxPayResultEvent.resp;
                        switch (resp.errCode) {
                            // ERR_OK from the WeChat client does not mark the order as paid; the
                            // server is queried to confirm.
                            case BaseResp.ErrCode.ERR_OK:
                                confirmPayResult();
                                break;
                            case BaseResp.ErrCode.ERR_USER_CANCEL:
                                onUserCancel();
                                break;
                            // Denied and every unknown code go to the failure toast with isAliPay
                            // false, so the Alipay install hint is never added here.
                            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                            default:
                                onPayFailure(resp.errStr, false);
                                break;
                        }
                    }
                });
    }

    private void confirmPayResult() {
        displayLoadingDlg("支付结果确认中", false);
        // Gives each confirmation the full set of retries, even if an earlier confirmation used
        // some up.
        mRetryCount = RETRY_COUNT;
        getPayResult();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();

        } else if (i == R.id.rl_magic_store_pay_alipay) {
            mRbAliPay.setChecked(true);
            mRbWxPay.setChecked(false);
            payType = PAY_TYPE_ALI;

        } else if (i == R.id.rl_magic_store_pay_wxpay) {
            mRbAliPay.setChecked(false);
            mRbWxPay.setChecked(true);
            payType = PAY_TYPE_WX;

        } else if (i == R.id.ll_magic_store_pay_confirm_pay) {
            // The dialog stays up until the payment-info request answers; both callbacks of
            // doAlipay and doWXPay dismiss it.
            displayLoadingDlg("获取支付信息中...");
            if (payType == PAY_TYPE_ALI) {
                doAlipay();
            } else {
                doWXPay();
            }

        } else if (i == R.id.tv_contract_magic_store_pay) {
            CommonWebViewActivity.start(this, HtmlUrlProvider.getInstance().getTfprotocol(), false);

        }

    }

    // 获取支付信息

    private void initData() {
        // Empty extra arguments are passed to createOrder; only the user id and app id vary.
        mLoadingIndicator.loading();
        PayApi.ready
                .createOrder(LoginManager.getInstance().getChildrenStudentIdOrUserId(), mAppId, "", "", "", null)
                .requestV2(this, new ReqCallBackV2<RE_CreateOrderInfo>() {

                    @Override
                    public void onReqSuccess(RE_CreateOrderInfo result) {
                        // An empty payCode counts as a load error, so mCreateOrderInfo is not
                        // replaced.
                        if (TextUtils.isEmpty(result.payCode)) {
                            mLoadingIndicator.error();
                            return;
                        }
                        mLoadingIndicator.success();
                        mCreateOrderInfo = result;
                        mTvAppInfo.setText(String.format("%s - %s", result.userName, result.productionName));
                        // Example: money "12.5" becomes "¥ 12.50"; the same text fills both price
                        // views.
                        String price = String.format("%s %.2f", "¥", ConvertUtil.toFloat(result.money));
                        mTvPrice.setText(price);
                        mTvConfirmPrice.setText(price);
                        ImageManager.bindImage(mIvAppIcon, result.productionIcon);
                    }

                    @Override
                    public void onReqFailed(String errCode, String errorMessage) {
                        mLoadingIndicator.error(errCode, errorMessage);
                    }
                });
    }

    private void doAlipay() {
        PayApi.ready
                .getAlipayInfo(mCreateOrderInfo.payCode, "")
                .request(new ReqCallBack<RE_AlipayInfo>() {
                    @Override
                    public void onReqSuccess(RE_AlipayInfo result) {
                        dismissLoadingDlg();
                        // An empty orderInfo goes through the same failure path as a failed
                        // request.
                        if (TextUtils.isEmpty(result.orderInfo)) {
                            onReqFailed(null);
                            return;
                        }
                        // Every backslash is removed, so a\"b becomes a"b, before the string is
                        // handed to the Alipay call.
                        String orderInfo = result.orderInfo.replace("\\", "");

                        alipay(orderInfo);
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        dismissLoadingDlg();
                        ToastUtil.xToast(errorMessage);
                    }
                });
    }

    private void doWXPay() {
        PayApi.ready
                .getWXPayInfo(mCreateOrderInfo.payCode, "")
                .request(new ReqCallBack<RE_WXPayInfo>() {
                    @Override
                    public void onReqSuccess(RE_WXPayInfo result) {
                        dismissLoadingDlg();
                        WXPayModel wxPayModel = result.orderInfoJson;
                        // A missing WeChat order object is handled like a failed request.
                        if (wxPayModel == null) {
                            onReqFailed(null);
                            return;
                        }
                        wxPay(wxPayModel.appid, wxPayModel.partnerid, wxPayModel.prepayid,
                                wxPayModel.noncestr, wxPayModel.timestamp, wxPayModel.packageValue, wxPayModel.sign, "");
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        dismissLoadingDlg();
                        ToastUtil.xToast(errorMessage);
                    }
                });
    }

    private void getPayResult() {
        // The request runs on a Handler of the calling thread after DELAY_TIME, so every attempt,
        // including the first, waits 3 s.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PayApi.ready
                        .getPayResult(mCreateOrderInfo.payCode)
                        .request(new ReqCallBack<RE_PayResult>() {
                            @Override
                            public void onReqSuccess(RE_PayResult result) {
                                // 获取支付成功,跳转到支付结果页面
                                if (!"1".equals(result.payStatus)) {
                                    // Any status other than "1" counts as a failed attempt and is
                                    // retried like a network failure.
                                    onReqFailed(null);
                                    return;
                                }

                                onPaySuccess(result.productionName);
                            }

                            @Override
                            public void onReqFailed(String errorMessage) {
                                // Trace with RETRY_COUNT 3: failures move the count 3→2→1→0, then
                                // a fourth failure at 0 ends polling with the timeout message.
                                if (mRetryCount == 0) {
                                    onConfirmPayResultFailure();
                                } else {
                                    mRetryCount--;
                                    getPayResult();
                                }
                            }
                        });
            }
        }, DELAY_TIME);
    }

    /**
     * 确认支付结果失败
     */
    private void onConfirmPayResultFailure() {
        // The screen stays open after a timeout; only the result code is set, so the user can
        // leave by hand.
        dismissLoadingDlg();
        ToastUtil.xToast("支付结果确认超时，请稍后在订购记录中查询支付结果。");
        setResult(RESULT_CONFIRM_PAY_FAILURE);
    }

    private void onPaySuccess(String productionName) {
        dismissLoadingDlg();

        // Opens the result screen, tells subscribers to refresh, then sets RESULT_PAY_SUCCESS
        // before finish so the caller receives it.
        MagicStorePayResultActivity.show(this, productionName);
        RxBusManager.getInstance().post(new PayRefreshEvent());
        setResult(RESULT_PAY_SUCCESS);
        finish();
    }

    private void onPayFailure(String errorMsg, boolean isAliPay) {
        dismissLoadingDlg();
        // A missing message falls back to a generic failure text.
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = "支付失败，请稍后再试！";
        }

        // Only on the Alipay path, and only when Alipay is not installed, an install hint is added
        // to the message.
        if (isAliPay && !isAliPayInstalled()) {
            errorMsg += "，请检查支付宝是否安装";
        }

        ToastUtil.toastBottom(this, errorMsg);
    }

    private void unRegisterObservable() {
        if (mWXPayResultObservable != null) {
            RxBusManager.getInstance().unregister(WXPayResultEvent.class, mWXPayResultObservable);
        }
    }

    @Override
    protected void onUserCancel() {
        // The snackbar is attached through the confirm-price view; its text is forced to opaque
        // white.
        Snackbar snackbar = Snackbar.make(mTvConfirmPrice, "您已经取消支付。", Snackbar.LENGTH_SHORT);
        UIUtils.setSnackbarMessageTextColor(snackbar, 0xffffffff);
        snackbar.show();
    }

    @Override
    protected void alipaySuccess(PayResult payResult) {
        confirmPayResult();
    }

    @Override
    protected void alipayFail(PayResult payResult) {
        onPayFailure(payResult.getMemo(), true);
    }

    private void setConfirmPayButtonStatus(boolean isRead) {
        // A read contract gives the button an orange look and makes it clickable; otherwise it is
        // gray and ignores taps.
        mTvConfirmPay.setTextColor(getResources().getColor(isRead ? R.color.orange_lightest : R.color.white));
        mLlConfirmPay.setClickable(isRead);
        mLlConfirmPay.setBackgroundResource(isRead ? R.drawable.round_square_orange_normal_4 : R.drawable.round_square_gray_4);
    }

    public static void setIsPayContractRead(boolean isPayContractRead) {
        // Stored under the hashed key and shared by all instances through the static accessors.
        SettingUtil.setBoolean(MD5Util.md5(IS_PAY_CONTRACT_READ), isPayContractRead);
    }

    public static boolean isPayContractRead() {
        return SettingUtil.getBoolean(MD5Util.md5(IS_PAY_CONTRACT_READ), true);
    }

    @Override
    protected void onDestroy() {
        unRegisterObservable();
        super.onDestroy();
    }

    @Override
    public void onErrorReLoadData() {
        // Clears the error view, then initData sets the loading state again and re-creates the
        // order.
        mLoadingIndicator.success();
        initData();
    }

    public static void show(Activity activity, String appId, int requestCode) {
        Intent intent = new Intent(activity, MagicStorePayActivity.class);
        intent.putExtra(PARAM_APP_ID, appId);
        // The caller gets RESULT_PAY_SUCCESS or RESULT_CONFIRM_PAY_FAILURE under the request code
        // it passes here.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void show(Fragment fragment, String appId) {
        Intent intent = new Intent(fragment.getContext(), MagicStorePayActivity.class);
        intent.putExtra(PARAM_APP_ID, appId);
        // The request code is RESULT_PAY_SUCCESS (1), so the fragment must match results on
        // request code 1.
        fragment.startActivityForResult(intent, RESULT_PAY_SUCCESS);
    }

}

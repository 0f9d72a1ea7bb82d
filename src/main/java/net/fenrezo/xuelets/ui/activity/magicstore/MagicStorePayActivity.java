/*
 * Runs checkout for one store item. On create it asks the server to create an order for the
 * current student or user and for the app id passed in the intent, then fills in the name, price
 * and icon from the reply. The confirm button works only while the contract box is checked. It
 * fetches signed payment data for the order's pay code and hands it to the base class's Alipay or
 * WeChat Pay helper. An Alipay success callback or a WeChat result event from the Rx bus starts
 * polling the server for the order's status, and the outcome goes back to the caller as an
 * activity result.
 */
package net.fenrezo.xuelets.ui.activity.magicstore;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import net.fenrezo.commons.common.CommonWebViewActivity;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.commons.pay.BasePayActivity;
import net.fenrezo.commons.pay.alipay.PayResult;
import net.fenrezo.commons.pay.wxpay.WXPayModel;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.re.RE_AlipayInfo;
import net.fenrezo.android.extension.pay.model.RE_CreateOrderInfo;
import net.fenrezo.xuelets.ui.model.re.RE_PayResult;
import net.fenrezo.android.extension.pay.model.RE_WXPayInfo;
import net.fenrezo.xuelets.ui.widget.custom.CheckTextView;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.event.PayRefreshEvent;
import net.fenrezo.xuelets.ui.widget.event.WXPayResultEvent;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.UIUtils;
import net.fenrezo.android.common.login.LoginManager;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MagicStorePayActivity extends BasePayActivity implements LoadingIndicatorView.IListener {

    /**
     * Codes held in payType to choose which payment path the confirm button takes.
     */
    private static final int PAY_TYPE_WX = 2;
    private static final int PAY_TYPE_ALI = 1;


    /**
     * Number of extra status polls after the first one, so with 3 the server is asked up to four
     * times.
     */
    public static final int RETRY_COUNT = 3;
    /**
     * Wait in milliseconds before every status poll, so four polls take at least 12 seconds.
     */
    public static final int DELAY_TIME = 3 * 1000;

    /**
     * Result codes for the caller of show.
     */
    public static final int RESULT_PAY_SUCCESS = 1;
    public static final int RESULT_CONFIRM_PAY_FAILURE = 2;

    private TextView mTvAppInfo;
    private TextView mTvPrice;
    private TextView mTvConfirmPrice;
    private RadioButton mRbWxPay;
    private RadioButton mRbAliPay;
    private View mLlConfirmPay;
    private TextView mTvConfirmPay;
    private ImageView mIvAppIcon;
    private LoadingIndicatorView mLoadingIndicator;

    /**
     * Contract-read flag loaded from settings, used to set the checkbox and the confirm button on
     * start.
     */
    private boolean mIsPayContractRead;

    /**
     * Alipay is the default, and only the two payment-row clicks change it.
     */
    private int payType = PAY_TYPE_ALI;
    /**
     * Polls still allowed after a failed one, reset by confirmPayResult and decremented on each
     * failure.
     */
    private int mRetryCount = RETRY_COUNT;

    private String mAppId;

    public static final String ARG_DATA = "data";

    /**
     * Kept so that onDestroy can unregister the same observable it registered.
     */
    private Observable<WXPayResultEvent> mWXPayResultObservable;

    /**
     * Null until createOrder succeeds, and its payCode is read by both payment fetches and every
     * status poll.
     */
    private RE_CreateOrderInfo mCreateOrderInfo;

    /**
     * The data extra is the app id sent to createOrder, and the request code is 1.
     */
    public static void show(Fragment fragment, String data) {
        Intent intent = new Intent(fragment.getContext(), MagicStorePayActivity.class);
        intent.putExtra(ARG_DATA, data);
        fragment.startActivityForResult(intent, 1);
    }

    @Override
    protected void alipaySuccess(PayResult result) {
        // Alipay reporting success is not taken as final, so the server is polled for the order's
        // status.
        confirmPayResult();
    }

    @Override
    protected void alipayFail(PayResult result) {
        // The Alipay memo is shown, and an empty memo falls back to the default failure text in
        // onPayFailure.
        onPayFailure(result.getMemo());
    }

    @Override
    public void onErrorReLoadData() {
        // Hides the error view, and initData then switches the indicator back to loading and
        // requests the order again.
        mLoadingIndicator.success();
        initData();
    }

    private void initData() {
        mLoadingIndicator.loading();
        Api.ready().createOrder(LoginManager.getInstance()
                .getChildrenStudentIdOrUserId(), mAppId, new ReqCallBack<RE_CreateOrderInfo>() {
            @Override
            public void onReqSuccess(RE_CreateOrderInfo result) {
                // A null body is treated like a failed request and shows the error view with its
                // reload hook.
                if (result != null) {
                    mLoadingIndicator.success();
                    mCreateOrderInfo = result;
                    mTvAppInfo.setText(result.userName + " - " + result.productionName);
                    // Both price views show the same amount, the first with a space after the
                    // currency sign.
                    mTvPrice.setText("¥ " + result.money);
                    mTvConfirmPrice.setText("¥" + result.money);
                    ImageManager.bindImage(mIvAppIcon, result.productionIcon);
                } else {
                    mLoadingIndicator.error();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A message is also shown as a toast. Either way the error view with its reload
                // hook replaces the loading state.
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg, 1);
                }
                mLoadingIndicator.error();
            }
        });
    }

    @Override
    protected void initParams() {
        // The intent extra carries the app id used for the order.
        mAppId = getIntent().getStringExtra(ARG_DATA);
        mIsPayContractRead = SettingUtil.isPayContractRead();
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

        // Routes the error view's retry to onErrorReLoadData.
        mLoadingIndicator.setErrorEmptyRefreshListener(this);
        bindViewWithClick(R.id.rl_magic_store_pay_alipay);
        bindViewWithClick(R.id.rl_magic_store_pay_wxpay);
        bindViewWithClick(R.id.tv_contract_magic_store_pay);
        CheckTextView chtMagicStorePay = bindView(R.id.chk_contract_magic_store_pay);
        // Toggling the contract box enables or disables the confirm button and saves the choice,
        // so the next checkout starts in the same state.
        chtMagicStorePay.setStateChangeListener(null, new UIUtils.ICheckOptionListener() {

            @Override
            public void onEditTextChange(String oldText, String newText) {

            }

            @Override
            public void onOptionStateChange(String content, boolean isOpen) {
                setConfirmPayButtonStatus(isOpen);
                SettingUtil.setIsPayContractRead(isOpen);
            }

            @Override
            public void clearEditTextFocus() {

            }
        });
        // Restores the saved state and applies it to the button explicitly as well.
        chtMagicStorePay.setChecked(mIsPayContractRead);
        setConfirmPayButtonStatus(mIsPayContractRead);
    }

    /**
     * Enabled means an orange background and a clickable row. Disabled means gray and not
     * clickable, so confirm clicks never reach onClick.
     */
    private void setConfirmPayButtonStatus(boolean isEnable) {
        mTvConfirmPay.setTextColor(getResources().getColor(isEnable ? R.color.orange_lightest : R.color.white));
        mLlConfirmPay.setClickable(isEnable);
        mLlConfirmPay.setBackgroundResource(isEnable ? R.drawable.round_square_orange_normal_4 : R.drawable.round_square_gray_4);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_magic_store_pay_alipay:
                // The radio buttons are set by hand, so a tap anywhere on the row checks one and
                // clears the other.
                mRbAliPay.setChecked(true);
                mRbWxPay.setChecked(false);
                payType = PAY_TYPE_ALI;
                break;
            case R.id.rl_magic_store_pay_wxpay:
                mRbAliPay.setChecked(false);
                mRbWxPay.setChecked(true);
                payType = PAY_TYPE_WX;
                break;
            case R.id.ll_magic_store_pay_confirm_pay:
                // The dialog is dismissed by the callbacks of the payment-info request.
                displayLoadingDlg("获取支付信息中...");
                if (payType == PAY_TYPE_ALI) {
                    doAlipay();
                } else {
                    doWXPay();
                }
                break;
            case R.id.tv_contract_magic_store_pay:
                CommonWebViewActivity.start(this, "", getResources().getString(R.string.magic_store_contract_url), false);
                break;
            // The title's back image closes the screen without setting a result.
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_store_pay);
        // The order request starts right after the layout is set.
        initData();
        // Subscribes to WeChat results here, because the payment app reports back through the Rx
        // bus and not through this activity.
        registerObservable();
    }

    @Override
    protected void onDestroy() {
        unRegisterObservable();
        super.onDestroy();
    }

    private void registerObservable() {
        mWXPayResultObservable = RxBusManager.getInstance().register(WXPayResultEvent.class);
        // Delivered on the main thread because the handlers touch dialogs, toasts and views.
        mWXPayResultObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<WXPayResultEvent>() {
            @Override
            public void call(WXPayResultEvent wxPayResultEvent) {
                // Code 0 starts the status polling, and -2 is treated as a cancel. Code -1 and any
                // other code count as failure and show errStr.
                switch (wxPayResultEvent.resp.errCode) {
                    case 0://        	登录、分享、支付成功回调
                        confirmPayResult();
                        break;
                    case -1://       	登录、分享、支付失败回调
                        onPayFailure(wxPayResultEvent.resp.errStr);
                        break;
                    case -2://       	登录、分享、支付动作取消或者未进行授权
                        onUserCancel();
                        break;
                    default:
                        onPayFailure(wxPayResultEvent.resp.errStr);
                        break;
                }
            }
        });
    }

    /**
     * 用户取消
     */
    @Override
    protected void onUserCancel() {
        // Only a snackbar is shown. No result is set and the screen stays open for another try.
        Snackbar snackbar = Snackbar.make(mTvConfirmPrice, "您已经取消支付。", Snackbar.LENGTH_SHORT);
        net.fenrezo.commons.tools.UIUtils.setSnackbarMessageTextColor(snackbar, Color.WHITE);
        snackbar.show();
    }

    /**
     * 支付失败
     */
    private void onPayFailure(String errMsg) {
        dismissLoadingDlg();
        // A null or empty message, for example from a WeChat error with no errStr, becomes the
        // generic retry text.
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = "支付失败，请稍后再试！";
        }
        showToast(errMsg);
    }

    private void onPaySuccess(String appName) {
        dismissLoadingDlg();
        // Opens the result screen with the product name from the status reply.
        MagicStorePayResultActivity.show(this, appName);
        // Tells other screens to refresh, sets the success code for the caller, and closes this
        // screen.
        RxBusManager.getInstance().post(new PayRefreshEvent());
        setResult(RESULT_PAY_SUCCESS);
        finish();
    }

    private void onConfirmPayResultFailure() {
        dismissLoadingDlg();
        showToast("支付结果确认超时，请稍后在订购记录中查询支付结果。", 1);
        // The screen stays open. The code is set so the caller still sees the failure when the
        // user leaves.
        setResult(RESULT_CONFIRM_PAY_FAILURE);
    }

    private void unRegisterObservable() {
        if (mWXPayResultObservable != null) {
            // Unregisters under the event class name together with the observable that
            // registerObservable got.
            RxBusManager.getInstance().unregister(WXPayResultEvent.class.getName(), mWXPayResultObservable);
        }
    }

    private void confirmPayResult() {
        displayLoadingDlg("支付结果确认中", false, true);
        // Resets the counter so that each confirmation gets the full set of polls, even after an
        // earlier one gave up.
        mRetryCount = RETRY_COUNT;
        getPayResult();
    }

    private void doWXPay() {
        Api.ready().getWXPayInfo(mCreateOrderInfo.payCode, new ReqCallBack<RE_WXPayInfo>() {
            @Override
            public void onReqSuccess(RE_WXPayInfo result) {
                dismissLoadingDlg();
                // A reply without order JSON goes to the failure path, which dismisses the dialog
                // again and shows the toast.
                if (result.orderInfoJson == null) {
                    onReqFailed(null);
                } else {
                    WXPayModel orderInfo = result.orderInfoJson;
                    wxPay(orderInfo.appid, orderInfo.partnerid, orderInfo.prepayid, orderInfo.noncestr, orderInfo.timestamp, orderInfo.packageValue, orderInfo.sign, "");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                showToast("获取支付信息失败！请重试！");
            }
        });
    }

    private void doAlipay() {
        Api.ready().getAlipayInfo(mCreateOrderInfo.payCode, new ReqCallBack<RE_AlipayInfo>() {
            @Override
            public void onReqSuccess(RE_AlipayInfo result) {
                dismissLoadingDlg();
                if (TextUtils.isEmpty(result.orderInfo)) {
                    onReqFailed(null);
                } else {
                    // Strips every backslash from the order string before it is passed to alipay,
                    // so a\"b becomes a"b.
                    String orderInfo = result.orderInfo.replace("\\", "");
                    alipay(orderInfo);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                showToast("获取支付信息失败，请重试！");
            }
        });
    }


    /**
     * Each call waits DELAY_TIME and then asks for the order status. A failure, or an unpaid
     * status, calls this again until the counter runs out. Starting from 3, the polls run with
     * counts 3, 2, 1 and 0, and the fourth failure gives up.
     */
    private void getPayResult() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Api.ready().getPayResult(mCreateOrderInfo.payCode, new ReqCallBack<RE_PayResult>() {
                    @Override
                    public void onReqSuccess(RE_PayResult result) {
                        // Only the status "1" counts as paid, and any other value goes through
                        // onReqFailed like a failed request.
                        if ("1".equals(result.payStatus)) {
                            onPaySuccess(result.productionName);
                        } else {
                            onReqFailed(null);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // The counter is checked before it is decremented, so it never goes below
                        // zero.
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
}

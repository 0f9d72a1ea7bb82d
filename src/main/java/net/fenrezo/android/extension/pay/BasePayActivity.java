/*
 * Base activity that starts Alipay or WeChat payments and passes the Alipay outcome to subclass
 * callbacks. alipay runs the blocking SDK call on a new thread and posts the result map to
 * mHandler, which maps the result status to alipaySuccess, alipayConfirm, onUserCancel or
 * alipayFail. wxPay checks that WeChat can take the request, then sends a PayReq built from the
 * server-supplied fields. Subclasses must implement the success, fail and cancel callbacks and may
 * override alipayConfirm.
 */
package net.fenrezo.android.extension.pay;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.extension.pay.alipay.PayResult;

/**
 * Description: 支付基类
 */

public abstract class BasePayActivity extends XLBaseActivity {

    private static final String ALIPAY_RESULT_SUCCESS = "9000";//订单支付成功
    private static final String ALIPAY_RESULT_CONFIRM = "8000";//正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态
    private static final String ALIPAY_RESULT_CANCEL = "6001";//用户中途取消

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread building
     * the activity and delivers pay results back to that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, ALIPAY_RESULT_SUCCESS)) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        alipaySuccess(payResult);
                    } else if (TextUtils.equals(resultInfo, ALIPAY_RESULT_CONFIRM)) {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        alipayConfirm(payResult);
                    } else if (TextUtils.equals(resultInfo, ALIPAY_RESULT_CANCEL)) {
                        onUserCancel();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        alipayFail(payResult);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Shows a toast naming the reason and returns false when WeChat is missing or cannot handle
     * payment requests.
     */
    private boolean checkWXApi(IWXAPI wxapi) {
        if (!wxapi.isWXAppInstalled()) {
            ToastUtil.shortShow(this, "您的系统未安装微信");
            return false;
        }
        if (!wxapi.isWXAppSupportAPI()) {
            ToastUtil.shortShow(this, "您的系统不支持微信支付，请检查微信以及系统版本是否过低");
            return false;
        }
        return true;
    }

    /**
     * payV2 blocks until the payment UI finishes, so it runs on its own thread and the result
     * returns through mHandler rather than by callback from that thread.
     */
    public void alipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(BasePayActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * A pending result is treated as success by default; subclasses override this to handle it
     * apart.
     */
    protected void alipayConfirm(PayResult payResult) {
        alipaySuccess(payResult);
    }

    protected abstract void alipaySuccess(PayResult payResult);

    protected abstract void alipayFail(PayResult payResult);

    protected abstract void onUserCancel();

    /**
     * True when some activity can handle the alipays URI, as checked by
     * DoAction.checkIntentAvailable.
     */
    protected boolean isAliPayInstalled() {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return DoAction.checkIntentAvailable(this, intent);
    }

    /**
     * All parameters are copied unchanged into the PayReq; nothing is sent when checkWXApi fails,
     * and the user has already seen a toast then.
     */
    public void wxPay(final String wxAppId, final String wxPartnerId, final String wxPrepayId, final String wxNonceStr, final String wxTimeStamp, final String wxPackageValue, final String wxSign, final String wxExtData) {


        IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), wxAppId);

        if (!checkWXApi(api)) {
            return;
        }
        // The app id is registered with the API before sending the request.
        api.registerApp(wxAppId);

        PayReq req = new PayReq();
        req.appId = wxAppId;
        req.partnerId = wxPartnerId;
        req.prepayId = wxPrepayId;
        req.nonceStr = wxNonceStr;
        req.timeStamp = wxTimeStamp;
        req.packageValue = wxPackageValue;
        req.sign = wxSign;
        req.extData = wxExtData;

        api.sendReq(req);
    }
}

/*
 * Base activity for payment screens: subclasses call wxPay or alipay and receive Alipay outcomes
 * through the abstract callbacks. The Alipay call blocks, so it runs on a new thread. Its raw
 * result string travels back through mHandler, which sorts it by status code into success,
 * confirm, cancel or failure. The WeChat path only checks the app, builds the request and sends
 * it; its result is not handled here.
 */
package net.fenrezo.commons.pay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.commons.pay.alipay.PayResult;
import net.fenrezo.commons.tools.ToastUtil;

public abstract class BasePayActivity extends XLBaseActivity {

    private static final int SDK_PAY_FLAG = 1;
    private static final String ALIPAY_RESULT_SUCCESS = "9000";
    private static final String ALIPAY_RESULT_CONFIRM = "8000";
    private static final String ALIPAY_RESULT_CANCEL = "6001";

    /**
     * Built with the activity, so messages run on the thread that created the activity rather than
     * on the payment thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult resultObj = new PayResult((String) msg.obj);
                    String resultStatus = resultObj.getResultStatus();
                    // Status "9000" maps to success, "8000" to alipayConfirm, "6001" to
                    // onUserCancel, and any other value, including null, to alipayFail.
                    if (TextUtils.equals(resultStatus, ALIPAY_RESULT_SUCCESS)) {
                        alipaySuccess(resultObj);
                    } else if (TextUtils.equals(resultStatus, ALIPAY_RESULT_CONFIRM)) {
                        alipayConfirm(resultObj);
                    } else if (TextUtils.equals(resultStatus, ALIPAY_RESULT_CANCEL)) {
                        onUserCancel();
                    } else {
                        alipayFail(resultObj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 微信支付支付代码
     */
    protected void wxPay(String appId, String partnerId, String prepayId, String nonceStr,
                         String timeStamp, String packageValue, String sign, String extData) {
        IWXAPI api = WXAPIFactory.createWXAPI(this.getApplicationContext(), appId);
        // 检测微信是否兼容,不兼容就不往下走了
        if (!checkWXApi(api)) {
            return;
        }
        api.registerApp(appId);

        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.packageValue = packageValue;
        request.sign = sign;
        request.extData = extData;
        api.sendReq(request);
    }

    private boolean checkWXApi(IWXAPI api) {
        boolean result = false;
        if (!api.isWXAppInstalled()) {
            ToastUtil.shortShow(this, "您的系统未安装微信");
        } else if (!api.isWXAppSupportAPI()) {
            ToastUtil.shortShow(this, "您的系统不支持微信支付，请检查微信以及系统版本是否过低");
        } else {
            result = true;
        }

        return result;
    }

    protected void alipay(String payInfo) {
        final String payInfo1 = payInfo;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(BasePayActivity.this);
                // pay blocks until the payment flow returns, which is why this runs on its own
                // thread.
                String result = alipay.pay(payInfo1, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    protected abstract void alipaySuccess(PayResult result);

    protected abstract void alipayFail(PayResult result);

    /**
     * Treats the confirming state as success unless a subclass overrides it.
     */
    protected void alipayConfirm(PayResult result) {
        alipaySuccess(result);
    }

    protected abstract void onUserCancel();
}

// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): no payment can be made here, so every payment ends
// unpaid with the SDK's "cancelled" status (6001). Only a test's own call to setResultStatus answers otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public static final String STATUS_UNPAID = "6001";
    private static String sResultStatus = STATUS_UNPAID;

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /** For tests only: the status that the next payments report. */
    public static void setResultStatus(String resultStatus) {
        sResultStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", sResultStatus);
        result.put("result", "");
        result.put("memo", STATUS_UNPAID.equals(sResultStatus) ? "支付未完成" : "");
        return result;
    }

    /** The older form of payV2: the same result as "resultStatus={..};memo={..};result={..}". */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = payV2(orderInfo, isShowPayLoading);
        return "resultStatus={" + result.get("resultStatus") + "};memo={" + result.get("memo") + "};result={" + result.get("result") + "}";
    }
}

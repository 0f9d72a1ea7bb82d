/*
 * Wraps an SDK BaseResp so a payment response can be passed around as an event object.
 */
package net.fenrezo.android.extension.pay.event;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXPayResultEvent {
    public BaseResp resp;

    public WXPayResultEvent(BaseResp resp) {
        this.resp = resp;
    }
}

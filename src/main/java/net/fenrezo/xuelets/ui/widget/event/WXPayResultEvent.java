/*
 * Wraps a WeChat SDK BaseResp so a payment result can be passed on to receivers.
 */
package net.fenrezo.xuelets.ui.widget.event;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXPayResultEvent {
    public BaseResp resp;

    public WXPayResultEvent(BaseResp resp) {
        this.resp = resp;
    }
}

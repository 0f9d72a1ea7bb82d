// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.IWXAPI): the handle on the WeChat app.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}

// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.IWXAPI).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);
    boolean isWXAppInstalled();
    /** Hands the request to WeChat; true when it was taken. */
    boolean sendReq(BaseReq req);
}

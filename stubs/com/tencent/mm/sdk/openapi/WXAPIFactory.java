// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.WXAPIFactory): WeChat is never
// installed, so nothing can be sent to it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }
        };
    }
}

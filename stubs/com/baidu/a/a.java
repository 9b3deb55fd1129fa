// Stand-in for the Baidu PCS SDK (obfuscated BaiduOAuth): authorisation is refused.
package com.baidu.a;

import android.app.Activity;

public class a {
    public void startOAuth(Activity activity, String apiKey, String[] scopes, c listener) {
        if (listener != null)
            listener.bF("Baidu authorisation is not available");
    }
}

// Stand-in for the Sina Weibo SDK (obfuscated web authorisation): answers "not signed in".
package com.sina.weibo.sdk.a;

import android.content.Context;

import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class b_2 {
    public b_2(Context context, String appKey, String redirectUri, String scope) {
    }

    /** Starts the web authorisation. */
    public void a(WeiboAuthListener listener) {
        if (listener != null)
            listener.onWeiboException(new Exception("not signed in"));
    }
}

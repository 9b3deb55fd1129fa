// Stand-in for the Sina Weibo SDK (obfuscated SsoHandler): without the Weibo app it falls back to
// the web authorisation, which answers "not signed in".
package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.a.b_2;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class a_2 {
    private final b_2 webAuth;

    public a_2(Activity activity, b_2 webAuth) {
        this.webAuth = webAuth;
    }

    /** Starts the SSO authorisation. */
    public void b(WeiboAuthListener listener) {
        webAuth.a(listener);
    }

    /** Hands an activity result to the SSO flow. */
    public void a(int requestCode, int resultCode, Intent data) {
    }
}

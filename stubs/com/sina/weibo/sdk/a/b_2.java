// Stand-in for the Sina Weibo SDK (obfuscated web authorisation): answers "not signed in" (only a
// test may set signedInForTest, a uid: then it answers that uid's token).
package com.sina.weibo.sdk.a;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class b_2 {
    /** Off (null): nobody signs in. A test's own call may set a uid. */
    public static volatile String signedInForTest;

    public b_2(Context context, String appKey, String redirectUri, String scope) {
    }

    /** Starts the web authorisation. */
    public void a(WeiboAuthListener listener) {
        if (listener == null)
            return;
        String uid = signedInForTest;
        if (uid == null) {
            listener.onWeiboException(new Exception("not signed in"));
            return;
        }
        Bundle values = new Bundle();
        values.putString("uid", uid);
        values.putString("access_token", "token-" + uid);
        values.putString("expires_in", "7776000");
        listener.onComplete(values);
    }
}

// Stand-in for the Sina Weibo SDK (obfuscated UsersAPI): answers "not signed in".
package com.sina.weibo.sdk.c;

import com.sina.weibo.sdk.a.a_2;
import com.sina.weibo.sdk.net.RequestListener;

public class d {
    public d(a_2 token) {
    }

    /** Requests the profile of a user id. */
    public void a(long uid, RequestListener listener) {
        if (listener != null)
            listener.onWeiboException(new Exception("not signed in"));
    }
}

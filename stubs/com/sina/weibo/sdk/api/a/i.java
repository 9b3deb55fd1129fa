// Stand-in for the Sina Weibo SDK (obfuscated IWeiboShareAPI).
package com.sina.weibo.sdk.api.a;

import android.os.Bundle;

import com.sina.weibo.sdk.net.RequestListener;

public interface i {
    /** Whether the Weibo app is installed. */
    boolean HT();
    /** Whether the installed Weibo app supports the API. */
    boolean HU();
    /** Hands a share (text, imageUrl) to Weibo; the answer comes through the listener. */
    boolean sendRequest(Bundle message, RequestListener listener);
}

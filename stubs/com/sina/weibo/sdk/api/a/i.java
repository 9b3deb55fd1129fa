// Stand-in for the Sina Weibo SDK (obfuscated IWeiboShareAPI).
package com.sina.weibo.sdk.api.a;

public interface i {
    /** Whether the Weibo app is installed. */
    boolean HT();
    /** Whether the installed Weibo app supports the API. */
    boolean HU();
}

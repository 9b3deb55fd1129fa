// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.net.RequestListener).
package com.sina.weibo.sdk.net;

public interface RequestListener {
    void onComplete(String response);
    void onWeiboException(Exception e);
}

// Stand-in for the Sina Weibo SDK (obfuscated WeiboShareSDK): the Weibo app is never present, but
// shares are still taken and kept in SHARED (newest last) and answered through the listener.
package com.sina.weibo.sdk.api.a;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.net.RequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class r {
    public static final List<Bundle> SHARED = Collections.synchronizedList(new ArrayList<Bundle>());

    public static i at(Context context, String appKey) {
        return new i() {
            @Override
            public boolean HT() {
                return false;
            }

            @Override
            public boolean HU() {
                return false;
            }

            @Override
            public boolean sendRequest(Bundle message, RequestListener listener) {
                if (message == null) {
                    return false;
                }
                SHARED.add(message);
                if (listener != null) {
                    listener.onComplete("{\"errCode\":0}");
                }
                return true;
            }
        };
    }
}

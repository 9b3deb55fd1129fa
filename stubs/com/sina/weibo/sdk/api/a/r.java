// Stand-in for the Sina Weibo SDK (obfuscated WeiboShareSDK): the Weibo app is never present.
package com.sina.weibo.sdk.api.a;

import android.content.Context;

public class r {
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
        };
    }
}

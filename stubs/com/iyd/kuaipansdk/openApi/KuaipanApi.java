// Stand-in for the Kuaipan SDK (file API).
package com.iyd.kuaipansdk.openApi;

import android.os.Handler;

public interface KuaipanApi {
    void requestFileList(Handler handler, int what, String path);
}

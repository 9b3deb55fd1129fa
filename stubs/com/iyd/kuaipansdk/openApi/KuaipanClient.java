// Stand-in for the Kuaipan SDK: listings answer with a failure (arg2 -1).
package com.iyd.kuaipansdk.openApi;

import android.os.Handler;
import android.os.Message;

public class KuaipanClient implements KuaipanApi {
    private final Object session;

    public KuaipanClient(Object session) {
        this.session = session;
    }

    @Override
    public void requestFileList(Handler handler, int what, String path) {
        if (handler == null)
            return;
        Message msg = handler.obtainMessage(what);
        msg.arg2 = -1;
        handler.sendMessage(msg);
    }
}

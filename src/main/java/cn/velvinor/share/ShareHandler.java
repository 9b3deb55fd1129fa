/*
 * Message handler tied to a share fragment; every message, including what code 5444, falls through
 * to the base Handler with no handling of its own.
 */
package cn.velvinor.share;

import android.os.Handler;
import android.os.Message;

class ShareHandler extends Handler {

    final ShareFragment host;
    
    ShareHandler(ShareFragment host) {
        this.host = host;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 5444:

                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}

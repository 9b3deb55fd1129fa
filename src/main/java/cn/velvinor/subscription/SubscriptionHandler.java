/*
 * Receives server replies on behalf of the manager. A what-0 message with a non-null object and
 * arg1 of 1 is parsed and saved, and the stored record is then sent to the UI. Any other what-0
 * message makes the manager request from the server again.
 */
package cn.velvinor.subscription;

import android.os.Handler;
import android.os.Message;

class SubscriptionHandler extends Handler {

    final SubscriptionManager manager; 
    
    SubscriptionHandler(SubscriptionManager manager) {
        this.manager = manager;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            if (msg.obj != null && msg.arg1 == 1) {
                manager.parseSubscription(msg.obj.toString());
                manager.sendCachedSubscription();
            } else {
                manager.requestServerSubscription();
            }
            break;
        default:
            break;
        }

        super.handleMessage(msg);
    }
}

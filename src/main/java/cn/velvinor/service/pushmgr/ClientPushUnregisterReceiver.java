package cn.velvinor.service.pushmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ClientPushUnregisterReceiver extends BroadcastReceiver {
    final ClientPushReceiver receiver;

    ClientPushUnregisterReceiver(ClientPushReceiver clientPushReceiver) {
        this.receiver = clientPushReceiver;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        ClientPushReceiver.pendingPush = null;
        if (this.receiver.registeredReceiver != null) {
            context.getApplicationContext().unregisterReceiver(this.receiver.registeredReceiver);
            this.receiver.registeredReceiver = null;
        }
    }
}

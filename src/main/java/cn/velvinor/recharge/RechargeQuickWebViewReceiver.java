/*
 * Broadcast receiver that opens RechargeWebViewFragment in the quick recharge activity under the
 * tag "fragment_rechargewebview", with the broadcast's extras as its arguments.
 */
package cn.velvinor.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class RechargeQuickWebViewReceiver extends BroadcastReceiver {
    final RechargeActivityQuick activity;

    RechargeQuickWebViewReceiver( RechargeActivityQuick activity ) {
        this.activity = activity;
    }

    @Override
    public void onReceive( Context context, Intent intent ) {
        Bundle bundle = intent.getExtras(); 
        activity.showIydFragment( RechargeWebViewFragment.class, "fragment_rechargewebview", true, bundle );

    }
}

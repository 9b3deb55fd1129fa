/*
 * Broadcast receiver that opens RechargeWebViewFragment in the member activity under the tag
 * "fragment_rechargewebview", passing the broadcast's extras, which may be null, as its arguments.
 */
package cn.velvinor.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class RechargeMemberWebViewReceiver
        extends BroadcastReceiver {
    final RechargeActivityMember activity;

    RechargeMemberWebViewReceiver( RechargeActivityMember activity ) {
        this.activity = activity;
    }

    @Override
    public void onReceive( Context context, Intent intent ) {
        Bundle bundle = intent.getExtras(); 
        activity.showIydFragment( RechargeWebViewFragment.class,
                "fragment_rechargewebview", true, bundle );

    }
}

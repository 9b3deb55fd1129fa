package cn.velvinor.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class RechargeMemberWebViewReceiver
        extends BroadcastReceiver {
    final RechargeActivityMember activity;

    RechargeMemberWebViewReceiver( RechargeActivityMember param ) {
        this.activity = param;
    }

    @Override
    public void onReceive( Context paramContext, Intent paramIntent ) {
        Bundle bundle = paramIntent.getExtras(); 
        activity.showIydFragment( RechargeWebViewFragment.class,
                "fragment_rechargewebview", true, bundle );

    }
}

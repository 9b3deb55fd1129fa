package cn.velvinor.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class RechargeQuickWebViewReceiver extends BroadcastReceiver {
    final RechargeActivityQuick activity;

    RechargeQuickWebViewReceiver( RechargeActivityQuick param ) {
        this.activity = param;
    }

    @Override
    public void onReceive( Context paramContext, Intent paramIntent ) {
        Bundle bundle = paramIntent.getExtras(); 
        activity.showIydFragment( RechargeWebViewFragment.class, "fragment_rechargewebview", true, bundle );

    }
}

/*
 * Broadcast receiver that asks the activity to check its pop state only while the activity's
 * hasResume flag is set; broadcasts arriving while it is clear are ignored.
 */
package cn.velvinor.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PopStateReceiver extends BroadcastReceiver {
    final IydBaseActivity activity;

    PopStateReceiver(IydBaseActivity iydBaseActivity) {
        this.activity = iydBaseActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.activity.hasResume) {
            this.activity.checkPopState();
        }
    }
}

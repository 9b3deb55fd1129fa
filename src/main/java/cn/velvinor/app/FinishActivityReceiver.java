/*
 * Finishes the activity that delivered the broadcast by casting the receiving context to Activity,
 * so the receiver must be registered on an activity context for the cast to succeed.
 */
package cn.velvinor.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishActivityReceiver extends BroadcastReceiver {
    final IydBaseActivity activity;

    FinishActivityReceiver(IydBaseActivity iydBaseActivity) {
        this.activity = iydBaseActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ((Activity) context).finish();
    }
}

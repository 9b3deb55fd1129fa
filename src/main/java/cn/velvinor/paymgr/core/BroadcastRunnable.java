/*
 * Wraps one Intent so the payment activity can broadcast it from wherever a Runnable is accepted;
 * run sends the same Intent each time.
 */
package cn.velvinor.paymgr.core;

import android.content.Intent;

class BroadcastRunnable implements Runnable {
    final IydpayActivity activity;
    private final Intent intent;

    BroadcastRunnable(IydpayActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        this.activity.sendBroadcast(this.intent);
    }
}

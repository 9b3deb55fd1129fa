/*
 * Receiver registered by LoginActivity. It forwards each received intent to the activity's current
 * login provider and drops the intent when no login has started.
 */
package cn.velvinor.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoginReceiver extends BroadcastReceiver {
    final LoginActivity activity;

    LoginReceiver(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.loginProvider != null) {
            activity.loginProvider.onLoginIntent(intent);
        }
    }
}

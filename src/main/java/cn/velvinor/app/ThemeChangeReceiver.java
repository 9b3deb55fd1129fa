/*
 * Receiver that compares the intent action with the theme-reload action ignoring case; its
 * matching branch is empty, so every broadcast ends without effect.
 */
package cn.velvinor.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ThemeChangeReceiver extends BroadcastReceiver {
    final IydBaseActivity activity;

    ThemeChangeReceiver(IydBaseActivity iydBaseActivity) {
        this.activity = iydBaseActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equalsIgnoreCase("android.intent.action.RELOAD_THEME")) {
        }
    }
}

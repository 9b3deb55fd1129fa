/*
 * Starts an automatic cloud sync on a background thread when connectivity changes. It does so only
 * while UserManager reports a non-empty user and the network type from CloudUtils is 2.
 */
package cn.velvinor.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.user.UserManager;

public class networkChangedBroadcastReceiver extends BroadcastReceiver {
	public void onReceive(Context context, Intent intent) {
		if (("android.net.conn.CONNECTIVITY_CHANGE").equals(intent.getAction()) && !("").equals(UserManager.getUSER())) {
			// A set ignoreNextNetworkChange swallows this one event and clears itself, so the next change
			// syncs.
			if (ReadingJoyApp.ignoreNextNetworkChange)
				ReadingJoyApp.ignoreNextNetworkChange = false;
			else {
				CloudManager cloudmanager = CloudManager.getInstance();
				int state = CloudUtils.getNetworkType(ReadingJoyApp.appInstance);
				// Only network type 2 starts a sync; every other type, including 0, does nothing.
				if (state != 0 && state == 2)
					(new AutoSyncThread(this, cloudmanager)).start();
			}
		}
	}
}

package cn.velvinor.maintab.activity;

import android.text.TextUtils;

import cn.velvinor.app.AppConfig;
import cn.velvinor.cloud.CloudManager;
import cn.velvinor.user.UserManager;

/**
 * Background start-up work: a logged-in user's shelf, bookmarks and notes are synced with the
 * cloud when the network is up.
 */
class StartupThread extends Thread {
	StartupThread(MainTab owner) {
	}

	@Override
	public void run() {
		if (AppConfig.isAvailable() && !TextUtils.isEmpty(UserManager.getUSER())) {
			CloudManager.getInstance().sync();
		}
	}
}

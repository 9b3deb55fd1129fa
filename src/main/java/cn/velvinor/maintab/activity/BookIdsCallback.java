package cn.velvinor.maintab.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;

/**
 * Reply to uploadBookIds (tag 5440, arg1 1 = ok). A failed upload clears the upload time so the
 * next start tries again.
 */
class BookIdsCallback extends Handler {
	BookIdsCallback(MainTab owner) {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 5440 && msg.arg1 != 1) {
			ReadingJoyApp.sysService.putLong(MainTab.lastUpdateKey, 0L);
		}
	}
}

package cn.velvinor.maintab.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;

/**
 * Result of the obletec login (access_token) that WebTabView.reportUserLogin starts; the data
 * bundle carries isSuccess. The outcome is logged.
 */
class ObletecLoginHandler extends Handler {
	ObletecLoginHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		boolean success = data != null && data.getBoolean("isSuccess");
		ReadingJoyApp.logService.log("[COMMON]", "[DEBUG]", "WebTabView obletec login success=" + success, false);
	}
}

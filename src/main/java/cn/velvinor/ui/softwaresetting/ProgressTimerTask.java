/*
 * Timer task that sends what=100 to the setting page's handler each time it runs; UploadHandler
 * answers that code with showWaitDialog(null).
 */
package cn.velvinor.ui.softwaresetting;

import android.os.Message;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
	final SoftWareSetting settingPage;

	ProgressTimerTask(SoftWareSetting settingPage) {
		this.settingPage = settingPage;
	}

	public void run() {
		Message msg = new Message();
		msg.what = 100;
		settingPage.handler.sendMessage(msg);
	}
}

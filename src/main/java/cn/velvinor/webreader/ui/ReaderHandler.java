package cn.velvinor.webreader.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The web reader's timer handler: message 1 runs the forced-update check. */
class ReaderHandler extends Handler {
	ReaderHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			WebReaderActivity.checkAppUpdate();
		}
	}
}

/*
 * Finishes the reader activity on any broadcast it receives; the context and intent are not read.
 */
package cn.velvinor.webreader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Closes the web reader when asked to. */
class FinishReceiver extends BroadcastReceiver {
	private final WebReaderActivity activity;

	FinishReceiver(WebReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}

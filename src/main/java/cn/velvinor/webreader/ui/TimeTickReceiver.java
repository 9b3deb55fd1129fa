/*
 * Sets the reader view's clock text on each broadcast it gets, in 24-hour HH:mm in the default
 * time zone, so 2:05 pm shows as 14:05. Without a reader view nothing is updated.
 */
package cn.velvinor.webreader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Shows the clock in the reader's footer, once a minute. */
class TimeTickReceiver extends BroadcastReceiver {
	private final WebReaderActivity activity;

	TimeTickReceiver(WebReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.readerView != null) {
			activity.readerView.setTime(new SimpleDateFormat("HH:mm").format(new Date()));
		}
	}
}

/*
 * Turns battery broadcasts into a percentage for the reader view's footer, reaching the view
 * through the activity's readerView field.
 */
package cn.velvinor.webreader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/** Shows the battery level in the reader's footer. */
class BatteryReceiver extends BroadcastReceiver {
	private final WebReaderActivity activity;

	BatteryReceiver(WebReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// Skips reports with no level, a zero or negative scale (no division by zero), or no
		// reader view yet. Example: level 45 of scale 50 gives 90.
		if (level >= 0 && scale > 0 && activity.readerView != null) {
			activity.readerView.setBattery(level * 100 / scale);
		}
	}
}

/*
 * Runs the activity's SDK initialization on its own thread rather than on the thread that starts
 * it.
 */
package com.bralenix.sms.iap;

final class BackgroundThread extends Thread {
	private TypaySdkActivity activity;

	BackgroundThread(TypaySdkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.initSdk();
	}
}

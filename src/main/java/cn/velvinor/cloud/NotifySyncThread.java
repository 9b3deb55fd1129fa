/*
 * Applies the reading, settings and record parts of a downloaded reply one after another on its
 * own thread, then sends the success message. None of the three calls' results is checked here, so
 * the message goes out whatever they did.
 */
package cn.velvinor.cloud;

import android.os.Handler;

class NotifySyncThread extends Thread {
	final CombinedCloudSync manager;
	private final String readingData;
	private final String settingsData;
	private final Handler handler;
	private final String recordData;

	NotifySyncThread(CombinedCloudSync manager, String readingData, String settingsData,
			Handler handler, String recordData) {
		super();
		this.manager = manager;
		this.readingData = readingData;
		this.settingsData = settingsData;
		this.handler = handler;
		this.recordData = recordData;
	}

	public void run() {
		manager.readingSync.applyServerResponse(readingData, false);
		manager.settingsSync.startDownSync(settingsData, handler, false);
		manager.recordSync.applyServerData(recordData, handler, false);
		manager.sendSuccess(handler);
	}
}

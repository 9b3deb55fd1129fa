/*
 * Applies the three parts in the same order as NotifySyncThread on a worker thread. The settings
 * part goes through startActionSync, and no completion message is sent, so any message the handler
 * gets must come from the three calls.
 */
package cn.velvinor.cloud;

import android.os.Handler;

class SyncThread extends Thread {
	final CombinedCloudSync manager;
	private final String readingData;
	private final String settingsData;
	private final Handler handler;
	private final String recordData;

	SyncThread(CombinedCloudSync manager, String readingData, String settingsData,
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
		manager.settingsSync.startActionSync(settingsData, handler, false);
		manager.recordSync.applyServerData(recordData, handler, false);
	}
}

package cn.velvinor.cloud;

/** Started when Wi-Fi comes up: syncs when the user lets the cloud sync by itself. */
class AutoSyncThread extends Thread {
	private final CloudManager manager;

	AutoSyncThread(networkChangedBroadcastReceiver receiver, CloudManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.sync();
	}
}

package cn.velvinor.cloud;

import java.util.List;

/**
 * Hands records and the owner's current syncVersion back to the owner on a separate thread.
 */
class RecordSyncThread extends Thread {
	final CloudSyncHelper owner;
	private final List records;

	RecordSyncThread(CloudSyncHelper owner, List records) {
		super();
		this.owner = owner;
		this.records = records;
	}

	@Override
	public void run() {
		owner.applyRecords(records, owner.syncVersion);
	}
}

package cn.velvinor.cloud;

import java.util.List;

/**
 * Hands sortList and the owner's current syncVersion back to the owner on a separate thread.
 */
class ShelfSyncWorker extends Thread {
	final CloudSyncHelper owner;
	private final List sortList;

	ShelfSyncWorker(CloudSyncHelper owner, List sortList) {
		super();
		this.owner = owner;
		this.sortList = sortList;
	}

	@Override
	public void run() {
		owner.applyRecords(sortList, owner.syncVersion);
	}
}

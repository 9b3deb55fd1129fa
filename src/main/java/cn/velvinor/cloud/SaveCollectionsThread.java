/*
 * Moves CollectionSyncManager.saveCollections off the caller's thread. It saves the given list
 * under the sync version captured when the thread was built.
 */
package cn.velvinor.cloud;

import java.util.ArrayList;

class SaveCollectionsThread extends Thread {
	final CollectionSyncManager manager;
	private final ArrayList collections;
	private final int syncVersion;

	SaveCollectionsThread(CollectionSyncManager manager,
			ArrayList collections, int syncVersion) {
		super();
		this.manager = manager;
		this.collections = collections;
		this.syncVersion = syncVersion;
	}

	public void run() {
		manager.saveCollections(collections, syncVersion);
	}
}

/*
 * Applies a parsed server reply through the owner's syncList with tag 140 on its own thread,
 * reading serverSynVersion when run() executes, not when constructed.
 */
package cn.velvinor.cloud;

import java.util.List;

class ClientSyncThread extends Thread {
	final CloudSyncManager owner;
    private final List items;
    
    ClientSyncThread(CloudSyncManager manager, List items) {
		super();
		owner = manager;
		this.items = items;
	}

    @Override
    public void run() {
    	owner.syncList(items, owner.serverSynVersion, 140);
    }
}

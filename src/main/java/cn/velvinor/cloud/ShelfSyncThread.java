/*
 * Runs the owner's applyServerList on the given list on a separate thread.
 */
package cn.velvinor.cloud;

import java.util.List;

class ShelfSyncThread extends Thread {
	final ShelfMenuSync owner;
	private final List menuSorts;

	ShelfSyncThread(ShelfMenuSync owner, List menuSorts) {
		super();
		this.owner = owner;
		this.menuSorts = menuSorts;
	}

	@Override
	public void run() {
		owner.applyServerList(menuSorts);
	}
}

package cn.velvinor.maintab.activity;

/**
 * Started on launch when the network is up: reports the shelf's book ids to the server.
 */
class SyncThread extends Thread {
	final MainTab owner;

	SyncThread(MainTab owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.uploadBookIds();
	}
}

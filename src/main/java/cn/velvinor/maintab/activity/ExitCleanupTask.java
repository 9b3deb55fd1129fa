package cn.velvinor.maintab.activity;

/**
 * Posted by cleanUpOnExit: closes the main screen before ExitTask ends the process.
 */
class ExitCleanupTask implements Runnable {
	final MainTab owner;

	ExitCleanupTask(MainTab owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.finish();
	}
}

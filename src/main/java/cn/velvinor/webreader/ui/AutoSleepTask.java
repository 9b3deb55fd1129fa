package cn.velvinor.webreader.ui;

/** Lets the screen sleep again when the reader has been idle for the chosen time. */
class AutoSleepTask implements Runnable {
	private final WebReaderActivity activity;

	AutoSleepTask(WebReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.stopAutoSleep();
	}
}

package cn.velvinor.webview;

import java.util.TimerTask;

/** The debounced refresh of CustomClientToWeb: reloads the current page on the UI thread. */
class RefreshTimerTask extends TimerTask {
	final CustomClientToWeb owner;

	RefreshTimerTask(CustomClientToWeb owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.postTask(new Runnable() {
			@Override
			public void run() {
				owner.reload();
			}
		});
	}
}

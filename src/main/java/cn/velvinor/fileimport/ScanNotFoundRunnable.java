/*
 * Runs on the UI thread when scanFiles found nothing: it closes the host MainTab's shared waiting
 * dialog and sets scanCancelled, without showing any toast.
 */
package cn.velvinor.fileimport;

import cn.velvinor.maintab.activity.MainTab;

class ScanNotFoundRunnable implements Runnable {
	final ScanStorageThread parentThread;

	ScanNotFoundRunnable(ScanStorageThread parentThread) {
		this.parentThread = parentThread;
	}
	
	@Override
	public void run() {
		((MainTab)parentThread.outer.panel.getHostActivity()).waitingDialog.dismiss();
		parentThread.outer.panel.scanCancelled = true;
	}

}

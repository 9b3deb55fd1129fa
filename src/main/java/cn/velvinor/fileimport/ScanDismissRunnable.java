/*
 * Posted to the UI thread by ScanProgressTask to close the scanning page that owns that task.
 */
package cn.velvinor.fileimport;

class ScanDismissRunnable implements Runnable{
	
	final ScanProgressTask owner;

	ScanDismissRunnable(ScanProgressTask owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.owner.dismiss();
	}
}

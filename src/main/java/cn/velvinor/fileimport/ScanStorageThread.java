/*
 * Searches external storage for the keyword through scanFiles on a background thread. It then
 * posts ScanFoundRunnable or ScanNotFoundRunnable to the UI thread through runOnUi.
 */
package cn.velvinor.fileimport;

import android.os.Environment;

class ScanStorageThread extends Thread {
	final SearchClickListener outer;
	private final String keyword;

	ScanStorageThread(SearchClickListener outer, String keyword) {
		this.outer = outer;
		this.keyword = keyword;
	}
	
	@Override
	public void run() {
		// Background priority keeps this long file walk from competing with the UI thread.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

		boolean find = outer.panel.scanFiles(Environment.getExternalStorageDirectory(), keyword);
		if (find){
			outer.panel.runOnUi(new ScanFoundRunnable(this));
		}else{
			outer.panel.runOnUi(new ScanNotFoundRunnable(this));
		}
	}

}

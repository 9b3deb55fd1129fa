/*
 * Background job for the newer-platform search path: it stores the keyword on bookDao, then starts
 * the fragment's scan thread, passing along the dialog shown by SearchClickListener.
 */
package cn.velvinor.fileimport;

import cn.velvinor.ui.WaitingDialog;

class ScanFilesRunnable implements Runnable {
	final SearchClickListener outer;
	private final String keyword;
	private final WaitingDialog progressDialog;

	ScanFilesRunnable(SearchClickListener outer, String keyword, WaitingDialog progressDialog) {
		this.outer = outer;
		this.keyword = keyword;
		this.progressDialog = progressDialog;
	}
	
	@Override
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		// The keyword is set before the scan starts, so the scan runs with this search's keyword.
		outer.panel.bookDao.setSearchKeyword(keyword);
		outer.panel.startScanThread(progressDialog);
	}

}

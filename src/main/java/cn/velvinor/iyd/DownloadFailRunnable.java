/*
 * Posted to the UI thread when a download fails; it hides the loading indicator, then shows the
 * failure fragment for the activity's bookId.
 */
package cn.velvinor.iyd;

class DownloadFailRunnable implements Runnable {
	
	final BookDownloadStatusListener owner;
	
	DownloadFailRunnable(BookDownloadStatusListener listener){owner=listener;}

	@Override
	public void run() {
		owner.activity.dismissLoading();
		owner.activity.showDownloadFailFragment(owner.activity.bookId);
	}
}

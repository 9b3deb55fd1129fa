package cn.velvinor.iyd;

/** Hides the download progress of the reader. */
class DismissLoadingTask implements Runnable {
	final BookDownloadStatusListener listener;

	DismissLoadingTask(BookDownloadStatusListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.dismissLoading();
	}
}
